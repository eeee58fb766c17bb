/*
 * A horizontal title bar that inflates view_title_bar into itself, giving a back text, a title, a
 * right-hand text and a right-hand image button. Tapping back finishes the host activity. setBack
 * controls whether back shows and what it says, and the right-hand views are handed out for
 * callers to set up.
 */
package com.cyvizo.runstar.merchants.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.R;

/**
 * 标题栏：返回、标题、右侧文字和右侧按钮(btn_right)
 */
public class TitleBarView extends LinearLayout implements View.OnClickListener {

	private TextView btnBack;
	private TextView titleView;
	private TextView rightTextView;
	private ImageView rightButton;

	public TitleBarView(Context context) {
		this(context, null);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// A minimum height of 48dp, converted to pixels with the display density.
		setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
		setBackgroundResource(R.color.title_bar_bg);
		// attachToRoot is true, so the layout's views go inside this bar and the findViewById
		// calls below find them.
		LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
		btnBack = (TextView) findViewById(R.id.title_back);
		titleView = (TextView) findViewById(R.id.title_text);
		rightTextView = (TextView) findViewById(R.id.title_right_text);
		rightButton = (ImageView) findViewById(R.id.btn_right);
		btnBack.setOnClickListener(this);
	}

	/**
	 * The back view closes the screen it stands on.
	 */
	@Override
	public void onClick(View v) {
		// If the context is not an Activity, for example a wrapped context, tapping back does
		// nothing.
		if (getContext() instanceof Activity) {
			((Activity) getContext()).finish();
		}
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Every type (0 or -1 from TitleBarEntity) shows the title the same way.
	 */
	public void setTitle(String title, int type) {
		setTitle(title);
	}

	/**
	 * A null back hides the back view; an empty one shows the default word.
	 */
	public void setBack(String back) {
		if (back == null) {
			// INVISIBLE rather than GONE keeps the view's space in the layout.
			btnBack.setVisibility(View.INVISIBLE);
			return;
		}
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setText(TextUtils.isEmpty(back) ? "返回" : back);
	}

	public void bindTitle(String title, String back, int type) {
		setTitle(title, type);
		setBack(back);
	}

	public ImageView getRightButton() {
		return rightButton;
	}

	public TextView getRightTextView() {
		return rightTextView;
	}

	public TextView getBtnBack() {
		return btnBack;
	}
}
