package com.cyvizo.runstar.merchants.im;

import android.telephony.PhoneStateListener;

import com.cyvizo.runstar.merchants.im.service.CoreService;
import com.cyvizo.runstar.merchants.im.util.ImLogger;

/**
 * 监听数据连接状态的变化，只记录日志；网络断开时由 ConnectivityReceiver 断开聊天连接。
 */
public class PhoneStateMonitor extends PhoneStateListener {
	private static final String TAG = PhoneStateMonitor.class.getName();
	private final CoreService coreService;

	public PhoneStateMonitor(CoreService coreService) {
		this.coreService = coreService;
	}

	@Override
	public void onDataConnectionStateChanged(int state) {
		ImLogger.log(TAG, "onDataConnectionStateChanged: " + state);
	}
}
