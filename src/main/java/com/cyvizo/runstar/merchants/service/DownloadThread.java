/*
 * Downloads the update package over HTTP on a background thread and streams it to a file in
 * external storage. It shares state with DownloadUpdateService: it writes apkFile and lastProgress
 * and reads cancelled, saveDir and apkName. Results go back only as handler messages: 3 for
 * progress, 2 with the file when done, and 4 with a text when cancelled or failed. saveDir and
 * apkName, which onCreate fills, must be set before run starts.
 */
package com.cyvizo.runstar.merchants.service;

import android.os.Environment;
import android.os.Message;

import com.cyvizo.runstar.merchants.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class DownloadThread extends Thread {
    final String url;
    final DownloadUpdateService service;

    DownloadThread(DownloadUpdateService service, String url) {
        this.service = service;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);
            HttpResponse response = client.execute(get);
            // an error page (404 and the like) is no package: it cancels as a failed connection does
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new HttpResponseException(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
            }
            HttpEntity entity = response.getEntity();
            long length = entity.getContentLength();
            InputStream is = entity.getContent();
            OutputStream output = null;
            if (is != null) {
                // The directory is the package-name folder held in saveDir, and mkdir creates only
                // that one level under external storage.
                File filePath = new File(Environment.getExternalStorageDirectory(), "/" + service.saveDir);
                if (!filePath.exists() && !filePath.isDirectory()) {
                    filePath.mkdir();
                }
                // Any earlier copy is deleted and a new empty file is created, so old bytes never
                // mix with the new download.
                service.apkFile = new File(Environment.getExternalStorageDirectory(), "/" + service.saveDir + service.apkName);
                if (service.apkFile.exists()) {
                    service.apkFile.delete();
                }
                service.apkFile.createNewFile();
                BufferedInputStream bis = new BufferedInputStream(is);
                output = new BufferedOutputStream(new FileOutputStream(service.apkFile));
                byte[] buffer = new byte[1024];
                long total = 0;
                int len = -1;
                while ((len = bis.read(buffer)) != -1) {
                    // Checked after each read and before writing, so a cancel stops the loop
                    // within one 1 KB buffer; the partial file is then deleted below.
                    if (service.cancelled) {
                        break;
                    }
                    output.write(buffer, 0, len);
                    total += len;
                    // Percentage of the advertised content length: for example, 10,240 of 200,000
                    // bytes gives 5.12, which the cast truncates to 5.
                    int progress = (int) (total / (double) length * 100);
                    // report progress only in steps of at least 5%
                    if (progress - service.lastProgress >= 5) {
                        // With lastProgress at 0, that 5 passes the check and becomes the new
                        // baseline, so the next report needs at least 10.
                        service.lastProgress = progress;
                        Message msg = service.handler.obtainMessage(3, progress);
                        service.handler.sendMessage(msg);
                    }
                }
                output.flush();
                output.close();
                is.close();
                bis.close();

            }
            // Reached both after a normal end of stream and after a cancel break, and the flag
            // decides between the success message and the cancel message.
            if (!service.cancelled) {
                Message msg = service.handler.obtainMessage(2, service.apkFile);
                Logger.errorWithException("-------------1--------------", service.apkFile.getPath(), null);
                service.handler.sendMessage(msg);
            } else {
                service.apkFile.delete();
                Message msg = service.handler.obtainMessage(4, "已取消下载更新文件！");
                service.handler.sendMessage(msg);
            }
        } catch (ClientProtocolException e) {
            // This branch must come before the IOException branch because ClientProtocolException,
            // and the HttpResponseException thrown for a non-200 status, are IOException
            // subclasses.
            Message msg = service.handler.obtainMessage(4, "已取消下载更新文件--无法连接服务器！");
            service.handler.sendMessage(msg);
            e.printStackTrace();
        } catch (IOException e) {
            Message msg = service.handler.obtainMessage(4, "已取消下载更新文件--文件读写错误！");
            service.handler.sendMessage(msg);
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception also ends with message 4, rather than leaving the service
            // without a final state.
            Message msg = service.handler.obtainMessage(4, "已取消下载更新文件--下载过程中出现异常！");
            service.handler.sendMessage(msg);
            e.printStackTrace();
        }


    }
}
