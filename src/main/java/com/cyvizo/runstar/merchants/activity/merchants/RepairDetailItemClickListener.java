package com.cyvizo.runstar.merchants.activity.merchants;

import android.view.View;

/**
 * Passes the captured phone number and name to the contact dialog. The clicked view is ignored.
 */
class RepairDetailItemClickListener implements View.OnClickListener {
	final RepairListDetailActivity.RepairListAdapter adapter;
	final String phone;
	final String name;

	RepairDetailItemClickListener(
			RepairListDetailActivity.RepairListAdapter adapter, String phone,
			String name) {
		this.adapter = adapter;
		this.phone = phone;
		this.name = name;
	}

	@Override
	public void onClick(View arg0) {
		adapter.showContactDialog(phone, name);
	}
}
