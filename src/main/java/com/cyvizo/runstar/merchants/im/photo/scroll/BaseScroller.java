/*
 * Scroller contract for flings: start one, advance it each frame with computeScrollOffset, then
 * read the current position or force it to stop.
 */
package com.cyvizo.runstar.merchants.im.photo.scroll;

public abstract class BaseScroller {
	
	public abstract boolean computeScrollOffset();
	
	public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);
	
	public abstract void forceFinished (boolean finished);
	
	public abstract boolean isFinished();
	
	public abstract int getCurrX();
	
	public abstract int getCurrY();
	
}
