/*
 * A ListView whose rows slide left under a sideways drag to reveal the last child of the row. The
 * start point, row and position recorded on ACTION_DOWN drive the handling of MOVE and UP.
 * slidView holds the single open row until the next touch closes it. DeleteListener decides which
 * rows may slide, and SingleTapUpListener hears plain taps.
 */
package com.cyvizo.runstar.merchants.view.deletelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 可左滑删除的ListView：行的最后一个子View是删除按钮，左滑一行把它露出来
 */
public class DelSlideListView extends ListView {

	private DeleteListener deleteListener;
	private SingleTapUpListener singleTapUpListener;
	private final int touchSlop;
	private float downX;
	private float downY;
	private int touchedPosition;
	private View touchedView;
	/**
	 * The row left open after a slide, or null. Only one row is held at a time.
	 */
	private View slidView;
	private boolean sliding;
	/**
	 * Stays true for the whole gesture that began by closing an open row, so that gesture does
	 * nothing else.
	 */
	private boolean closing;

	public DelSlideListView(Context context) {
		this(context, null);
	}

	public DelSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDeleteListioner(DeleteListener listener) {
		this.deleteListener = listener;
	}

	public void setSingleTapUpListenner(SingleTapUpListener listener) {
		this.singleTapUpListener = listener;
	}

	/**
	 * Slides the open row back.
	 */
	public void resetSlide() {
		if (slidView != null) {
			// scrollTo(0, 0) shifts the row's content back to where it started.
			slidView.scrollTo(0, 0);
			slidView = null;
		}
	}

	private int deleteWidth(View row) {
		ViewGroup group = (ViewGroup) row;
		return group.getChildAt(group.getChildCount() - 1).getWidth();
	}

	/**
	 * While a row is open, the next touch only closes it. A sideways move on a row the listener
	 * allows slides it; let go past half the button, it stays open.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				sliding = false;
				// A touch while a row is open only closes that row. The down event is not passed
				// on to the ListView, so no click or scroll starts.
				closing = slidView != null;
				if (closing) {
					resetSlide();
					return true;
				}
				touchedPosition = pointToPosition((int) downX, (int) downY);
				// pointToPosition returns -1 when the finger is not on a row; getChildAt then
				// returns null, and the slide check below fails.
				touchedView = getChildAt(touchedPosition - getFirstVisiblePosition());
				break;
			case MotionEvent.ACTION_MOVE:
				if (closing) {
					return true;
				}
				float dx = ev.getX() - downX;
				// A slide starts only when the move passes the touch slop, is more sideways than
				// vertical, and the listener allows the row. The position is reduced by the header
				// count to line up with the adapter.
				if (!sliding && touchedView instanceof ViewGroup && deleteListener != null
						&& Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
						&& deleteListener.canDeleteAt(touchedPosition - getHeaderViewsCount())) {
					sliding = true;
					// Sending ACTION_CANCEL to the ListView ends its own press, click and scroll
					// tracking for this gesture before the row starts moving.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (sliding) {
					int width = deleteWidth(touchedView);
					// Dragging left gives a negative dx, while a positive scrollX shifts the
					// content left, so -dx is used, clamped to 0..button width. With a 120px
					// button, a 200px drag to the left gives scrollX 120.
					touchedView.scrollTo((int) Math.max(0, Math.min(width, -dx)), 0);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (closing) {
					closing = false;
					return true;
				}
				if (sliding) {
					sliding = false;
					// A row let go past half the button width snaps open and is remembered;
					// otherwise it snaps shut. With a 120px button, scrollX 61 opens and 60
					// closes.
					if (touchedView.getScrollX() > deleteWidth(touchedView) / 2) {
						touchedView.scrollTo(deleteWidth(touchedView), 0);
						slidView = touchedView;
					} else {
						touchedView.scrollTo(0, 0);
					}
					return true;
				}
				// Counts as a tap only on a real ACTION_UP that stayed within the slop on both
				// axes. The event still reaches the ListView below, so item clicks work as well.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && singleTapUpListener != null
						&& Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
					singleTapUpListener.onSingleTapUp();
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}
}
