/*
 * Centers the map on one row's marker, reading the LatLng stored under latLng in the activity's
 * markers list at the captured position.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

class RepairListMapClickListener implements View.OnClickListener {
	final RepairListActivity.RepairListAdapter adapter;
	final int position;

	RepairListMapClickListener(
			RepairListActivity.RepairListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		LatLng latLng = (LatLng) adapter.activity.markers.get(position).get("latLng");
		// A latitude of exactly 0 is treated as an unusable address and only a toast is shown.
		// Otherwise focusMarker gets the LatLng, the position and 11.0F, and the drag layout
		// collapses.
		if (latLng.latitude == 0) {
			adapter.activity.contextHelper.tipHelper.showToast("地址有误，无法找到该位置");
		} else {
			adapter.activity.mapView.focusMarker(
					(LatLng) adapter.activity.markers.get(position).get("latLng"), position, 11.0F);
			adapter.activity.dragLayout.collapse();
		}
	}
}
