/*
 * Forwards each finite scale factor from the platform ScaleGestureDetector, with its focus point,
 * to the owning detector's OnGestureListener.
 */
package com.cyvizo.runstar.merchants.im.photo.gesture;

import android.view.ScaleGestureDetector;

class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

    final ScalingGestureDetector owner;

    ScaleListener(ScalingGestureDetector owner) {
    	this.owner = owner;
    }
    
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        boolean value = false;
        
        // For NaN or infinite factors nothing is forwarded and false is returned, so the platform
        // detector keeps accumulating movement rather than treating the event as handled.
        if (!Float.isNaN(scaleFactor) && !Float.isInfinite(scaleFactor)) {
        	value = true;
            owner.listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
        }
        
        return value;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
