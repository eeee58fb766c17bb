/*
 * Row click handler that records its row position on the adapter, then asks the owning discovery
 * activity to open the repair with the captured id.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.view.View;

class DiscoveryActionClickListener implements View.OnClickListener {
	final DiscoveryActivity.RepairAdapter adapter;
	final int position;
	final String repairId;

	DiscoveryActionClickListener(
			DiscoveryActivity.RepairAdapter adapter, int position,
			String repairId) {
		this.adapter = adapter;
		this.position = position;
		this.repairId = repairId;
	}

	@Override
	public void onClick(View arg0) {
		adapter.position = position;
		adapter.activity.openRepair(
				repairId);
	}
}
