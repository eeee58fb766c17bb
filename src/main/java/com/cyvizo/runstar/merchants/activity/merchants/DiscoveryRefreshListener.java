package com.cyvizo.runstar.merchants.activity.merchants;

import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

class DiscoveryRefreshListener implements ZrcListView.OnListActionListener {
	final DiscoveryActivity activity;

	DiscoveryRefreshListener(DiscoveryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// Resets paging to the first page, then calls loadPage.
		activity.curPage = 1;
		activity.loadPage();
	}
}
