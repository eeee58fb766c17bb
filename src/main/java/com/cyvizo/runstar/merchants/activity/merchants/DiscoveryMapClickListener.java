/*
 * Opens the navigation map for one row: the row's JSON object is serialized to a string and passed
 * as the jsonObject extra to NavMapActivity, started from the owning activity.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

class DiscoveryMapClickListener implements View.OnClickListener {
	final DiscoveryActivity.RepairAdapter adapter;
	final JSONObject item;

	DiscoveryMapClickListener(
			DiscoveryActivity.RepairAdapter adapter,
			JSONObject item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		intent.putExtra("jsonObject", item.toString());
		intent.setClass(adapter.activity, NavMapActivity.class);
		adapter.activity.startActivity(intent);
	}
}
