/*
 * Stand-in for the Baidu map SDK's MarkerOptions, used because no registry serves the SDK:
 * what BaiduMap.addOverlay builds a Marker from. Nothing is drawn, so only the position is kept.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions {

	LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		return this;
	}
}
