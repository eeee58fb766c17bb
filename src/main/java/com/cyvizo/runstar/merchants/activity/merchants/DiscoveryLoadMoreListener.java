package com.cyvizo.runstar.merchants.activity.merchants;

import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

class DiscoveryLoadMoreListener implements ZrcListView.OnListActionListener {
	final DiscoveryActivity activity;

	DiscoveryLoadMoreListener(DiscoveryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// Moves to the next page before loadPage. No upper page limit is checked here.
		activity.curPage ++;
		activity.loadPage();
	}
}
