package com.cyvizo.runstar.merchants.activity.merchants;

import android.view.View;

class RepairReasonClickListener implements android.view.View.OnClickListener {
	final RepairHistoryListActivity.RepairHistoryAdapter adapter;
	final String repairId;
	final String title;
	RepairReasonClickListener(RepairHistoryListActivity.RepairHistoryAdapter adapter, String repairID, String title) {
		this.adapter = adapter;
		this.repairId = repairID;
		this.title = title;
	}
	
	public void onClick(View v) {
		
		// Passes the repair id and title captured at bind time to the adapter's action dialog.
		adapter.showActionDialog(repairId, title);
		
	}


	
}
