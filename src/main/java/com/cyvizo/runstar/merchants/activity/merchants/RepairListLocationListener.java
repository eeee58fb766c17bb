package com.cyvizo.runstar.merchants.activity.merchants;

import com.baidu.location.BDLocation;
import com.cyvizo.runstar.merchants.service.LocationHelper;

class RepairListLocationListener implements LocationHelper.LocationCallback {
	final RepairListActivity activity;
	final LocationHelper locationService;

	RepairListLocationListener(RepairListActivity activity,
			LocationHelper locationService) {
		this.activity = activity;
		this.locationService = locationService;
	}

	@Override
	public void onLocation(BDLocation loc) {
		// The "lat,lng" location is read from contextHelper, not from loc.
		activity.location = activity.contextHelper.getCacheHelper().getLocation();
		activity.hideProgress();
		locationService.checkOfflineMap();
		activity.mapView.showMyLocation();
		// loadPage runs last, after the location is set and the map shows the position.
		activity.loadPage();
	}

	@Override
	public void onFailure() {
		activity.contextHelper.tipHelper.showToastDuration("定位失败", true);
		// On failure the location is not updated and no page is loaded.
		activity.hideProgress();
	}
}
