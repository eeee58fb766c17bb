package com.cyvizo.runstar.merchants.activity.map;

import android.content.Context;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;

/**
 * Holds the app's one MKOfflineMap, so the location prompt and OfflineMapManagerActivity see the
 * same downloads. The listener set last receives the download states.
 */
public class OfflineMapManager {
	private static OfflineMapManager instance;
	final MKOfflineMap offlineMap = new MKOfflineMap();

	private OfflineMapManager() {
	}

	public static synchronized OfflineMapManager getInstance(Context context) {
		if (instance == null) {
			instance = new OfflineMapManager();
		}
		return instance;
	}

	public void setOfflineMapListener(MKOfflineMapListener listener) {
		offlineMap.init(listener);
	}

	/**
	 * True when the city, by its city code, has an offline map on this device (downloaded or
	 * started), so no download prompt is needed.
	 */
	public boolean hasOfflineMap(String cityId) {
		return offlineMap.getUpdateInfo(Integer.parseInt(cityId)) != null;
	}
}
