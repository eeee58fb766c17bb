/*
 * Receives the outcome of a file download on the handler's thread. A non-null path in msg.obj is
 * opened with the file helper, and null shows a download-failed toast.
 */
package com.cyvizo.runstar.merchants.chat;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyvizo.runstar.merchants.util.FileUtils;

class DownloadResultHandler extends Handler {
    final ChatAdapter adapter;

    DownloadResultHandler(ChatAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a String or null; any other object makes this cast throw.
        String filePath = (String) msg.obj;
        if(filePath != null){
            FileUtils.openFile(adapter.context, filePath);
        }else {
            Toast.makeText(adapter.context, "文件下载失败", Toast.LENGTH_SHORT).show();
        }
        super.handleMessage(msg);
    }
}
