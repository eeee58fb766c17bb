/*
 * Receives update-checker callbacks for UserCenterActivity and hides its progress display when a
 * download starts or the update dialog closes; a failed update leaves progress untouched, because
 * onUpdateFailed has an empty body.
 */
package com.cyvizo.runstar.merchants.activity.user;

import android.app.Dialog;

import com.cyvizo.runstar.merchants.util.UpdateChecker;

class UserCenterDialogListener implements UpdateChecker.UpdateCallback {
    final UserCenterActivity activity;
    UserCenterDialogListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStarted() {
        activity.hideProgress();
    }

    @Override
    public void onDialogClosed(Dialog dialog) {
        activity.hideProgress();
    }

    @Override
    public void onUpdateFailed(String message) {
    }
}
