/*
 * A centred footer holding a TextView whose left drawable is a 12dp oval, tinted the title-bar
 * colour by default. It starts hidden. setText and setShown, reachable only from this package,
 * change the status text and the visibility, while setFooterHeight fixes the text's height.
 */
package com.cyvizo.runstar.merchants.view.listview.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.R;

/**
 * 加载更多的底部：一个圆点和一行状态文字，只在可以加载更多时显示
 */
public class FooterView extends LinearLayout {

	private TextView textView;
	private ShapeDrawable circle;

	public FooterView(Context context) {
		this(context, null);
	}

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		circle = new ShapeDrawable(new OvalShape());
		// The intrinsic size is what setCompoundDrawablesWithIntrinsicBounds uses to size the dot,
		// so it is set to 12dp here.
		circle.setIntrinsicWidth((int) (12 * density));
		circle.setIntrinsicHeight((int) (12 * density));
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setMinHeight((int) (44 * density));
		textView.setCompoundDrawablePadding((int) (6 * density));
		textView.setCompoundDrawablesWithIntrinsicBounds(circle, null, null, null);
		textView.setTextColor(getResources().getColor(R.color.text_color));
		// Hidden until setShown(true) is called.
		textView.setVisibility(View.GONE);
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER_HORIZONTAL);
		setCircleColor(getResources().getColor(R.color.title_bar_bg));
	}

	public void setCircleColor(int color) {
		circle.getPaint().setColor(color);
		// Invalidating redraws the dot with the new paint colour.
		circle.invalidateSelf();
	}

	/**
	 * Height of the footer's text in pixels.
	 */
	public void setFooterHeight(int height) {
		// The 44dp minimum height would otherwise keep the text at least that tall, so it is
		// cleared before the fixed height is applied.
		textView.setMinHeight(0);
		// getLayoutParams is not null here, because the constructor gave the text its params in
		// addView.
		textView.getLayoutParams().height = height;
		textView.requestLayout();
	}

	void setText(String text) {
		textView.setText(text);
	}

	void setShown(boolean shown) {
		textView.setVisibility(shown ? View.VISIBLE : View.GONE);
	}
}
