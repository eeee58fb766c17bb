/*
 * Positive handler for the update dialog: it starts the download service by its action, passes the
 * URL and the checker's download style as extras, limits the intent to this app's package, and
 * shows a start toast.
 */
package com.cyvizo.runstar.merchants.util;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyvizo.runstar.merchants.service.DownloadUpdateService;

class DownloadClickListener implements DialogInterface.OnClickListener {
    final UpdateChecker owner;
    final String url;
    
    DownloadClickListener(UpdateChecker updateChecker,String url){
        this.owner = updateChecker;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog,int which) {
        Intent i = new Intent(DownloadUpdateService.DOWNLOAD_ACTION);
        i.putExtra("url", this.url);
        i.putExtra("downloadStyle", this.owner.getDownloadStyle());
        i.setPackage(AppUtils.getPackageName(this.owner.context));
        this.owner.context.startService(i);
        new ToastHelper(this.owner.context).showToast("开始下载");

        // With a callback set, the open dialog is left for the callback to handle; without one, it
        // is dismissed here.
        if (this.owner.callback != null) {
            this.owner.callback.onDownloadStarted();
        } else {
            dialog.dismiss();
        }
    }
}
