/*
 * Adds pinch scaling on top of multi-pointer drag and fling. Each event goes first to a platform
 * ScaleGestureDetector, whose ScaleListener forwards scale changes, and then to the parent for
 * drags and flings. isScaling reports whether a pinch is in progress.
 */
package com.cyvizo.runstar.merchants.im.photo.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(8)
public class ScalingGestureDetector extends MultiPointerGestureDetector {

    protected final ScaleGestureDetector scaleDetector;

    public ScalingGestureDetector(Context context) {
    	super(context);
    	
        ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleListener(this);
        scaleDetector = new ScaleGestureDetector(context, mScaleListener);
    }

	@Override
	public boolean isScaling() {
		return scaleDetector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev){
		scaleDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
