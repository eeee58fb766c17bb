package com.cyvizo.runstar.merchants.activity.merchants;

import android.view.View;

/**
 * Shows the call dialog for the captured phone number and name. The clicked view is ignored.
 */
class DiscoveryItemClickListener implements View.OnClickListener {
	final DiscoveryActivity.RepairAdapter adapter;
	final String phone;
	final String name;

	DiscoveryItemClickListener(
			DiscoveryActivity.RepairAdapter adapter, String phone,
			String name) {
		this.adapter = adapter;
		this.phone = phone;
		this.name = name;
	}

	@Override
	public void onClick(View arg0) {

		adapter.showCallDialog(phone, name);

	}
}
