/*
 * Click handler that passes the captured repair id to the detail activity's openRepairEdit; the
 * clicked view is ignored.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.view.View;

class RepairDetailActionClickListener implements View.OnClickListener {
	final RepairListDetailActivity.RepairListAdapter adapter;
	final String repairId;

	RepairDetailActionClickListener(
			RepairListDetailActivity.RepairListAdapter adapter, String repairId) {
		this.adapter = adapter;
		this.repairId = repairId;
	}

	@Override
	public void onClick(View arg0) {
		adapter.activity.openRepairEdit(
				repairId);
	}
}
