/*
 * Click handler for one row of the local offline-map list that asks the owning activity to start
 * downloading the row's city and then swaps the row's buttons.
 */
package com.cyvizo.runstar.merchants.activity.map;

import android.view.View;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

class StartDownloadClickListener implements View.OnClickListener {
	final OfflineMapManagerActivity.LocalMapAdapter adapter;
	final MKOLUpdateElement element;
	final OfflineMapManagerActivity.LocalMapAdapter.ViewHolder viewHolder;

	StartDownloadClickListener(OfflineMapManagerActivity.LocalMapAdapter adapter,
			MKOLUpdateElement element, OfflineMapManagerActivity.LocalMapAdapter.ViewHolder viewHolder) {
		super();
		this.adapter = adapter;
		this.element = element;
		this.viewHolder = viewHolder;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.start(element.cityID, element.cityName);
		// The row now shows only pause, the reverse of PauseDownloadClickListener.
		viewHolder.downloadButton.setVisibility(View.GONE);
		viewHolder.pauseButton.setVisibility(View.VISIBLE);
	}
}
