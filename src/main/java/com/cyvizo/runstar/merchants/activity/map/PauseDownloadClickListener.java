/*
 * Click handler for one row of the local offline-map list: it pauses that city's download through
 * the owning activity's offline map, shows a short toast naming the city, and swaps the row's
 * buttons.
 */
package com.cyvizo.runstar.merchants.activity.map;

import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

class PauseDownloadClickListener implements View.OnClickListener {
	final OfflineMapManagerActivity.LocalMapAdapter adapter;
	final MKOLUpdateElement element;
	final OfflineMapManagerActivity.LocalMapAdapter.ViewHolder viewHolder;

	PauseDownloadClickListener(OfflineMapManagerActivity.LocalMapAdapter adapter,
			MKOLUpdateElement element, OfflineMapManagerActivity.LocalMapAdapter.ViewHolder viewHolder) {
		super();
		this.adapter = adapter;
		this.element = element;
		this.viewHolder = viewHolder;
	}

	@Override
	public void onClick(View view) {
		adapter.activity.offlineMap.pause(element.cityID);
		Toast.makeText(adapter.activity, "已停止下载地图: " + element.cityName,
				Toast.LENGTH_SHORT).show();

		// The row now offers download again and hides pause, the reverse of what
		// StartDownloadClickListener sets.
		viewHolder.downloadButton.setVisibility(View.VISIBLE);
		viewHolder.pauseButton.setVisibility(View.GONE);
	}
}
