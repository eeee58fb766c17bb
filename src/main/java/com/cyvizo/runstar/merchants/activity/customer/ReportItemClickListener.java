package com.cyvizo.runstar.merchants.activity.customer;

import android.view.View;

class ReportItemClickListener implements View.OnClickListener {
	final ReportListActivity.ReportAdapter adapter;
	final String mobile;
	final String nickName;

	ReportItemClickListener(ReportListActivity.ReportAdapter adapter, String mobile, String nickName) {
		this.adapter = adapter;
		this.mobile = mobile;
		this.nickName = nickName;
	}

	@Override
	public void onClick(View view) {
		// Passes the mobile and nickname captured when the row was bound to the adapter's
		// showCallDialog.
		adapter.showCallDialog(mobile, nickName);

	}

}
