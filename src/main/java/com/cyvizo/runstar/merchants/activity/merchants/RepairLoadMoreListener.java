package com.cyvizo.runstar.merchants.activity.merchants;

import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

class RepairLoadMoreListener implements ZrcListView.f {
	
	final RepairHistoryListActivity activity;
	
	RepairLoadMoreListener(RepairHistoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
		// The page counter advances before loading, so loadPage asks for the next page.
		activity.currentPage++;
		activity.loadPage();
	}



	
	
}
