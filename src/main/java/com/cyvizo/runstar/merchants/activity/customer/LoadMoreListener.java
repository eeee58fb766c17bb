package com.cyvizo.runstar.merchants.activity.customer;

import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

class LoadMoreListener implements ZrcListView.OnListActionListener {
	final ReportListActivity activity;

	LoadMoreListener(ReportListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// Moves ReportListActivity to the next page, then calls loadReports.
		activity.curPage++;
		activity.loadReports();

	}

}
