/*
 * Runs the app update check. checkUpdate shows a loading dialog and posts to the version URL with
 * UpdateResponseHandler as callback, which shows the update dialog, reports no update or reports
 * failure. The dialog's buttons, DownloadClickListener and CancelClickListener, read this object's
 * package-level context, callback and updateDialog fields. The optional UpdateCallback hears when
 * a download starts, when the dialog closes and when the check fails.
 */
package com.cyvizo.runstar.merchants.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.cyvizo.runstar.merchants.activity.BaseContextHelper;
import com.cyvizo.runstar.merchants.im.config.ApiConfig;
import com.cyvizo.runstar.merchants.im.util.ChatUtil;
import com.cyvizo.runstar.merchants.view.LoadingDialog;

import java.util.HashMap;

public class UpdateChecker {

    /**
     * Created lazily by showProgress and set to null on dismiss, so the next showProgress builds a
     * fresh dialog with that call's cancelable flag.
     */
    protected LoadingDialog progressDialog = null;
    Dialog updateDialog;
    ToastHelper toaster;
    Context context;
    UpdateCallback callback;

    /**
     * Sent to the download service as the downloadStyle extra; it defaults to 0.
     */
    private int downloadStyle;
    private boolean showUpToDateTip = true;

    public UpdateChecker(Context context) {
        this.context = context;
        this.toaster = new ToastHelper(context);
    }

    public UpdateChecker(Context context, UpdateCallback callback) {
        this(context);
        this.callback = callback;
    }

    protected void showProgress(String msg, boolean cancelable) {
        if (this.progressDialog == null) {
            this.progressDialog = LoadingDialog.create(this.context, cancelable);
        }

        if (!TextUtils.isEmpty(msg)) {
            this.progressDialog.setMessage(msg);
        }
        this.progressDialog.show();
    }

    protected void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    public void checkUpdate() {
        showProgress("", false);
        
        // The context must be an Activity for this cast to succeed.
        BaseContextHelper helper = new BaseContextHelper((Activity) this.context);
        helper.postForm(ApiConfig.CHECK_VERSION_URL + "?" + ChatUtil.buildQueryString(), new HashMap<String, String>(), false);
        helper.setCallback(new UpdateResponseHandler(this));
    }

    /**
     * Shows the up-to-date toast unless setShowUpToDateTip(false) was called, then reports the
     * dialog as closed. updateDialog is still null if no update dialog was ever shown.
     */
    public void onNoUpdate() {
        if (this.showUpToDateTip) {
            toaster.showToast("已是最新版本，还是再等等吧！");
        }
        if (this.callback != null) {
            this.callback.onDialogClosed(updateDialog);
        }
    }

    public void showUpdateDialog(String downloadUrl, String content) {
        Logger.error("donewVersionUpdate" , downloadUrl);
        // Two-button dialog: Update starts the download and Cancel cancels. Because isCancelable
        // is false, both buttons stay and outside touches close the dialog.
        updateDialog = AppUtils.showAlertDialog(this.context, "发现新版本", content, "更新","取消",new DownloadClickListener(this, downloadUrl), new CancelClickListener(this), false);
        updateDialog.show();
    }

    public void setShowUpToDateTip(boolean showUpToDateTip) {
        this.showUpToDateTip = showUpToDateTip;
    }

    public int getDownloadStyle() {
        return this.downloadStyle;
    }

    public void setDownloadStyle(int downloadStyle) {
        this.downloadStyle = downloadStyle;
    }

    public static abstract interface UpdateCallback {
        public abstract void onDownloadStarted();
        public abstract void onDialogClosed(Dialog dialog);
        public abstract void onUpdateFailed(String info);
    }

}
