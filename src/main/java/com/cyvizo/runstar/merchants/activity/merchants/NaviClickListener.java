/*
 * Navigation button handler that stores the map view, context and destination address. On click it
 * starts a location request, and LocateResultCallback reads these fields.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.content.Context;
import android.view.View;

import com.cyvizo.runstar.merchants.activity.map.LocationHelper;

class NaviClickListener implements android.view.View.OnClickListener {
	
	final String address;
	final Context context;
	final NearMapView mapView;
	
	NaviClickListener(NearMapView mapView, Context context, String address) {
		this.mapView = mapView;
		this.context = context;
		this.address = address;
	}
	
	
	
	public void onClick(View v) {
		
		LocationHelper.locate(context, new LocateResultCallback(this));
		
	}
}
