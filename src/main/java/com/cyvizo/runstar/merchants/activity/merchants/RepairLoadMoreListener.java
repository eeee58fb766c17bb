/*
 * Load-more handler for the repair list: it raises the activity's page counter by one before
 * calling loadPage.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

class RepairLoadMoreListener implements ZrcListView.OnListActionListener {
	
	final RepairHistoryListActivity activity;
	
	RepairLoadMoreListener(RepairHistoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.currentPage++;
		activity.loadPage();
	}



	
	
}
