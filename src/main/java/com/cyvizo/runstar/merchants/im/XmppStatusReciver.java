/*
 * Passes the int status code from the "action" extra to the StatusNotifier singleton; an intent
 * without that extra passes -1.
 */
package com.cyvizo.runstar.merchants.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class XmppStatusReciver extends BroadcastReceiver{

	private static final String TAG = XmppStatusReciver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		int action = intent.getIntExtra("action", -1);
		StatusNotifier.getInstance().notifyStatus(action);
	}
}
