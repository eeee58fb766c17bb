/*
 * Starts the SelectedDistrict screen for a result with request code 1. The result comes back
 * through DiscoveryActivity's onActivityResult.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.content.Intent;
import android.view.View;

class OpenDistrictListener implements View.OnClickListener {
	final DiscoveryActivity activity;

	OpenDistrictListener(DiscoveryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this.activity, SelectedDistrict.class);
		activity.startActivityForResult(intent, 1);
	}

}
