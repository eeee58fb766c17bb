/*
 * Listens for connectivity changes on behalf of NetworkStateService, updating its networkInfo and
 * connected fields and rebroadcasting the result through the service's connectionIntent with an
 * "isConnected" extra.
 */
package com.cyvizo.runstar.merchants.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.cyvizo.runstar.merchants.util.Logger;

class NetworkConnectivityReceiver extends BroadcastReceiver {
    final NetworkStateService service;

    NetworkConnectivityReceiver(NetworkStateService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            Log.d(NetworkStateService.TAG, "网络状态已经改变");
            // Without a connectivityManager, the previous networkInfo is kept, so the state below
            // is judged from the last known network.
            if (service.connectivityManager != null) {
                service.networkInfo = service.connectivityManager.getActiveNetworkInfo();
            }
            if (service.networkInfo != null && service.networkInfo.isAvailable()) {
                Logger.error(NetworkStateService.TAG, "网络连接正常！");
                service.connected = true;
            } else {
                Logger.error(NetworkStateService.TAG, "网络异常，请检查网络连接！");
                service.connected = false;
            }
            // The same connectionIntent object is reused for every change, and its extra is
            // overwritten each time.
            service.connectionIntent.putExtra("isConnected", service.connected);
            service.sendBroadcast(service.connectionIntent);
        }
    }

}
