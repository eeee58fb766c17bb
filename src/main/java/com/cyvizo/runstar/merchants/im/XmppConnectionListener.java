package com.cyvizo.runstar.merchants.im;

import com.cyvizo.runstar.merchants.im.util.ImLogger;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;

/**
 * 连接状态监听。同一账号在别处登录时服务器以流错误 conflict 断开连接，此时发出状态 2014。
 */
class XmppConnectionListener implements ConnectionListener {
	private static final String TAG = XmppConnectionListener.class.getName();
	private final XmppManager manager;

	XmppConnectionListener(XmppManager manager) {
		this.manager = manager;
	}

	@Override
	public void connectionClosed() {
		ImLogger.log(TAG, "connectionClosed");
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		ImLogger.log(TAG, "connectionClosedOnError", e);
		if (e instanceof XMPPException) {
			StreamError error = ((XMPPException) e).getStreamError();
			if (error != null && "conflict".equals(error.getCode())) {
				manager.sendStatusBroadcast(2014);
			}
		}
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	@Override
	public void reconnectionSuccessful() {
		ImLogger.log(TAG, "reconnectionSuccessful");
	}

	@Override
	public void reconnectionFailed(Exception e) {
		ImLogger.log(TAG, "reconnectionFailed", e);
	}
}
