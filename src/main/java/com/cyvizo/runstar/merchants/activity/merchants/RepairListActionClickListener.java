/*
 * Click handler that opens the repair detail screen by passing the captured repair id to the list
 * activity's openRepairDetail.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.view.View;

class RepairListActionClickListener implements View.OnClickListener {
	final RepairListActivity.RepairListAdapter adapter;
	final String repairId;

	RepairListActionClickListener(
			RepairListActivity.RepairListAdapter adapter, String repairId) {
		this.adapter = adapter;
		this.repairId = repairId;
	}

	@Override
	public void onClick(View arg0) {
		adapter.activity.openRepairDetail(
				repairId);
	}
}
