/*
 * Map tap handler: a tap on the map itself closes any open info window, while POI taps return
 * false and are left unhandled.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class MapClickListener implements BaiduMap.OnMapClickListener {
	
	final NearMapView mapView;
	
	MapClickListener(NearMapView view) {
		this.mapView = view;
	}
	
	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		
		return false;
	}

	@Override
	public void onMapClick(LatLng arg0) {
		
		mapView.baiduMap.hideInfoWindow();		
	}

}
