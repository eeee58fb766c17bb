/*
 * Handles the version-check response for UpdateChecker. A successful reply with data compares the
 * server version with the installed one and shows the update dialog on any difference. Success
 * without data reports the info text as a failure, and an unsuccessful reply counts as no update.
 */
package com.cyvizo.runstar.merchants.util;

import com.cyvizo.runstar.merchants.activity.BaseContextHelper;

import org.json.JSONObject;

class UpdateResponseHandler implements BaseContextHelper.ResponseCallback {
    
    final UpdateChecker owner;
    
    UpdateResponseHandler(UpdateChecker updateChecker){
        this.owner = updateChecker;
    }
    
    @Override
    public void onResponse(JSONObject json, int start, boolean success) {
        double appVersion = AppUtils.getAppVersion(this.owner.context);
        if (success) {
            String info = json.optString(ParseData.Base.RP_INFO);
            JSONObject data = json.optJSONObject(ParseData.Base.RP_DATA);
            if (data != null) {
                double serverVersion = Double.parseDouble(JsonUtils.getString(data, "version"));// 服务器版本
                String downloadurl = JsonUtils.getString(data, "downloadurl");
                String content = JsonUtils.getString(data, "content");
                // Any inequality triggers the dialog, so a server version below the installed one
                // also offers an update. Example: installed 2.1 and server 2.0 shows the dialog.
                if (appVersion != serverVersion) {
                    this.owner.showUpdateDialog(downloadurl, content);
                } else {
                    this.owner.onNoUpdate();
                }

            } else {
                if (this.owner.callback != null) {
                    this.owner.callback.onUpdateFailed(info);
                }
                this.owner.toaster.showMessage(info);
            }
        } else {
            this.owner.onNoUpdate();
        }

        // The loading dialog is dismissed after whichever branch ran.
        this.owner.dismissProgress();
    }

    @Override
    public void onFailure(String info, int start) {
        // On a request failure, only the loading dialog is closed; no callback is told.
        this.owner.dismissProgress();
    }

}
