/*
 * Runs on the thread that created the service's handler and turns DownloadThread's messages into
 * visible effects: installing the finished package, showing a failure toast, and passing each
 * state on to DownloadUpdateService.publishState.
 */
package com.cyvizo.runstar.merchants.service;

import android.os.Handler;
import android.os.Message;

import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.util.Logger;
import com.cyvizo.runstar.merchants.util.ToastHelper;

import java.io.File;

class DownloadHandler extends Handler {
    final DownloadUpdateService service;

    DownloadHandler(DownloadUpdateService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg != null) {
            // 2: download finished, 3: progress, 4: cancelled or failed
            switch (msg.what) {
                case 2:
                    // Resets the shared progress so that a later download starts reporting from
                    // zero again.
                    service.lastProgress = 0;
                    File apkFile = (File) msg.obj;
                    Logger.errorWithException("-------------2--------------", apkFile.getPath(), null);
                    AppUtils.installApk(apkFile, service.context);
                    // The service stops itself once installation has been handed off, and the
                    // state is still published afterward so the broadcast or notification learns
                    // that the download ended.
                    service.stopSelf();
                    service.publishState(msg.what, apkFile, 0);
                    break;
                case 3:
                    // Reports the service's lastProgress rather than msg.obj, so the initial
                    // message that onStartCommand sends with 0 shows whatever lastProgress
                    // currently holds.
                    service.publishState(msg.what, null, service.lastProgress);
                    break;
                case 4:
                    new ToastHelper(service.context).showToastDuration(msg.obj.toString(), false);
                    service.publishState(msg.what, null, 0);
            }

        }
    }
}
