/*
 * Forwards a JSONObject response to the helper's handleResponse with its stored request code, but
 * first writes the whole JSON text to the debug log. A null response is neither logged nor
 * forwarded, and a response that is not a JSONObject fails the cast.
 */
package com.cyvizo.runstar.merchants.activity;

import com.android.volley.Response;
import com.cyvizo.runstar.merchants.util.Logger;

import org.json.JSONObject;

class LoggingIndexedJsonResponseListener implements Response.Listener {
    final int requestCode;
    final BaseContextHelper helper;

    LoggingIndexedJsonResponseListener(BaseContextHelper helper,int requestCode) {
        this.helper = helper;
        this.requestCode = requestCode;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject)response);
    }

    public void handleResponse(JSONObject object) {
        if(object != null){
            Logger.debug(BaseContextHelper.logTag, object.toString());
            helper.handleResponse(object, requestCode);
        }
    }
}
