/*
 * A Volley RequestFilter that matches a request when its error listener is one of three listener
 * types holding the given BaseContextHelper, so a queue call such as cancelAll can act on that
 * helper's requests alone.
 */
package com.cyvizo.runstar.merchants.activity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

/**
 * Matches the requests that one helper sent through postRequest, postForm or postParams.
 */
class HelperRequestFilter implements RequestQueue.RequestFilter {
    final BaseContextHelper helper;

    HelperRequestFilter(BaseContextHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean apply(Request<?> request) {
        Response.ErrorListener listener = request.getErrorListener();
        // The helper is matched by identity; any other listener type never matches, and neither
        // does a null listener, because instanceof is false for null.
        return listener instanceof IndexedErrorResponseListener && ((IndexedErrorResponseListener) listener).helper == helper
                || listener instanceof LoggingIndexedErrorListener && ((LoggingIndexedErrorListener) listener).helper == helper
                || listener instanceof LoggingErrorResponseListener && ((LoggingErrorResponseListener) listener).helper == helper;
    }
}
