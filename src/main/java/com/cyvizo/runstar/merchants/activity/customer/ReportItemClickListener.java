package com.cyvizo.runstar.merchants.activity.customer;

import android.view.View;

class ReportItemClickListener implements View.OnClickListener {
	final ReportListActivity.ReportAdapter adapter;
	final String reportId;
	final String reportContent;

	ReportItemClickListener(ReportListActivity.ReportAdapter adapter, String reportId, String reportContent) {
		this.adapter = adapter;
		this.reportId = reportId;
		this.reportContent = reportContent;
	}

	@Override
	public void onClick(View view) {
		// Passes the id and content captured when the row was bound to the adapter's
		// showCallDialog.
		adapter.showCallDialog(reportId, reportContent);

	}

}
