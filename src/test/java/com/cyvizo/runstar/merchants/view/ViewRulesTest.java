/*
 * Sets a layout in a fresh activity and runs the main looper so the views are laid out. It then
 * drives a SideBar and a RepairBottomLayout with synthetic touch events at x 5 and a chosen y. The
 * SideBar test checks which letters its listener hears. The panel test checks the panel's vertical
 * translation before and after a tap on its header and after collapse, advancing the looper clock
 * so the animations end.
 */
package com.cyvizo.runstar.merchants.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvizo.runstar.merchants.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The letter index of the friends list and the drag-up panel over the map, in their own layouts. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

	private static Activity show(int layout) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(layout);
		// Runs the queued main-looper work, so heights read afterwards come from a real layout
		// pass.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void touch(View view, int action, float y) {
		// The arguments are down time, event time, action, x, y and meta state; each event is
		// recycled once it has been dispatched.
		MotionEvent event = MotionEvent.obtain(0, 0, action, 5, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void sideBarTellsTheLetterUnderTheFingerOncePerLetter() {
		SideBar bar = (SideBar) show(R.layout.view_my_roster).findViewById(R.id.sidrbar);
		List<String> told = new ArrayList<String>();
		bar.setOnTouchingLetterChangedListener(told::add);
		bar.setLetters(new String[] { "A", "B", "C", "D" });
		// Four letters split the height into four cells: y at 1.5 cells falls in B, 1.8 cells
		// still in B, and 3.5 cells in D.
		float cell = bar.getHeight() / 4f;
		touch(bar, MotionEvent.ACTION_DOWN, cell * 1.5f);
		touch(bar, MotionEvent.ACTION_MOVE, cell * 1.8f);
		touch(bar, MotionEvent.ACTION_MOVE, cell * 3.5f);
		touch(bar, MotionEvent.ACTION_UP, cell * 3.5f);
		touch(bar, MotionEvent.ACTION_DOWN, cell * 3.5f);
		// The move within B and the UP add nothing, but a fresh DOWN on D after the UP is told
		// again even though D was the last letter.
		assertEquals(List.of("B", "D", "D"), told);
	}

	@Test
	public void repairPanelOpensOnATapOfItsHeaderAndCollapsesToTheHeader() {
		Activity activity = show(R.layout.activity_repair_list);
		RepairBottomLayout panel = (RepairBottomLayout) activity.findViewById(R.id.dragLayout);
		View header = activity.findViewById(R.id.header);
		int[] held = new int[1];
		panel.setDragListener(() -> held[0]++);
		panel.setupViews(header, (RelativeLayout) activity.findViewById(R.id.drag_view), R.color.title_bar_mer_bg);
		// Layout is requested again and the looper run, so the collapsed offset comes from
		// measured heights.
		panel.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		// Collapsed means shifted down by all but the header, that is, the panel height minus the
		// header height.
		float collapsed = panel.getHeight() - header.getHeight();
		assertTrue(collapsed > 0);
		assertEquals(collapsed, panel.getTranslationY(), 0);

		// A DOWN and an UP at the same point with no move between them act as a tap.
		touch(header, MotionEvent.ACTION_DOWN, 5);
		touch(header, MotionEvent.ACTION_UP, 5);
		// One second of looper time lets the opening animation end before the state is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The drag listener is called exactly once for that tap.
		assertEquals(1, held[0]);
		assertFalse(panel.isCollapsed());
		assertEquals(0, panel.getTranslationY(), 0);

		panel.collapse();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(panel.isCollapsed());
		assertEquals(collapsed, panel.getTranslationY(), 0);
	}
}
