/*
 * A padded LinearLayout, built in code, that holds one single-line EditText with the hint 搜索.
 * Callers reach the field through getSearchTextView to read or watch its text.
 */
package com.cyvizo.runstar.merchants.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyvizo.runstar.merchants.util.AppUtils;

/**
 * 列表头部的搜索框
 */
public class SearchViewTitle extends LinearLayout {

	private EditText searchTextView;

	public SearchViewTitle(Context context) {
		this(context, null);
	}

	public SearchViewTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8dp of padding on every side, converted to pixels for the screen density.
		int space = AppUtils.dpToPx(context, 8);
		setPadding(space, space, space, space);
		searchTextView = new EditText(context);
		searchTextView.setHint("搜索");
		searchTextView.setSingleLine(true);
		addView(searchTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public EditText getSearchTextView() {
		return searchTextView;
	}
}
