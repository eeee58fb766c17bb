/*
 * Turns a single-pointer touch stream into drag and fling callbacks on an OnGestureListener. DOWN
 * starts a VelocityTracker and records the start point. MOVE becomes a drag once the finger has
 * moved at least the system touch slop, and from then on each move reports its delta. UP reports a
 * fling when the tracked speed is fast enough. The tracker, last point and dragging flag carry
 * state between events, so events must arrive in DOWN, MOVE, UP order.
 */
package com.cyvizo.runstar.merchants.im.photo.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.cyvizo.runstar.merchants.im.photo.logging.PhotoLog;

public class CupcakeGestureDetector implements GestureDetector {

    private VelocityTracker velocityTracker;
    protected OnGestureListener listener;

    /**
     * Speed in pixels per second, scaled for screen density, that the faster axis must reach on
     * release for onFling to be called.
     */
    final float minimumFlingVelocity;
    final float touchSlop;

    /**
     * The next delta is measured from this point. It moves only while dragging, so before a drag
     * starts, the distance keeps counting from the DOWN point.
     */
    float lastTouchX;
    float lastTouchY;
    private boolean isDragging;

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    public CupcakeGestureDetector(Context context) {
    	final ViewConfiguration configuration = ViewConfiguration.get(context);
    	minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    	touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * These hooks read the event's first pointer; subclasses override them to read the tracked
     * active pointer instead.
     */
    float getActiveX(MotionEvent ev) { return ev.getX(); }
    float getActiveY(MotionEvent ev) { return ev.getY(); }

	@Override
	public boolean isScaling() {
		return false;
	}
	
	@Override
	public boolean isDragging() {
		return isDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
    	switch (ev.getAction()) {
    		case MotionEvent.ACTION_DOWN: {
    			velocityTracker = VelocityTracker.obtain();
    			if (null != velocityTracker) {
    				velocityTracker.addMovement(ev);
    			} else {
    				PhotoLog.getLogger().info("CupcakeGestureDetector", "Velocity tracker is null");
    			}
    			
    			lastTouchX = getActiveX(ev);
    			lastTouchY = getActiveY(ev);
    			isDragging = false;
    			break;
    		}

    		case MotionEvent.ACTION_MOVE: {
    			final float x = getActiveX(ev);
    			final float y = getActiveY(ev);
    			final float dx = x - lastTouchX, dy = y - lastTouchY;
    			
    			// Example: with a slop of 8, a move of dx 6 and dy 6 is about 8.49 away, so the
    			// drag starts and that whole delta is reported.
    			if (!isDragging) {
    				// Use Pythagoras to see if drag length is larger than touch slop
    				isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
    			}
    			
    			if (isDragging) {
    				listener.onDrag(dx, dy);
    				lastTouchX = x;
    				lastTouchY = y;
    				
    				// Only if a drag occurred
    				if (null != velocityTracker) {
    					velocityTracker.addMovement(ev);
    				}
    			}
    			break;
    		}

    		case MotionEvent.ACTION_UP: {
    			if (isDragging) {
    				if (null != velocityTracker) {
    					lastTouchX = getActiveX(ev);
    					lastTouchY = getActiveY(ev);
    					
    					velocityTracker.addMovement(ev);
    					// A unit of 1000 gives velocities in pixels per second, the same unit as
    					// minimumFlingVelocity.
    					velocityTracker.computeCurrentVelocity(1000);
    					
    					final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();
    					
    					if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumFlingVelocity) {
							// Velocities are negated, so a rightward swipe arrives as a negative
							// velocityX.
							listener.onFling(lastTouchX, lastTouchY, -vX, -vY);
						}
    				}
    			}
    			
    			// The tracker is recycled on every UP, fling or not, and set to null so later null
    			// checks skip it until the next DOWN.
    			if (null != velocityTracker) {
    				velocityTracker.recycle();
    				velocityTracker = null;
    			}
    			
    			break;
    		}
    		
    		case MotionEvent.ACTION_CANCEL: {
    			if (null != velocityTracker) {
    				velocityTracker.recycle();
    				velocityTracker = null;
    			}
    			break;
    		}
    	}
    	
        // The event is reported as consumed whatever its action.
        return true;
    }
}
