/*
 * Passes a successful Volley response on to the helper's handleResponse, with the request code
 * fixed at construction. The response must be a JSONObject, since it is cast; null responses are
 * dropped.
 */
package com.cyvizo.runstar.merchants.activity;

import com.android.volley.Response;

import org.json.JSONObject;

class IndexedJsonResponseListener implements Response.Listener {
    final int requestCode;
    final BaseContextHelper helper;

    IndexedJsonResponseListener(BaseContextHelper helper,int requestCode) {
        this.helper = helper;
        this.requestCode = requestCode;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject)response);
    }

    public void handleResponse(JSONObject object) {
        if(object != null){
            helper.handleResponse(object, requestCode);
        }
    }
}
