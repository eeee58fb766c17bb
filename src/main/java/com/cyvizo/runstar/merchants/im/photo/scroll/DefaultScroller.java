/*
 * Adapts the platform Scroller to BaseScroller by forwarding each call.
 */
package com.cyvizo.runstar.merchants.im.photo.scroll;

import android.content.Context;
import android.widget.Scroller;

public class DefaultScroller extends BaseScroller {

    private final Scroller scroller;

    public DefaultScroller(Context context) {
        scroller = new Scroller(context);
    }

	@Override
	public boolean computeScrollOffset() {
		// Updates the current position and returns true while the fling is still running.
		return scroller.computeScrollOffset();
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
		// Scroller has no overscroll, so overX and overY are dropped and the fling stays inside
		// the min and max bounds.
		scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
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
