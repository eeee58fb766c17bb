/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the stored adapter is
 * never read.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.content.DialogInterface;

class DiscoveryDismissListener implements DialogInterface.OnClickListener {
	final DiscoveryActivity.RepairAdapter adapter;

	DiscoveryDismissListener(
			DiscoveryActivity.RepairAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
