package com.cyvizo.runstar.merchants.activity.merchants;

import android.view.View;

/**
 * Shows the call dialog for the captured repair id and label. The clicked view is ignored.
 */
class DiscoveryItemClickListener implements View.OnClickListener {
	final DiscoveryActivity.RepairAdapter adapter;
	final String repairId;
	final String label;

	DiscoveryItemClickListener(
			DiscoveryActivity.RepairAdapter adapter, String repairId,
			String label) {
		this.adapter = adapter;
		this.repairId = repairId;
		this.label = label;
	}

	@Override
	public void onClick(View arg0) {

		adapter.showCallDialog(repairId, label);

	}
}
