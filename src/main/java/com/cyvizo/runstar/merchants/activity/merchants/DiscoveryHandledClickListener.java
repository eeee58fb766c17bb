/*
 * Click handler for a repair already marked handled: it shows a toast saying so through the
 * activity's tip helper.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.view.View;

class DiscoveryHandledClickListener implements View.OnClickListener {
	final DiscoveryActivity.RepairAdapter adapter;

	DiscoveryHandledClickListener(
			DiscoveryActivity.RepairAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View arg0) {
		adapter.activity.contextHelper.tipHelper.showToast("该报修已处理");

	}
}
