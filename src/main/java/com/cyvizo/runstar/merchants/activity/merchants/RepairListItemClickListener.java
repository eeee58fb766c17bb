package com.cyvizo.runstar.merchants.activity.merchants;

import android.view.View;

/**
 * Passes the repair id and label captured for this row to the action dialog. The clicked view is
 * ignored.
 */
class RepairListItemClickListener implements View.OnClickListener {
	final RepairListActivity.RepairListAdapter adapter;
	final String repairId;
	final String label;

	RepairListItemClickListener(
			RepairListActivity.RepairListAdapter adapter, String repairId,
			String label) {
		this.adapter = adapter;
		this.repairId = repairId;
		this.label = label;
	}

	@Override
	public void onClick(View arg0) {
		adapter.showActionDialog(repairId, label);
	}
}
