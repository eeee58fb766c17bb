/*
 * Unbound service that, while running, listens for connectivity-change broadcasts through a
 * NetworkConnectivityReceiver built with this service. onCreate prepares the connectivity manager
 * and the outgoing package-limited intent before registering. onDestroy unregisters the same
 * receiver instance.
 */
package com.cyvizo.runstar.merchants.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;

import com.cyvizo.runstar.merchants.util.IntentHelper;

/**
 * 网络状态监听服务：网络变化时广播 IntentHelper.serviceClassName，附带 "isConnected"
 */
public class NetworkStateService extends Service {
	static final String TAG = NetworkStateService.class.getName();

	ConnectivityManager connectivityManager;

	NetworkInfo networkInfo;

	boolean connected;

	Intent connectionIntent;

	private NetworkConnectivityReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		connectionIntent = new Intent(IntentHelper.serviceClassName);
		// Limited to this package, matching the helpers' receivers registered as not exported.
		connectionIntent.setPackage(getPackageName());
		receiver = new NetworkConnectivityReceiver(this);
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// From API 33 the exported flag can be passed; RECEIVER_NOT_EXPORTED keeps other apps from
		// sending to this receiver, while system connectivity broadcasts still reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
