/*
 * Marker tap handler that asks NearMapView to show the info window for the tapped marker,
 * returning true so the tap counts as consumed.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

class MapMarkerClickListener implements BaiduMap.OnMarkerClickListener {
	
	final NearMapView mapView;
	final Context context;
	
	MapMarkerClickListener(NearMapView view, Context context) {
		this.mapView = view;
		this.context = context;
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		mapView.showInfoWindow(context, marker);
		return true;
	}

}
