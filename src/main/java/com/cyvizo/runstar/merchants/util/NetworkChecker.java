/*
 * Lazily created singleton that checks through ConnectivityManager whether an active, available
 * network exists, and logs either outcome. The context from the first getInstance call is kept for
 * the life of the instance, and later calls ignore their argument.
 */
package com.cyvizo.runstar.merchants.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

    public static NetworkChecker instance;
    private Context context;
    private static final String logTag = NetworkChecker.class.getName();

    public static NetworkChecker getInstance(Context context) {
            if (instance == null) {
                    instance = new NetworkChecker(context);
            }
            return instance;
    }

    private NetworkChecker(Context context) {
            this.context = context;
    }

    public boolean isNetworkAvailable() {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            // No active network, or one reported as unavailable, counts as offline.
            if (networkInfo == null || !networkInfo.isAvailable()) {
                    Logger.error(logTag, "网络异常，请检查网络连接！");
                    return false;
            }
            Logger.error(logTag, "网络连接正常！");
            return true;
    }
}
