/*
 * Dialog button handler that closes the repair detail activity by calling finish, whatever button
 * was pressed.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.content.DialogInterface;

class RepairDetailFinishListener implements DialogInterface.OnClickListener {
	final RepairListDetailActivity activity;

	RepairDetailFinishListener(RepairListDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.finish();

	}
}
