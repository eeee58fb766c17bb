/*
 * Turns incoming chat message broadcasts into system notifications. It reads the ChatMsg from the
 * "message" extra, derives the sender, a title and the text, and posts a notification that opens
 * the chat screen built by IntentHelper. One notification id is used per sender, so messages from
 * the same sender replace each other.
 */
package com.cyvizo.runstar.merchants.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.im.entity.ChatMsg;
import com.cyvizo.runstar.merchants.im.service.ServiceIntents;
import com.cyvizo.runstar.merchants.im.util.ChatUtil;
import com.cyvizo.runstar.merchants.im.util.IdParser;
import com.cyvizo.runstar.merchants.im.util.ImLogger;
import com.cyvizo.runstar.merchants.util.IntentHelper;
import com.cyvizo.runstar.merchants.util.Logger;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG = NotificationReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Logger.debug(TAG, action);
        if (action.equals(ServiceIntents.NOTIFICATION_RECEIVE_ACTION)) {
            Bundle bundle = intent.getExtras();
            ChatMsg msg = bundle.getParcelable("message");
            String from = msg.getFrom();
            // The sender id is the part of the from address before "@", so "1001@host/res" gives
            // "1001".
            String fromUser = ChatUtil.substringBefore(from, "@");
            String fromNick = msg.getFromNick();
            fromNick = ChatUtil.parseNick(fromNick);
            String content = ChatUtil.parseText(msg.getText());
            // This id serves as both the notification id and the PendingIntent request code; a
            // non-numeric result throws NumberFormatException and no notification is posted.
            int nid = Integer.valueOf(IdParser.toId(fromUser));
            StringBuffer sb = new StringBuffer();
            // Chat type 1 uses the nickname as the title, or, when the nickname is null, the part
            // after "/" (for example "alice" from "room@host/alice"). Type 0 uses the nickname or
            // the sender id. Other types leave the title empty.
            if (msg.getChatType() == 1) {
                sb.append(fromNick == null ? ChatUtil.substringAfter(from, "/") : fromNick);
            } else if (msg.getChatType() == 0) {
                sb.append(TextUtils.isEmpty(fromNick) ? fromUser : fromNick);
            }
            Logger.error(TAG, "fromNick:" + fromNick + ",from:" + fromUser);
            // 点击通知后跳转的intent
            Intent chatIntent = IntentHelper.buildChatIntentForMsg(context, msg);
            // Copies the whole incoming bundle, message included, so the chat screen gets the same
            // extras.
            chatIntent.putExtras(bundle);

            // FLAG_UPDATE_CURRENT with the per-sender request code replaces the extras of that
            // sender's earlier pending intent, so a tap opens the newest message.
            PendingIntent contentIntent = PendingIntent.getActivity(context, nid, chatIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.lz)
                    .setTicker(TextUtils.isEmpty(fromNick) ? fromUser : fromNick)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setAutoCancel(true)
                    .setContentTitle(sb.toString())
                    .setContentText(content)
                    .setContentIntent(contentIntent).build();
            ImLogger.log(TAG, msg.getText() + ",来自:" + fromUser + ",id:" + nid);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(nid, notification);
            return;
        }

    }

}
