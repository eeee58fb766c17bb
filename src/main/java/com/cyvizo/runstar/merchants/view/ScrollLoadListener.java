package com.cyvizo.runstar.merchants.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;

/**
 * Lets the pull of the SwipeRefreshLayout start only while its list is scrolled to the top.
 */
public class ScrollLoadListener implements AbsListView.OnScrollListener {

	private final SwipeRefreshLayout refreshLayout;

	public ScrollLoadListener(SwipeRefreshLayout refreshLayout) {
		this.refreshLayout = refreshLayout;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		refreshLayout.setEnabled(firstVisibleItem == 0
				&& (view.getChildCount() == 0 || view.getChildAt(0).getTop() >= view.getPaddingTop()));
	}
}
