package com.cyvizo.runstar.merchants.activity.map;

import android.view.View;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

/**
 * Resumes or starts a city's download from a local-map row, then shows only the pause button.
 */
class StartDownloadClickListener implements View.OnClickListener {
	final OfflineMapManagerActivity.LocalMapAdapter holder;
	final MKOLUpdateElement element;
	final OfflineMapManagerActivity.LocalMapAdapter.ViewHolder viewHolder;

	StartDownloadClickListener(OfflineMapManagerActivity.LocalMapAdapter holder,
			MKOLUpdateElement element, OfflineMapManagerActivity.LocalMapAdapter.ViewHolder viewHolder) {
		super();
		this.holder = holder;
		this.element = element;
		this.viewHolder = viewHolder;
	}

	@Override
	public void onClick(View v) {
		holder.activity.start(element.cityID, element.cityName);
		// Mirrors PauseDownloadClickListener: after starting, only the pause button stays visible.
		viewHolder.downloadButton.setVisibility(View.GONE);
		viewHolder.pauseButton.setVisibility(View.VISIBLE);
	}
}
