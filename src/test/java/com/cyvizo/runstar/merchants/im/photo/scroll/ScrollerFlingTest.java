/*
 * Flings each of three scrollers and checks their positions on the main looper's clock. After 100
 * ms, X lies strictly between 0 and 300 and Y has gone negative. After ten more seconds both rest
 * exactly on their bounds. A second fling that is force-finished at once reports finished, and
 * computeScrollOffset then returns false.
 */
package com.cyvizo.runstar.merchants.im.photo.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each scroller flings within its bounds over time, and stops when forced to. */
@RunWith(RobolectricTestRunner.class)
public class ScrollerFlingTest {

	@Test
	public void everyScrollerFlingsWithinItsBoundsAndStopsWhenForced() {
		Context context = RuntimeEnvironment.getApplication();
		for (BaseScroller scroller : new BaseScroller[] { new DefaultScroller(context),
				new GingerbreadScroller(context), new IceCreamScroller(context) }) {
			String name = scroller.getClass().getSimpleName();
			// The bounds are 0..300 for X and -300..0 for Y, as the end positions asserted below
			// bear out; the positive X velocity heads for 300 and the negative Y velocity for
			// -300.
			scroller.fling(0, 0, 2000, -2000, 0, 300, -300, 0, 0, 0);
			assertFalse(name, scroller.isFinished());
			// Moves the main looper's clock forward by 100 ms, so computeScrollOffset sees the
			// fling part way without any real waiting.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertTrue(name, scroller.computeScrollOffset());
			int x = scroller.getCurrX();
			assertTrue(name + " x " + x, x > 0 && x < 300);
			assertTrue(name, scroller.getCurrY() < 0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			scroller.computeScrollOffset();
			assertEquals(name, 300, scroller.getCurrX());
			assertEquals(name, -300, scroller.getCurrY());

			scroller.fling(0, 0, 2000, 0, 0, 300, 0, 0, 0, 0);
			scroller.forceFinished(true);
			assertTrue(name, scroller.isFinished());
			assertFalse(name, scroller.computeScrollOffset());
		}
	}
}
