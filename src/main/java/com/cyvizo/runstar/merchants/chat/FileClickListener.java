/*
 * Click handler for a file row. When localPath is set it asks the system to VIEW that file and
 * shows a failure toast if starting the activity throws; otherwise it downloads remotePath under
 * the file's name.
 */
package com.cyvizo.runstar.merchants.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cyvizo.runstar.merchants.im.entity.FileInfos;
import com.cyvizo.runstar.merchants.util.ToastHelper;

import java.io.File;

class FileClickListener implements View.OnClickListener {
  final ChatAdapter adapter;
  final String localPath;
  final String remotePath;
  final FileInfos fileInfo;

  FileClickListener(ChatAdapter adapter, String localPath, String remotePath, FileInfos fileInfo) {
    this.adapter = adapter;
    this.localPath = localPath;
    this.remotePath = remotePath;
    this.fileInfo = fileInfo;
  }

  @Override
  public void onClick(View view) {
    // localPath is captured when the row is bound, so a file downloaded after binding still takes
    // the download branch until the row is redrawn.
    if (this.localPath != null)
      try {
        Intent intent = new Intent("android.intent.action.VIEW");
        // The wildcard MIME type leaves the choice of app to the system.
        intent.setDataAndType(Uri.fromFile(new File(this.localPath)), "*/*");
        this.adapter.context.startActivity(intent);
      } catch (Exception e) {
        new ToastHelper(this.adapter.context).showToast("打开文件失败！");
      }
    else
      this.adapter.downloadFileAsync(this.remotePath, this.fileInfo.getFileName());
  }
}
