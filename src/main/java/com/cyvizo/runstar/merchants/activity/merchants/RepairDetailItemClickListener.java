package com.cyvizo.runstar.merchants.activity.merchants;

import android.view.View;

/**
 * Passes the captured repair id and label to the contact dialog. The clicked view is ignored.
 */
class RepairDetailItemClickListener implements View.OnClickListener {
	final RepairListDetailActivity.RepairListAdapter adapter;
	final String repairId;
	final String label;

	RepairDetailItemClickListener(
			RepairListDetailActivity.RepairListAdapter adapter, String repairId,
			String label) {
		this.adapter = adapter;
		this.repairId = repairId;
		this.label = label;
	}

	@Override
	public void onClick(View arg0) {
		adapter.showContactDialog(repairId, label);
	}
}
