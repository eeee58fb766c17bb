package com.cyvizo.runstar.merchants.activity.customer;

import com.baidu.location.BDLocation;
import com.cyvizo.runstar.merchants.service.LocationHelper;

class ReportLocationListener implements LocationHelper.LocationCallback {
	final ReportNew activity;

	ReportLocationListener(ReportNew activity) {
		this.activity = activity;
	}

	@Override
	public void onLocation(BDLocation location) {
		// Both outcomes call hideProgress first, and only a successful fix goes on to
		// fillLocation.
		activity.hideProgress();
		activity.fillLocation();

	}

	@Override
	public void onFailure() {
		activity.hideProgress();
		activity.contextHelper.tipHelper.showToast("定位失败");

	}
}
