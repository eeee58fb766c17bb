/*
 * Forwards a JSONObject response straight to the helper's callback after logging it at error
 * level, bypassing the helper's handleResponse. Nothing happens when either the callback or the
 * response is null, and the response must be a JSONObject for the cast to succeed.
 */
package com.cyvizo.runstar.merchants.activity;

import com.android.volley.Response;
import com.cyvizo.runstar.merchants.util.Logger;

import org.json.JSONObject;

class LoggingJsonResponseListener implements Response.Listener {
    final BaseContextHelper helper;

    LoggingJsonResponseListener(BaseContextHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject)response);
    }

    public void handleResponse(JSONObject object) {
        if (helper.callback != null && object != null) {
            Logger.error(BaseContextHelper.logTag, object.toString());
            // The request id is always -1 and isSuccess is always true here.
            helper.callback.onResponse(object, -1, true);
        }
    }
}
