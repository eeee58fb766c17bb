/*
 * Runnable that queries ChatMessageStore for messages between fromUser and toUser using the
 * panel's msgType and pager. It posts the list as obj of a what 1 message to messageHandler.
 * msgType and pager are read when run executes, not when the task is built.
 */
package com.cyvizo.runstar.merchants.chat;

import android.os.Message;

import com.cyvizo.runstar.merchants.im.db.ChatMessageStore;
import com.cyvizo.runstar.merchants.im.entity.ChatMsg;

import java.util.ArrayList;

class MessageLoadTask implements Runnable {
  final ChatPannel pannel;
  final ChatMessageStore messageStore;
  final String fromUser;
  final String toUser;

  MessageLoadTask(ChatPannel pannel, ChatMessageStore messageStore, String fromUser, String toUser) {
    this.pannel = pannel;
    this.messageStore = messageStore;
    this.fromUser = fromUser;
    this.toUser = toUser;
  }

  @Override
  public void run() {
    ArrayList<ChatMsg> messages = this.messageStore.queryMessages(this.fromUser, this.toUser, this.pannel.msgType, this.pannel.pager);
    Message message = this.pannel.messageHandler.obtainMessage(1, messages);
    this.pannel.messageHandler.sendMessage(message);
  }
}
