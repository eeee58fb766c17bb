/*
 * Handles a failed Volley request tagged with a request code. It logs the error and turns it into
 * a user message through the helper's error messages. With a callback set, the callback gets
 * onFailure with that message and code, followed by a confirm dialog (message type 3); without
 * one, only a toast (type 5) is shown.
 */
package com.cyvizo.runstar.merchants.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvizo.runstar.merchants.util.Logger;

class IndexedErrorResponseListener implements Response.ErrorListener {
    final int requestCode;
    final BaseContextHelper helper;

    IndexedErrorResponseListener(BaseContextHelper helper,int requestCode) {
        this.helper = helper;
        this.requestCode = requestCode;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.errorWithException(BaseContextHelper.logTag, "onErrorResponse:" + error.getMessage(), error);
        String errorMessage = helper.errorMessages.getErrorMessage(error);
        if (helper.callback != null) {
            helper.callback.onFailure(errorMessage, requestCode);
            helper.sendMessage(errorMessage, 3);
        } else {
            helper.sendMessage(errorMessage, 5);
        }
    }
}
