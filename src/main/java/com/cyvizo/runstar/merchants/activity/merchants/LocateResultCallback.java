/*
 * Runs after a location fix started by NaviClickListener and launches navigation from the user's
 * position to the map's last point. It reads the stored location and address and checks both ends.
 * It then builds a two-node GCJ02 route and hands it to the navigation manager, with a
 * NaviRoutePlanListener that keeps the end node.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.app.Activity;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.cyvizo.runstar.merchants.activity.map.LocationHelper;
import com.cyvizo.runstar.merchants.util.InputParsers;
import com.cyvizo.runstar.merchants.util.ToastHelper;

import java.util.ArrayList;

class LocateResultCallback implements LocationHelper.LocateCallback {
	final NaviClickListener parent;
	
	LocateResultCallback(NaviClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onLocated() {

		
		String location = parent.mapView.locationPrefs.getLocation();
		String address = parent.mapView.locationPrefs.getAddress();
		
		LatLng myLocation = InputParsers.parseLatLng(location);
		
		if(myLocation == null) {
			new ToastHelper(parent.context).showToast("无法定位到你的位置，导航失败!");
			return;
		}
		
		// A destination with longitude 0 counts as unknown, the same as a null point.
		if(parent.mapView.lastLatLng == null || parent.mapView.lastLatLng.longitude == 0) {			
			new ToastHelper(parent.context).showToast("无法定位目的地，导航失败!");
			return;
		}
		
		ArrayList<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
		
	
		BNRoutePlanNode sNode = new BNRoutePlanNode(myLocation.longitude, myLocation.latitude,
				address, null, BNRoutePlanNode.CoordinateType.GCJ02);
		
		BNRoutePlanNode eNode = new BNRoutePlanNode(parent.mapView.lastLatLng.longitude, parent.mapView.lastLatLng.latitude,
				parent.address, null, BNRoutePlanNode.CoordinateType.GCJ02);
		
		list.add(sNode);
		list.add(eNode);
		
		// Navigation starts only if the manager reports its native library as loaded; otherwise a
		// failure toast is shown.
		if (sNode != null && eNode != null && BaiduNaviManager.getInstance().isNaviSoLoadSuccess()) {
			
			BaiduNaviManager.getInstance().launchNavigator(
					(Activity) parent.mapView.getContext(), list, 1, true, new NaviRoutePlanListener(this, eNode));
		} else {
			new ToastHelper(parent.context).showToast("导航失败!");
		}
		
		// Reached after either launch outcome, but not after the early returns above.
		parent.mapView.baiduMap.hideInfoWindow();
		
	}


	
}
