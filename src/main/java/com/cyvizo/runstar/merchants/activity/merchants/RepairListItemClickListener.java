package com.cyvizo.runstar.merchants.activity.merchants;

import android.view.View;

/**
 * Passes the phone number and name captured for this row to the action dialog. The clicked view is
 * ignored.
 */
class RepairListItemClickListener implements View.OnClickListener {
	final RepairListActivity.RepairListAdapter adapter;
	final String phone;
	final String name;

	RepairListItemClickListener(
			RepairListActivity.RepairListAdapter adapter, String phone,
			String name) {
		this.adapter = adapter;
		this.phone = phone;
		this.name = name;
	}

	@Override
	public void onClick(View arg0) {
		adapter.showActionDialog(phone, name);
	}
}
