/*
 * Background thread that downloads one file through ChatUtil.downloadFile. It posts the String
 * result as obj of a new Message, with what left at 0, to the adapter's handler.
 */
package com.cyvizo.runstar.merchants.chat;

import android.os.Message;

import com.cyvizo.runstar.merchants.im.util.ChatUtil;

class FileLoadThread extends Thread {
  final ChatAdapter adapter;
  final String filePath;
  final String fileName;

  FileLoadThread(ChatAdapter adapter, String filePath, String fileName) {
    this.adapter = adapter;
    this.filePath = filePath;
    this.fileName = fileName;
  }

  @Override
  public void run() {
    String result = ChatUtil.downloadFile(this.adapter.context, this.filePath, this.fileName);
    Message message = new Message();
    message.obj = result;
    this.adapter.handler.sendMessage(message);
  }
}
