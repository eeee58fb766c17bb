package com.cyvizo.runstar.merchants.view.listview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多的ListView
 * 
 * refresh() starts a refresh, setRefreshSuccess/setRefreshFail end it. startLoadMore() lets the
 * end of the list start a load, setLoadMoreSuccess() ends one load, stopLoadMore() turns loading
 * more off (no more data).
 */
public class ZrcListView extends ListView implements AbsListView.OnScrollListener {

	private HeaderView headerView;
	private FooterView footerView;
	private OnListActionListener onRefreshStartListener;
	private OnListActionListener onLoadMoreStartListener;
	private boolean refreshing;
	private boolean loadMoreEnabled;
	private boolean loadingMore;
	private float lastY;

	public ZrcListView(Context context) {
		this(context, null);
	}

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	/**
	 * Adds the pull-to-refresh header as the first header.
	 */
	public void setHeadable(HeaderView header) {
		this.headerView = header;
		addHeaderView(header, null, false);
	}

	/**
	 * Adds the load-more footer; it stays folded until startLoadMore.
	 */
	public void setFootable(FooterView footer) {
		this.footerView = footer;
		addFooterView(footer, null, false);
	}

	public void setOnRefreshStartListener(OnListActionListener listener) {
		this.onRefreshStartListener = listener;
	}

	public void setOnLoadMoreStartListener(OnListActionListener listener) {
		this.onLoadMoreStartListener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public boolean isLoadingMore() {
		return loadingMore;
	}

	public void refresh() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		if (headerView != null) {
			headerView.setText("正在刷新...");
			headerView.setPullHeight(headerView.fullHeight);
		}
		setSelection(0);
		if (onRefreshStartListener != null) {
			onRefreshStartListener.onStart();
		}
	}

	public void setRefreshSuccess() {
		refreshing = false;
		if (headerView != null) {
			headerView.setPullHeight(0);
		}
	}

	public void setRefreshFail(String message) {
		refreshing = false;
		if (headerView != null) {
			headerView.showAndFold(message);
		}
	}

	public void startLoadMore() {
		loadMoreEnabled = true;
		loadingMore = false;
		if (footerView != null) {
			footerView.setText("加载更多");
			footerView.setShown(true);
		}
	}

	public void setLoadMoreSuccess() {
		loadingMore = false;
		if (footerView != null) {
			footerView.setText("加载更多");
		}
	}

	public void stopLoadMore() {
		loadMoreEnabled = false;
		loadingMore = false;
		if (footerView != null) {
			footerView.setShown(false);
		}
	}

	/**
	 * Pulling down while the list is at its top opens the header; let go past its full height, it
	 * starts a refresh, short of it, it folds back.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (headerView != null && !refreshing) {
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					lastY = ev.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					int pulled = headerView.getPullHeight();
					int height = pulled + (int) ((ev.getY() - lastY) / 2);
					lastY = ev.getY();
					if (isAtTop() && (height > 0 || pulled > 0)) {
						headerView.setText(height >= headerView.fullHeight ? "松开刷新" : "下拉刷新");
						headerView.setPullHeight(height);
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (headerView.getPullHeight() >= headerView.fullHeight) {
						refresh();
						return true;
					}
					if (headerView.getPullHeight() > 0) {
						headerView.setPullHeight(0);
					}
					break;
				default:
					break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Reaching the load-more footer starts one load while loading more is on.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (loadMoreEnabled && !loadingMore && !refreshing && footerView != null
				&& firstVisibleItem + visibleItemCount > totalItemCount - getFooterViewsCount()) {
			loadingMore = true;
			footerView.setText("正在加载...");
			if (onLoadMoreStartListener != null) {
				onLoadMoreStartListener.onStart();
			}
		}
	}

	/**
	 * Told when a refresh or a load-more starts.
	 */
	public interface OnListActionListener {
		void onStart();
	}
}
