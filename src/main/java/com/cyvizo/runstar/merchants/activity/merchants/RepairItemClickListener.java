/*
 * Row click handler that passes its stored JSON array to the adapter's openImages with an empty
 * caption, unlike RepairRemarkClickListener's time-and-remark caption.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.view.View;

import org.json.JSONArray;

class RepairItemClickListener implements android.view.View.OnClickListener {
	final RepairHistoryListActivity.RepairHistoryAdapter adapter;
	final JSONArray array;
	RepairItemClickListener(RepairHistoryListActivity.RepairHistoryAdapter adapter, JSONArray array) {
		this.adapter = adapter;
		this.array = array;
	}
	
	public void onClick(View v) {
				
		adapter.openImages(array, "");
		
	}



	
}
