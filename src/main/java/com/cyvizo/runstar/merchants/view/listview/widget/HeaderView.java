/*
 * Draws the pull-to-refresh header as one centred line of text with a coloured dot to its left,
 * and lets the list set how tall that text is. The height lives in the text view's layout params,
 * which start at 0 so the header takes no space until pulled. The class posts itself as a
 * Runnable: showAndFold shows a message and schedules run(), which folds the header back to 0 a
 * second later. Every setPullHeight call first drops a pending fold.
 */
package com.cyvizo.runstar.merchants.view.listview.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.R;

/**
 * 下拉刷新的头部：一个圆点和一行状态文字，高度随下拉变化，平时为0
 */
public class HeaderView extends LinearLayout implements Runnable {

	/**
	 * Pulled this far the header starts a refresh when let go; it is also its height while
	 * refreshing.
	 */
	final int fullHeight;
	private TextView textView;
	private ShapeDrawable circle;

	public HeaderView(Context context) {
		this(context, null);
	}

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// 50dp in pixels: at density 2 this is 100 px, the height a pull must reach.
		fullHeight = (int) (50 * density);
		circle = new ShapeDrawable(new OvalShape());
		circle.setIntrinsicWidth((int) (12 * density));
		circle.setIntrinsicHeight((int) (12 * density));
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setCompoundDrawablePadding((int) (6 * density));
		textView.setCompoundDrawablesWithIntrinsicBounds(circle, null, null, null);
		// A height of 0 keeps the header folded; setPullHeight later changes this same params
		// object.
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, 0));
		setGravity(Gravity.CENTER_HORIZONTAL);
		// Colours are set after the views exist because both setters reach into textView and
		// circle.
		setTextColor(getResources().getColor(R.color.text_color));
		setCircleColor(getResources().getColor(R.color.title_bar_bg));
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	public void setCircleColor(int color) {
		circle.getPaint().setColor(color);
		// The paint colour alone does not repaint the dot, so the drawable is invalidated.
		circle.invalidateSelf();
	}

	void setText(String text) {
		textView.setText(text);
	}

	void setPullHeight(int height) {
		// Cancels a fold still pending from showAndFold, so a new pull or refresh in that second
		// is not collapsed under it.
		removeCallbacks(this);
		// A negative pull such as -30 becomes 0.
		textView.getLayoutParams().height = Math.max(0, height);
		textView.requestLayout();
	}

	int getPullHeight() {
		return textView.getLayoutParams().height;
	}

	/**
	 * Shows the text a moment, then folds away.
	 */
	void showAndFold(String text) {
		setText(text);
		setPullHeight(fullHeight);
		// After 1000 ms run() folds the header, unless a later setPullHeight removes it first.
		postDelayed(this, 1000);
	}

	@Override
	public void run() {
		setPullHeight(0);
	}
}
