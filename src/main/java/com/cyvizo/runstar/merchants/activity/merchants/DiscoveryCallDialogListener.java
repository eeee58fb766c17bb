/*
 * Dialog button handler that starts a phone call to the captured number, whichever button was
 * pressed, by sending an ACTION_CALL intent through the given context.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class DiscoveryCallDialogListener implements DialogInterface.OnClickListener {
	final Context context;
	final String phoneNumber;

	public DiscoveryCallDialogListener(
			Context context,
			String phoneNumber) {
		this.context = context;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("android.intent.action.CALL");
		// The number is prefixed with the tel: scheme, so 12345 becomes the URI tel:12345.
		intent.setData(Uri.parse("tel:" + phoneNumber));
		context.startActivity(intent);
	}
}
