/*
 * Update-check callback for RepairListActivity. Closing the dialog and starting a download are
 * ignored. An update failure only hides the activity's progress indicator.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.app.Dialog;

import com.cyvizo.runstar.merchants.util.UpdateChecker;

class RepairListDialogCallback implements UpdateChecker.UpdateCallback {
	final RepairListActivity activity;
	
	RepairListDialogCallback(RepairListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDialogClosed(final Dialog activeDialog) {
	}
	
	@Override
	public void onDownloadStarted() {
	}
	
	@Override
	public void onUpdateFailed(String errorMsg) {
		this.activity.hideProgress();
	}
}
