/*
 * Broadcast receiver, built with the running CoreService, that sends chat messages on behalf of
 * other components. For the send-chat action it reads the ChatMsg Parcelable stored under
 * "ChatMsgEntity", logs its recipient and passes it to the IM manager's sendChatMessage. Failures
 * are caught and only printed, so the broadcaster never learns whether the send worked.
 */
package com.cyvizo.runstar.merchants.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvizo.runstar.merchants.im.util.ImLogger;
import com.cyvizo.runstar.merchants.im.entity.ChatMsg;
import com.cyvizo.runstar.merchants.im.service.CoreService;

import org.jivesoftware.smack.XMPPException;

/**
 * Receives chat message send requests and forwards them to the IM service.
 */

public final class ChatMessageReceiver extends BroadcastReceiver {

    public ChatMessageReceiver(CoreService service) {
        this.coreService = service;
    }

    private String tag = "";
    private Context context;
    private CoreService coreService;

    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction() returns null for an intent with no action, and the equals calls below would
        // then throw.
        String action = intent.getAction();
        // Overwritten on every broadcast, so it always holds the context of the latest call.
        this.context = context;
        // 通过intent内的action字段来判断我们对广播要做出怎样的反应。（即表示希望收听怎样的广播）
        if (action.equals("com.example.im.SEND_CHATMESSAGE")) {

            try {
                ChatMsg chatMsgEntity = intent.getParcelableExtra("ChatMsgEntity");
                ImLogger.log("com.hz.wisdom.im.ChatMessageReceiver", "constans.ACTION_SEND_CHATMESSAGE onReceive to:"+chatMsgEntity.getTo(), null);
                // The XMPPException catch covers errors from the XMPP layer. The general catch
                // absorbs anything else thrown while reading the extra or sending.
                coreService.getImManager().sendChatMessage(chatMsgEntity);
            } catch (XMPPException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.equals("com.example.im.SEND_TRANSFILE")) {
            intent.getStringExtra("com.example.im.SEND_TRANSFILE");
            intent.getStringExtra("fromXmppUser");
            intent.getIntExtra("fileID", 0);

        }
    }

}
