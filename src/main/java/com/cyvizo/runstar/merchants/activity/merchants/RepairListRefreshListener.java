/*
 * Pull-to-refresh action for the repair list. It sets currentPage back to 1 and calls loadPage, so
 * the list starts over from the first page.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

class RepairListRefreshListener implements ZrcListView.OnListActionListener {
	
	final RepairListActivity activity;
	
	RepairListRefreshListener(RepairListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStart() {
		this.activity.currentPage = 1;
		this.activity.loadPage();
	}
}
