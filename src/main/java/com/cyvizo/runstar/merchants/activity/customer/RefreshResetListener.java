/*
 * Pull-to-refresh hook for ReportListActivity: resets curPage to 1 before loadReports, so
 * reloading starts from the first page.
 */
package com.cyvizo.runstar.merchants.activity.customer;

import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

class RefreshResetListener implements ZrcListView.OnListActionListener {
	final ReportListActivity activity;

	RefreshResetListener(ReportListActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onStart() {
		activity.curPage = 1;
		activity.loadReports();

	}
}
