/*
 * Checks the GestureDetector that GestureDetectorFactory returns. Touches are built by feed and
 * passed to the detector, and an inline listener records each drag and fling as text and each
 * scale factor as a number. One test checks that small moves within the touch slop give no drag,
 * later moves give drags, and lifting gives a fling. The other spreads two fingers and checks that
 * the scale factors grow past 1.
 */
package com.cyvizo.runstar.merchants.im.photo.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Touches fed to the detector the factory gives reach its listener as drags, a fling and scaling. */
@RunWith(RobolectricTestRunner.class)
public class GestureDetectorFactoryTest {
	private final List<String> heard = new ArrayList<String>();
	private final List<Float> scales = new ArrayList<Float>();
	/**
	 * One detector per test instance; the listener only records what it hears into heard and
	 * scales.
	 */
	private final GestureDetector detector = GestureDetectorFactory.create(RuntimeEnvironment.getApplication(),
			new OnGestureListener() {
				public void onDrag(float dx, float dy) {
					heard.add("drag " + dx + "," + dy);
				}

				public void onFling(float startX, float startY, float velocityX, float velocityY) {
					// Records the start x and just the sign of the x velocity, so the check is
					// independent of exact speeds.
					heard.add("fling " + startX + (velocityX < 0 ? " left" : " right"));
				}

				public void onScale(float scaleFactor, float focusX, float focusY) {
					scales.add(scaleFactor);
				}
			});

	/** A touch at time t with one pointer per (x, y) pair. */
	private boolean feed(long t, int action, float... xy) {
		// The varargs are (x, y) pairs, so n pairs give n pointers, e.g. four floats give two.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids run 0..n-1, so the same finger keeps its id from one event to the next.
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		MotionEvent event = MotionEvent.obtain(0, t, action, n, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
		boolean handled = detector.onTouchEvent(event);
		// Recycled once the detector has handled it, since obtain took it from the system pool.
		event.recycle();
		return handled;
	}

	@Test
	public void aSwipeDragsPastTheSlopThenFlingsTheOtherWay() {
		assertTrue(detector instanceof ScalingGestureDetector);
		assertTrue(feed(0, MotionEvent.ACTION_DOWN, 200, 100));
		// 2 px from the down point is within the touch slop, so no drag yet.
		feed(10, MotionEvent.ACTION_MOVE, 198, 100); // within the touch slop: no drag
		assertFalse(detector.isDragging());
		// The first drag is -30, measured from the down point 200, which shows the 198 step was
		// not kept as the last point.
		feed(20, MotionEvent.ACTION_MOVE, 170, 100);
		feed(30, MotionEvent.ACTION_MOVE, 140, 100);
		// Lifting at x 110 gives a fling starting at 110 with a positive x velocity, recorded as
		// "right", opposite to the leftward swipe.
		feed(40, MotionEvent.ACTION_UP, 110, 100);
		assertEquals(List.of("drag -30.0,0.0", "drag -30.0,0.0", "fling 110.0 right"), heard);
	}

	@Test
	public void twoFingersMovingApartScaleUp() {
		feed(0, MotionEvent.ACTION_DOWN, 100, 300);
		// The pointer index 1 is encoded into the action by the shift, marking the second finger's
		// down.
		feed(10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300, 300, 300);
		// The fingers' distance grows from 200 to 280 and then to 360, which should make the
		// factors after the first step greater than 1.
		feed(20, MotionEvent.ACTION_MOVE, 60, 300, 340, 300);
		feed(30, MotionEvent.ACTION_MOVE, 20, 300, 380, 300);
		assertTrue(detector.isScaling());
		// the step that begins the scale has factor 1, the next ones grow
		assertTrue("scales " + scales, scales.size() > 1 && scales.get(scales.size() - 1) > 1);
	}
}
