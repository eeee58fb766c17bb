/*
 * Adapts the platform OverScroller to BaseScroller and passes the overscroll distances through to
 * its fling.
 */
package com.cyvizo.runstar.merchants.im.photo.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

@TargetApi(9)
public class GingerbreadScroller extends BaseScroller {
    protected final OverScroller scroller;
    private boolean pendingFrame = false;

    public GingerbreadScroller(Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
    	// When a frame is pending, the scroller is advanced once and the flag is cleared. A second
    	// advance then supplies the result, so that call moves two steps.
    	if (pendingFrame) {
            scroller.computeScrollOffset();
            pendingFrame = false;
    	}

        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX,
            int overY) {

        // overX and overY let the fling run past the min and max bounds by up to that many pixels.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }
}
