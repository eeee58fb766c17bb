/*
 * Click handler for a processed report that only shows a toast saying such a report cannot be
 * deleted.
 */
package com.cyvizo.runstar.merchants.activity.customer;

import android.view.View;

class ProcessedReportClickListener implements View.OnClickListener {
	final ReportListActivity.ReportAdapter adapter;

	ProcessedReportClickListener(ReportListActivity.ReportAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		adapter.activity.contextHelper.tipHelper.showToast("该保修已处理不能删除");
	}
}
