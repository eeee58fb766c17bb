/*
 * A ViewPager that refuses every touch, so pages change only through setCurrentItem.
 */
package com.cyvizo.runstar.merchants.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不随手指滑动翻页的ViewPager，只由setCurrentItem翻页
 */
public class ViewPagerNoPageChange extends ViewPager {

	public ViewPagerNoPageChange(Context context) {
		super(context);
	}

	public ViewPagerNoPageChange(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting lets the views inside a page still receive their touches.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false also passes any touch that reaches the pager back up to its parent.
		return false;
	}
}
