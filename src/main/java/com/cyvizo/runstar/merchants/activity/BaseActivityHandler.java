/*
 * Shows and hides feedback UI for an activity, driven by messages posted to its looper: a shared
 * loading dialog, confirm dialogs and toasts. The message's what code picks the kind of feedback,
 * and msg.obj supplies the text. Messages are dropped once the helper is null or its activity is
 * finishing, and any exception is logged rather than thrown. A counter lets overlapping requests
 * share one loading dialog, and dismissAll tears everything down and resets that counter.
 */
package com.cyvizo.runstar.merchants.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.util.Logger;
import com.cyvizo.runstar.merchants.util.ToastHelper;
import com.cyvizo.runstar.merchants.view.LoadingDialog;

public class BaseActivityHandler extends Handler {
    String TAG = "BaseActivityHandler";
    protected Dialog dialog;
    BaseContextHelper helper;
    private LoadingDialog progressDialog;

    public BaseActivityHandler(Looper looper, BaseContextHelper helper) {
        super(looper);
        this.helper = helper;
    }

    /**
     * Counts show-loading messages not yet matched by an end message. The loading dialog closes
     * only when this falls to zero or below.
     */
    int pendingCount = 0;

    @Override
    public void handleMessage(Message msg) {
        try {
            if (helper == null || helper.isActivityFinishing()) return;
            // Codes 2 to 5 need a non-null msg.obj, because its toString supplies the text; a null
            // obj throws and ends in the outer catch.
            switch (msg.what) {
                case 1: // 请求结束，关闭加载框
                    // Example: two show messages raise the count to 2. The first end message
                    // leaves 1 and the dialog stays; the second leaves 0 and dismisses it.
                    pendingCount--;
                    if (pendingCount <= 0 && progressDialog != null) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2: // 显示加载框
                    // A new dialog is created only when nothing is pending, so overlapping
                    // requests reuse the one already shown.
                    if (pendingCount <= 0) {
                        progressDialog = LoadingDialog.createDialog(helper.getActivity());
                        progressDialog.setMessage(msg.obj.toString());
                        if (!helper.isActivityFinishing()) {
                            try {
                                progressDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Clears any negative count left by surplus end messages, so the increment
                        // below starts from 1.
                        pendingCount = 0;
                    }

                    pendingCount++;
                    if (progressDialog != null) {
                        progressDialog.setCancelable(true);
                    }
                    break;
                case 4: // 提示对话框，确认后关闭界面
                    // The confirm button runs FinishClickListener, which finishes the activity.
                    dialog = AppUtils.showConfirmDialog(helper.getActivity(), null, msg.obj.toString(), new FinishClickListener(this));
                    dialog.show();
                    break;
                case 3: // 提示对话框
                    dialog = AppUtils.showConfirmDialog(helper.getActivity(), null, msg.obj.toString(), null);
                    dialog.show();
                    break;
                case 5: // Toast提示
                    ToastHelper toastHelper = new ToastHelper(helper.getActivity());
                    toastHelper.showMessage(msg.obj.toString());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.errorWithException(TAG, "BaseActivityHandler", e);
        }
    }

    /**
     * Closes both dialogs, drops the references and zeroes the count, so the next show message
     * creates a fresh loading dialog.
     */
    public void dismissAll() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            pendingCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
