package com.cyvizo.runstar.merchants.im.photo;

import android.view.MotionEvent;

/**
 * Reads parts of a MotionEvent action.
 */
public final class MotionEventHelper {

	/**
	 * The index of the pointer that went up or down, taken from the upper bits of the action.
	 */
	public static int getPointerIndex(int action) {
		return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}
}
