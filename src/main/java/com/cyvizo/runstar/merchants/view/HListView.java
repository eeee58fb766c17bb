/*
 * A ListView with no behaviour of its own; the two constructors only forward to ListView, the
 * second serving layout inflation.
 */
package com.cyvizo.runstar.merchants.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 对话框里的列表
 */
public class HListView extends ListView {

	public HListView(Context context) {
		super(context);
	}

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
