/*
 * Builds a vertical settings menu from lists of CommonData. Each list becomes a block of TextView
 * rows, and each row has a left icon, a background that depends on its place in the group, and the
 * shared click listener. A click handler reads the row's tag to learn which item was hit, so the
 * listener must be set before setMenus.
 */
package com.cyvizo.runstar.merchants.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.bean.CommonData;
import com.cyvizo.runstar.merchants.util.AppUtils;

import java.util.List;

/**
 * 设置菜单：每组一块，每行是图标加文字，行的tag是它的CommonData
 */
public class NavSecView extends LinearLayout {

	private OnClickListener clickItem;

	public NavSecView(Context context) {
		this(context, null);
	}

	public NavSecView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Set before setMenus; every row gets it.
	 */
	public void setOnClickItem(OnClickListener listener) {
		this.clickItem = listener;
	}

	/**
	 * One block per group, rows in list order; the icon is the drawable named by strOther.
	 */
	public void setMenus(List<CommonData>... groups) {
		// Clears the old rows, so a second call replaces the menu instead of appending to it.
		removeAllViews();
		int space = AppUtils.dpToPx(getContext(), 12);
		for (List<CommonData> group : groups) {
			for (int i = 0; i < group.size(); i++) {
				CommonData item = group.get(i);
				TextView row = new TextView(getContext());
				row.setText(item.getStrValue());
				row.setTextColor(getResources().getColor(R.color.text_color));
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setPadding(space, space, space, space);
				row.setCompoundDrawablePadding(space);
				row.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getDrawableId(item.getStrOther()), 0, 0, 0);
				// Passes the group size and the row index, so the background can depend on where
				// the row sits in its group.
				AppUtils.setPreferenceBackground(row, group.size(), i);
				row.setTag(item);
				// The listener is read at this point. Setting a new one later leaves the rows
				// already built with the old listener.
				row.setOnClickListener(clickItem);
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// The first row of each group gets a 12dp gap above it, which separates the
				// blocks; later rows get a 1-pixel gap between them.
				params.topMargin = i == 0 ? space : 1;
				addView(row, params);
			}
		}
	}
}
