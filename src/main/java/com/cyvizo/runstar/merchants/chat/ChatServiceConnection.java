/*
 * Connects the chat panel to the remote plugin service. On connect it wraps the binder, registers
 * the panel's toUser with setChatUser and only then marks serviceBound, so a RemoteException
 * leaves pluginService set but serviceBound false. On disconnect both fields are cleared.
 */
package com.cyvizo.runstar.merchants.chat;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvizo.ipc.aidl.PluginService;

class ChatServiceConnection implements ServiceConnection {
  final ChatPannel pannel;

  ChatServiceConnection(ChatPannel pannel) {
    this.pannel = pannel;
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    this.pannel.serviceBound = false;
    this.pannel.pluginService = null;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder) {
    this.pannel.pluginService = PluginService.ChatServiceStub.asInterface(binder);
    try {
      this.pannel.pluginService.setChatUser(this.pannel.toUser);
      this.pannel.serviceBound = true;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }
}
