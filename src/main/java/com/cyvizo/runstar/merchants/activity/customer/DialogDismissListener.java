/*
 * Dialog button listener that only dismisses the dialog it is attached to, whichever button was
 * pressed.
 */
package com.cyvizo.runstar.merchants.activity.customer;

import android.content.DialogInterface;

	class DialogDismissListener implements DialogInterface.OnClickListener {
		final ReportListActivity.ReportAdapter adapter;

		DialogDismissListener(ReportListActivity.ReportAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
