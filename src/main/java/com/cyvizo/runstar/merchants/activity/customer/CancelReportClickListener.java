package com.cyvizo.runstar.merchants.activity.customer;

import android.view.View;

import com.cyvizo.runstar.merchants.view.dialog.ConfirmDialog;

class CancelReportClickListener implements View.OnClickListener {
	final ReportListActivity.ReportAdapter adapter;
	final int position;
	final String reportId;
	final String reportType;

	CancelReportClickListener(ReportListActivity.ReportAdapter adapter, int position, String reportId, String reportType) {
		this.adapter = adapter;
		this.position = position;
		this.reportId = reportId;
		this.reportType = reportType;
	}

	@Override
	public void onClick(View v) {
		// Only asks for confirmation here. The cancel itself happens in CancelConfirmListener,
		// which reads position, id and type from this listener.
		ConfirmDialog dialog = new ConfirmDialog(adapter.context, 3);
		dialog.setMessage("您确定要取消报修吗？").setPositiveText("取消").setPositiveListener(new CancelConfirmListener(this));
		dialog.show();
	}
}
