/*
 * Long-press handler. It converts the raw content with ChatUtil.parseText and opens the adapter's
 * operation dialog with that text, the message id and the list position. Returning false reports
 * the long click as not consumed.
 */
package com.cyvizo.runstar.merchants.chat;

import android.view.View;

import com.cyvizo.runstar.merchants.im.entity.ChatMsg;
import com.cyvizo.runstar.merchants.im.util.ChatUtil;

class MessageLongClickListener implements View.OnLongClickListener {
  final ChatAdapter adapter;
  final String content;
  final ChatMsg msg;
  final int position;

  MessageLongClickListener(ChatAdapter adapter, String content, ChatMsg msg, int position) {
    this.adapter = adapter;
    this.content = content;
    this.msg = msg;
    this.position = position;
  }

  @Override
  public boolean onLongClick(View view) {
    String text = ChatUtil.parseText(this.content);
    this.adapter.showOperationDialog(text, this.msg.getId(), this.position);
    return false;
  }
}
