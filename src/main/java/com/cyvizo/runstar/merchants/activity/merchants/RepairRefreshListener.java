package com.cyvizo.runstar.merchants.activity.merchants;

import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

class RepairRefreshListener implements ZrcListView.f {
	final RepairHistoryListActivity activity;
	
	RepairRefreshListener(RepairHistoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
		// Refresh resets paging to page 1 before reloading.
		activity.currentPage = 1;
		activity.loadPage();
		
	}
	
	
	
}
