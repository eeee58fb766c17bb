package com.cyvizo.runstar.merchants.activity.merchants;

import android.view.View;

import org.json.JSONArray;

class RepairRemarkClickListener implements android.view.View.OnClickListener {
	final RepairHistoryListActivity.RepairHistoryAdapter adapter;
	final JSONArray array;
	final String content;
	final String remark;
	RepairRemarkClickListener(RepairHistoryListActivity.RepairHistoryAdapter adapter, JSONArray array, String content, String remark) {
		this.adapter = adapter;
		this.array = array;
		this.content = content;
		this.remark = remark;
	}
	
	public void onClick(View v) {
		// The caption is HTML, e.g. content "A" and remark "B" give "A<br/>上报情况备注：B".
		adapter.openImages(array, content + "<br/>上报情况备注：" + remark);
		
	}



	
}
