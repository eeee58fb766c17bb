/*
 * Logs a failed Volley request with a "-onErrorResponse--" prefix and converts it to a user
 * message through the helper. It reports the message with the stored request code: to the
 * callback's onFailure followed by a confirm dialog (type 3), or, with no callback, as a toast
 * (type 5).
 */
package com.cyvizo.runstar.merchants.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvizo.runstar.merchants.util.Logger;

class LoggingIndexedErrorListener implements Response.ErrorListener {
    final int requestCode;
    final BaseContextHelper helper;

    LoggingIndexedErrorListener(BaseContextHelper helper,int requestCode) {
        this.helper = helper;
        this.requestCode = requestCode;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.errorWithException(BaseContextHelper.logTag, "-onErrorResponse--" + error.getMessage(), error);
        String errorMessage = helper.errorMessages.getErrorMessage(error);
        if (helper.callback != null) {
            helper.callback.onFailure(errorMessage, requestCode);
            helper.sendMessage(errorMessage, 3);
        } else {
            helper.sendMessage(errorMessage, 5);
        }
    }
}
