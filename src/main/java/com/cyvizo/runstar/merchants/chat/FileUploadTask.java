/*
 * Uploads one chosen chat file off the UI thread and reports back through the panel's
 * messageHandler. It reads the file size first and stops with code 6 when the file is too large,
 * or with code 7 on an I/O error. For type 1 it uploads a 600 by 600 scaled JPEG copy kept in the
 * thumb cache folder; for any other type it uploads the file itself. The server response goes back
 * as code 3 with the type in arg1.
 */
package com.cyvizo.runstar.merchants.chat;

import android.graphics.Bitmap;
import android.os.Message;

import com.cyvizo.runstar.merchants.im.biz.SearchService;
import com.cyvizo.runstar.merchants.im.util.ChatUtil;
import com.cyvizo.runstar.merchants.im.util.ImLogger;
import com.cyvizo.runstar.merchants.util.ActionUrls;
import com.cyvizo.runstar.merchants.util.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

class FileUploadTask implements Runnable {

    final ChatPannel pannel;

    final String filePath;

    final int type;

    final String toJid;

    final String fromJid;

    FileUploadTask(ChatPannel pannel, String filePath, int type, String toJid, String fromJid) {
        this.pannel = pannel;
        this.filePath = filePath;
        this.type = type;
        this.toJid = toJid;
        this.fromJid = fromJid;
    }

    @Override
    public void run() {
        try {
            SearchService searchService = new SearchService(pannel);
            ArrayList<File> list = new ArrayList<File>();
            File file = new File(filePath);
            int fileLen = 0;
            try {
                FileInputStream fis = new FileInputStream(file);
                // available() on a freshly opened stream serves as the file size here, in bytes,
                // as an int.
                fileLen = fis.available();
                fis.close();
                ImLogger.log("fileLen", fileLen + "-----------------------", null);
                // Integer division by 10 MB means a 15 MB file gives 1 and passes, while 20 MB or
                // more gives at least 2 and is refused.
                if (fileLen / (1024 * 1024 * 10) > 1) {
                    pannel.messageHandler.sendEmptyMessage(6);
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                pannel.messageHandler.sendEmptyMessage(7);
                return;
            }
            if (type == 1) {
                // Only type 1 is scaled. The copy takes the source file's name, so two sources
                // with the same name write to the same cached path.
                Bitmap bmp = ImageUtils.decodeScaled(filePath, 600, 600);
                File thumbFile = new File(ChatUtil.getCachePath(pannel, "thumb") + "/"
                        + file.getName());
                if (!thumbFile.exists()) {
                    thumbFile.createNewFile();
                }
                ImageUtils.saveJpeg(bmp, thumbFile);
                list.add(thumbFile);
            } else {
                list.add(file);
            }
            Object resp = searchService.uploadFiles(
                    ActionUrls.getActionUrl(401),
                    toJid, fromJid, list);
            // arg1 carries the type so the handler can tell which kind of file the response
            // belongs to.
            Message msg = pannel.messageHandler.obtainMessage(3, resp);
            msg.arg1 = type;
            pannel.messageHandler.sendMessage(msg);
        } catch (IOException e) {
            // Any IOException in the thumbnail or upload steps ends with code 7, the same code as
            // a failed size read.
            pannel.messageHandler.sendEmptyMessage(7);
        }
    }
}
