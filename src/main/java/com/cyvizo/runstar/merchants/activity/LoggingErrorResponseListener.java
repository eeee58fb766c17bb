/*
 * Follows the same error path as the indexed listeners, but without a request code. The error is
 * logged and converted to text by the helper's error messages. The callback's onFailure then
 * receives -1 and a confirm dialog (type 3) follows; with no callback, only a toast (type 5)
 * appears.
 */
package com.cyvizo.runstar.merchants.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvizo.runstar.merchants.util.Logger;

class LoggingErrorResponseListener implements Response.ErrorListener {
    final BaseContextHelper helper;

    LoggingErrorResponseListener(BaseContextHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.errorWithException(BaseContextHelper.logTag, "onErrorResponse:" + error.getMessage(), error);
        String errorMessage = helper.errorMessages.getErrorMessage(error);
        if (helper.callback != null) {
            helper.callback.onFailure(errorMessage, -1);
            helper.sendMessage(errorMessage, 3);
        } else {
            helper.sendMessage(errorMessage, 5);
        }
    }
}
