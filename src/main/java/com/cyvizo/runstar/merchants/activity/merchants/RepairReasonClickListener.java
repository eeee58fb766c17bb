package com.cyvizo.runstar.merchants.activity.merchants;

import android.view.View;

class RepairReasonClickListener implements android.view.View.OnClickListener {
	final RepairHistoryListActivity.RepairHistoryAdapter adapter;
	final String phone;
	final String name;
	RepairReasonClickListener(RepairHistoryListActivity.RepairHistoryAdapter adapter, String phone, String name) {
		this.adapter = adapter;
		this.phone = phone;
		this.name = name;
	}
	
	public void onClick(View v) {
		
		// Passes the phone number and name captured at bind time to the adapter's action dialog.
		adapter.showActionDialog(phone, name);
		
	}


	
}
