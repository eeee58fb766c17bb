/*
 * Load-more action for the repair list. It adds one to the activity's currentPage and calls
 * loadPage to fetch that next page.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

class RepairListLoadMoreListener implements ZrcListView.OnListActionListener {
	
	final RepairListActivity activity;

	RepairListLoadMoreListener(RepairListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		this.activity.currentPage++;
		this.activity.loadPage();
	}
}
