package com.cyvizo.runstar.merchants.activity.merchants;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class DiscoveryCallDialogListener implements DialogInterface.OnClickListener {
	final DiscoveryActivity.RepairAdapter adapter;
	final String phoneNumber;

	DiscoveryCallDialogListener(
			DiscoveryActivity.RepairAdapter adapter,
			String phoneNumber) {
		this.adapter = adapter;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// ACTION_CALL places the call directly instead of opening the dialer, so the app needs the
		// CALL_PHONE permission.
		Intent intent = new Intent("android.intent.action.CALL");
		intent.setData(Uri.parse("tel:" + phoneNumber));
		adapter.context.startActivity(intent);
	}
}
