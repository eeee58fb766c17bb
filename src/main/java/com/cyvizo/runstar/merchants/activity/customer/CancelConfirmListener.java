package com.cyvizo.runstar.merchants.activity.customer;

import com.cyvizo.runstar.merchants.view.dialog.ConfirmDialog;

class CancelConfirmListener implements ConfirmDialog.ConfirmDialogListener {
	final CancelReportClickListener parent;

	CancelConfirmListener(CancelReportClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onConfirm(ConfirmDialog dialog) {
		dialog.dismiss();
		// Stores which row the confirmed cancel is for before cancelReport is called.
		parent.adapter.activity.selectedPosition = parent.position;
		ReportListActivity.cancelReport(parent.adapter.activity, parent.mobile, parent.repairId);
	}
}
