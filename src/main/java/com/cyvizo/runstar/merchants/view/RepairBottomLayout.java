package com.cyvizo.runstar.merchants.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 地图上可上拉的列表面板：收起时只露出头部，拖动或点击头部展开/收起
 */
public class RepairBottomLayout extends LinearLayout implements View.OnTouchListener {

	private View header;
	private DragListener dragListener;
	private boolean collapsed = true;
	private float downY;
	private float downTranslation;
	private boolean dragged;

	public RepairBottomLayout(Context context) {
		this(context, null);
	}

	public RepairBottomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setDragListener(DragListener listener) {
		this.dragListener = listener;
	}

	/**
	 * header is the handle that stays in sight, dragView the part that slides in under it.
	 */
	public void setupViews(View header, RelativeLayout dragView, int colorRes) {
		this.header = header;
		header.setBackgroundColor(getResources().getColor(colorRes));
		header.setOnTouchListener(this);
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	public void collapse() {
		collapsed = true;
		animate().translationY(collapsedOffset()).setDuration(200);
	}

	private void expand() {
		collapsed = false;
		animate().translationY(0).setDuration(200);
	}

	/**
	 * How far the panel moves down so that only the header shows.
	 */
	private int collapsedOffset() {
		return header == null ? 0 : getHeight() - header.getHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (collapsed) {
			setTranslationY(collapsedOffset());
		}
	}

	/**
	 * The header follows the finger; let go, the panel settles on the nearer end. A tap toggles
	 * it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getRawY();
				downTranslation = getTranslationY();
				dragged = false;
				animate().cancel();
				if (dragListener != null) {
					dragListener.onDragStart();
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getRawY() - downY;
				if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					dragged = true;
				}
				if (dragged) {
					setTranslationY(Math.max(0, Math.min(collapsedOffset(), downTranslation + dy)));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				boolean toBottom = dragged ? getTranslationY() > collapsedOffset() / 2 : !collapsed;
				if (dragged || event.getActionMasked() == MotionEvent.ACTION_UP) {
					if (toBottom) {
						collapse();
					} else {
						expand();
					}
				}
				return true;
			default:
				return false;
		}
	}

	/**
	 * Told when the panel is taken hold of, before it moves.
	 */
	public interface DragListener {
		void onDragStart();
	}
}
