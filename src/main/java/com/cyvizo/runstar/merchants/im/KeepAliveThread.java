package com.cyvizo.runstar.merchants.im;

import com.cyvizo.runstar.merchants.im.util.ImLogger;

import org.jivesoftware.smack.packet.IQ;

/**
 * 登录后每隔一段时间向服务器发一个 ping（XEP-0199），使连接不因空闲被断开。
 */
class KeepAliveThread extends Thread {
	private static final String TAG = KeepAliveThread.class.getName();
	private static final long INTERVAL = 60 * 1000L;
	private final XmppManager manager;

	KeepAliveThread(XmppManager manager) {
		this.manager = manager;
		setName("KeepAliveThread");
		setDaemon(true);
	}

	@Override
	public void run() {
		while (!isInterrupted()) {
			try {
				Thread.sleep(INTERVAL);
			} catch (InterruptedException e) {
				return;
			}
			if (manager.isLoggedIn()) {
				ImLogger.log(TAG, "ping");
				manager.getConnection().sendPacket(new PingIQ());
			}
		}
	}

	private static class PingIQ extends IQ {
		PingIQ() {
			setType(IQ.Type.GET);
		}

		@Override
		public String getChildElementXML() {
			return "<ping xmlns=\"urn:xmpp:ping\"/>";
		}
	}
}
