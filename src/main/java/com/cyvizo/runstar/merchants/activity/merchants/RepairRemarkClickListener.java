/*
 * Click handler holding one repair record's image array, time and remark. On click it opens the
 * images through the adapter with an HTML caption built from the time and remark.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.view.View;

import org.json.JSONArray;

class RepairRemarkClickListener implements android.view.View.OnClickListener {
	final RepairHistoryListActivity.RepairHistoryAdapter adapter;
	final JSONArray array;
	final String time;
	final String remark;
	RepairRemarkClickListener(RepairHistoryListActivity.RepairHistoryAdapter adapter, JSONArray array, String time, String remark) {
		this.adapter = adapter;
		this.array = array;
		this.time = time;
		this.remark = remark;
	}
	
	public void onClick(View v) {
		// The caption is HTML, e.g. time "A" and remark "B" give "A<br/>上报情况备注：B".
		adapter.openImages(array, time + "<br/>上报情况备注：" + remark);
		
	}



	
}
