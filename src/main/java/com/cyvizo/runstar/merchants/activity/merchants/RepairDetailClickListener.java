/*
 * Opens RepairListDetailActivity for one repair id, passed as the repairID extra, then closes the
 * map's info window. The context must be an Activity, because the start uses
 * startActivityForResult with request code 0x01.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class RepairDetailClickListener implements android.view.View.OnClickListener {
	final NearMapView mapView;
	final String repairId;
	final Context context;
	RepairDetailClickListener(NearMapView mapView, String repairId, Context context) {
		this.mapView = mapView;
		this.repairId = repairId;
		this.context = context;
	}
	
	public void onClick(View v) {	
			
		
		Intent intent = new Intent();
		intent.putExtra("repairID", repairId);
		intent.setClass(context, RepairListDetailActivity.class);
		((Activity)context).startActivityForResult(intent, 0x01);
		mapView.baiduMap.hideInfoWindow();	
	}
	
}
