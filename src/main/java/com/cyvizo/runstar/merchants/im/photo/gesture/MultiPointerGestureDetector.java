/*
 * Extends the single-pointer detector to follow one chosen pointer through multitouch.
 * onTouchEvent updates the active pointer id from the masked action and resolves its current
 * index. It then passes the event to the parent, whose coordinate reads use that index.
 */
package com.cyvizo.runstar.merchants.im.photo.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

import com.cyvizo.runstar.merchants.im.photo.MotionEventHelper;

@TargetApi(5)
public class MultiPointerGestureDetector extends CupcakeGestureDetector {

    private static final int INVALID_POINTER_ID = -1;

    private int activePointerId = INVALID_POINTER_ID;
    private int activePointerIndex = 0;

    public MultiPointerGestureDetector(Context context) {
        super(context);
    }

    @Override
    float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    @Override
    float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				activePointerId = ev.getPointerId(0);
				break;
				
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				activePointerId = INVALID_POINTER_ID;
				break;
				
			case MotionEvent.ACTION_POINTER_UP:
				// When the active pointer lifts, tracking moves to index 1 if index 0 lifted and
				// to index 0 otherwise. The last point is reset to that pointer so the next move's
				// delta does not jump.
				final int pointerIndex = MotionEventHelper.getPointerIndex(ev.getAction());
				final int pointerId = ev.getPointerId(pointerIndex);
				
				if (pointerId == activePointerId) {
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					
					activePointerId = ev.getPointerId(newPointerIndex);
					lastTouchX = ev.getX(newPointerIndex);
					lastTouchY = ev.getY(newPointerIndex);
				}
				
				break;
		}
		
		// With no active pointer, the lookup uses pointer id 0. An index that cannot be read makes
		// getActiveX and getActiveY fall back to the first pointer.
		activePointerIndex = ev.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
		return super.onTouchEvent(ev);
	}
}
