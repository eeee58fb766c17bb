/*
 * Queued task that, when a connection exists, removes the manager's packet listener, closes the
 * connection and broadcasts the logout action. It then calls runNextTask whether or not it
 * disconnected, so the manager's serial task queue moves on.
 */
package com.cyvizo.runstar.merchants.im;

import com.cyvizo.runstar.merchants.im.util.ImLogger;

/**
 * A runnable task that disconnects from the XMPP server.
 */
class DisconnectTask implements Runnable {
    final XmppManager manager;

    DisconnectTask(XmppManager xmppManager) {
        this.manager = xmppManager;
    }

    @Override
    public void run() {
        //Disconnect from the XMPP server
        if (manager.isConnected()) {
            ImLogger.log(XmppManager.TAG, "terminatePersistentConnection()... run()");
            manager.getConnection().removePacketListener(manager.getPacketListener());
            manager.getConnection().disconnect();
            ImLogger.log(XmppManager.TAG, "terminatePersistentConnection disconnect()...");

            manager.sendServiceBroadcast();
        }
        manager.runNextTask();
    }
}
