/*
 * Callbacks raised by the detectors: drag deltas, flings on release, and pinch scale factors with
 * their focus point.
 */
package com.cyvizo.runstar.merchants.im.photo.gesture;

public interface OnGestureListener {

    public void onDrag(float dx, float dy);

    public void onFling(float startX, float startY, float velocityX, float velocityY);

    public void onScale(float scaleFactor, float focusX, float focusY);

}
