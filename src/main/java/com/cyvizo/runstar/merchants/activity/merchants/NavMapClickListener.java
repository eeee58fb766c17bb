/*
 * Starts NavMapActivity for one repair row. The row's JSON object is serialized with toString and
 * sent as a string extra under "jsonObject", so the receiving screen gets text, not the object.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

class NavMapClickListener implements View.OnClickListener {
	
	final RepairHistoryListActivity.RepairHistoryAdapter adapter;
	final JSONObject json;
	
	NavMapClickListener(RepairHistoryListActivity.RepairHistoryAdapter adapter, JSONObject json) {
		super();
		this.adapter = adapter;
		this.json = json;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("jsonObject", this.json.toString());
		intent.setClass(adapter.activity, NavMapActivity.class);
		adapter.activity.startActivity(intent);
	}
}
