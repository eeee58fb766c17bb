/*
 * An Android service that drives an update download. onStartCommand reads a url and a display
 * style from the intent, optionally posts a progress notification, and starts a DownloadThread.
 * The thread and DownloadHandler share this object's package-private fields and feed states back
 * to publishState on the handler's thread, which either broadcasts each state or updates and then
 * clears the notification. onCreate must run first because it fills saveDir and apkName, which the
 * thread uses to build the file path.
 */
package com.cyvizo.runstar.merchants.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.util.Logger;

import java.io.File;

public class DownloadUpdateService extends Service {
    /**
     * The action of the state broadcasts sent in broadcast style; receivers filter on this string.
     */
    public static String DOWNLOAD_ACTION = "com.cyvizo.runstar.merchants.service.DownloadUpdateService";
    public static int STYLE_BROADCAST = 1;
    File apkFile = null;
    /**
     * Read by DownloadThread after each buffer; when it is true, the thread stops, deletes the
     * partial file and reports state 4.
     */
    boolean cancelled = false;
    /**
     * The last reported percentage, written by the download thread and reset to 0 by the handler
     * on completion.
     */
    int lastProgress = 0;
    Context context;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // For a package "a.b", the file ends up in external storage at "a.b/a.b.apk".
        saveDir = AppUtils.getPackageName(context) + "/";
        apkName = AppUtils.getPackageName(context) + ".apk";

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Refills apkName if it is still empty when a start command arrives.
        if (TextUtils.isEmpty(apkName)) {
            apkName = AppUtils.getPackageName(context) + ".apk";
        }
        // The intent can be null when the system restarts the service after the default
        // onStartCommand return value, and in that case nothing is downloaded.
        if (intent != null) {
            // A value other than the two style constants gets neither a notification nor a
            // broadcast from publishState.
            downloadStyle = intent.getIntExtra("downloadStyle", STYLE_NOTIFICATION);
            String url = intent.getStringExtra("url");

            if (downloadStyle == STYLE_NOTIFICATION) {
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.update_statusbar);
                // FLAG_UPDATE_CURRENT with the fixed request code NOTIFY_ID reuses one pending
                // intent and replaces its extras on each start.
                contentIntent = PendingIntent.getActivity(context, NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notification = new Notification.Builder(this)
                        .setSmallIcon(android.R.drawable.stat_sys_download, 10)
                        .setTicker(getString(R.string.app_name) + "更新")
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_LIGHTS)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText("自动更新")
                        .setContentIntent(contentIntent).build();
                // The notification is built before the handler processes any message, so in this
                // style publishState finds notificationManager and notification already set.
                notificationManager.notify(NOTIFY_ID, notification);
            }
            if (downloadStyle == STYLE_BROADCAST) {
            }
            // Shows an initial progress state right away, before any bytes arrive.
            Message msg = handler.obtainMessage(3, 0);
            handler.sendMessage(msg);
            startDownload(url);
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Created during construction, so it is bound to the main thread's Looper, and every
     * publishState call runs there even though the download posts from a worker thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new DownloadHandler(this);

    private void startDownload(String url) {
        new DownloadThread(this, url).start();
    }

    private final int NOTIFY_ID = 100;
    private PendingIntent contentIntent;
    String apkName = "";
    private RemoteViews remoteViews;


    private NotificationManager notificationManager;
    private Notification notification;
    public static int STYLE_NOTIFICATION = 0;
    private int downloadStyle = STYLE_NOTIFICATION;

    public String saveDir = "";

    // what: 2 = download finished, 3 = progress, 4 = cancelled or failed
    final void publishState(int what, File file, int progress) {

        // In broadcast style each state becomes one broadcast, and receivers have to use the exact
        // keys "filePath", "what" and "download_precent".
        if (downloadStyle == STYLE_BROADCAST) {
            Intent action = new Intent();
            action.setAction(DownloadUpdateService.DOWNLOAD_ACTION);
            if (file != null) {
                Logger.errorWithException("-------------3--------------", file.getPath(), null);
                action.putExtra("filePath", file.getPath());
            }
            action.putExtra("what", what);
            // Progress is 0 for states 2 and 4, because the handler passes 0 for them.
            action.putExtra("download_precent", progress);
            sendBroadcast(action);

        }
        if (downloadStyle == STYLE_NOTIFICATION) {
            switch (what) {
                // Both terminal states, 4 here and 2 below, remove the progress notification.
                case 4:
                    notificationManager.cancel(NOTIFY_ID);
                    break;
                case 2:
                    notificationManager.cancel(NOTIFY_ID);
                    break;
                case 3:
                    // Builds a fresh RemoteViews on each update with the bar's maximum fixed at
                    // 100, so progress 35 shows "35%" and fills 35 of 100. Notifying again with
                    // NOTIFY_ID replaces the existing notification in place.
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.update_statusbar);
                    remoteViews.setTextViewText(R.id.tvProcess, "已下载" + progress + "%");
                    remoteViews.setProgressBar(R.id.progress, 100, progress, false);
                    notification.contentView = remoteViews;
                    notification.contentIntent = contentIntent;
                    notificationManager.notify(NOTIFY_ID, notification);
                    break;
                default:
                    break;
            }
        }
    }


}
