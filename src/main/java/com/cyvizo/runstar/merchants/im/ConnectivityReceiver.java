/*
 * Broadcast receiver tied to the running CoreService that reacts to connectivity changes by asking
 * ConnectivityManager for the active network. When there is no active network it disconnects the
 * service's IM manager. When a connected network is reported it only logs on this path.
 */
package com.cyvizo.runstar.merchants.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.cyvizo.runstar.merchants.im.util.ImLogger;
import com.cyvizo.runstar.merchants.im.service.CoreService;

/**
 * 
 * @类描述：实现网络状态的监听，网络不可用时断开Im连接。
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	private final CoreService coreService;
	private String tag = ConnectivityReceiver.class.getName();

	public ConnectivityReceiver(CoreService service) {
		super();
		this.coreService = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ImLogger.log(tag, "ConnectivityReceiver.onReceive()...", null);
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when no default network is active, and that is the case treated here as
		// loss of network.
		NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();

		if (activeNetworkInfo != null) {
			if (activeNetworkInfo.isConnected()) {
				Log.i(tag, "Network connected");
				if (coreService.getImManager()!=null && !coreService.getImManager().isConnected()
						&& coreService.getTaskCounter().count>0
						) {
				}
			}
		} else {
			Log.e(tag, "Network unavailable");
			// This branch assumes the service's IM manager already exists, since it calls
			// disconnect without a null check.
			coreService.getImManager().disconnect();
		}
	}
}
