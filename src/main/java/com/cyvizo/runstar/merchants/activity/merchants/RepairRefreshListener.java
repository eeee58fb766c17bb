/*
 * Pull-to-refresh handler for the repair list: it sets the activity's page counter back to 1
 * before calling loadPage.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

class RepairRefreshListener implements ZrcListView.OnListActionListener {
	final RepairHistoryListActivity activity;
	
	RepairRefreshListener(RepairHistoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.currentPage = 1;
		activity.loadPage();
		
	}
	
	
	
}
