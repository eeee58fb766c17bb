/*
 * Common contract for gesture detectors: they take touch events and report scaling and dragging
 * state.
 */
package com.cyvizo.runstar.merchants.im.photo.gesture;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);
	
	boolean isScaling();
	
	boolean isDragging();
	
	void setOnGestureListener(OnGestureListener listener);
}
