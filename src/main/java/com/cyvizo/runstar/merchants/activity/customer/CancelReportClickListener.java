package com.cyvizo.runstar.merchants.activity.customer;

import android.view.View;

import com.cyvizo.runstar.merchants.view.dialog.ConfirmDialog;

class CancelReportClickListener implements View.OnClickListener {
	final ReportListActivity.ReportAdapter adapter;
	final int position;
	final String mobile;
	final String repairId;

	CancelReportClickListener(ReportListActivity.ReportAdapter adapter, int position, String mobile, String repairId) {
		this.adapter = adapter;
		this.position = position;
		this.mobile = mobile;
		this.repairId = repairId;
	}

	@Override
	public void onClick(View v) {
		// Only asks for confirmation here. The cancel itself happens in CancelConfirmListener,
		// which reads position, mobile and repairId from this listener.
		ConfirmDialog dialog = new ConfirmDialog(adapter.context, 3);
		dialog.setMessage("您确定要取消报修吗？").setPositiveText("取消").setPositiveListener(new CancelConfirmListener(this));
		dialog.show();
	}
}
