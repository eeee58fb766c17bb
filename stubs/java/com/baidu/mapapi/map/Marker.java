/*
 * Stand-in for the Baidu map SDK's Marker, used because no registry serves the SDK:
 * a marker added to BaiduMap, with its position, icon and extra info.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {

	private final LatLng position;
	private final BitmapDescriptor icon;
	private final int zIndex;
	private Bundle extraInfo;

	Marker(MarkerOptions options) {
		this.position = options.position;
		this.icon = options.icon;
		this.zIndex = options.zIndex;
	}

	public LatLng getPosition() {
		return position;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}
}
