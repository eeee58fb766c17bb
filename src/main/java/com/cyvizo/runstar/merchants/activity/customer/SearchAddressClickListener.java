/*
 * Opens SearchAddressActivity with ReportNew's currentAddress as the starting keyword and waits
 * under request code 10. The result carries the picked CommonData in its Data extra when one was
 * chosen.
 */
package com.cyvizo.runstar.merchants.activity.customer;

import android.content.Intent;
import android.view.View;

class SearchAddressClickListener implements View.OnClickListener {
	final ReportNew activity;

	SearchAddressClickListener(ReportNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("address", activity.currentAddress);
		intent.setClass(activity, SearchAddressActivity.class);
		activity.startActivityForResult(intent, 10);
	}
}
