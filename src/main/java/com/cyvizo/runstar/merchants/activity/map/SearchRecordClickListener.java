/*
 * Click handler for one city search result that asks the owning activity to start downloading that
 * city, passing both its ID and its name.
 */
package com.cyvizo.runstar.merchants.activity.map;

import android.view.View;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;

class SearchRecordClickListener implements View.OnClickListener {

	final OfflineMapManagerActivity.SearchRecordAdapter adapter;
	final MKOLSearchRecord record;

	SearchRecordClickListener(OfflineMapManagerActivity.SearchRecordAdapter adapter,
			MKOLSearchRecord record) {
		super();
		this.adapter = adapter;
		this.record = record;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.start(record.cityID, record.cityName);
	}

}
