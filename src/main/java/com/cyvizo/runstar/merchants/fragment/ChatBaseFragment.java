/*
 * Abstract fragment that turns the IM service's in-app broadcasts into callbacks. It registers a
 * receiver on the host activity in onActivityCreated and removes it in onDestroy, so callbacks
 * arrive only between those two points. For each chat-message or roster/presence intent, the
 * receiver pulls the Parcelable payload out of the extras and calls onChatMessage,
 * onRostersUpdated or onRosterChanged. Subclasses implement those three methods, and since the
 * receiver is registered without a handler they run on the main thread.
 */
package com.cyvizo.runstar.merchants.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvizo.runstar.merchants.im.entity.ChatMsg;
import com.cyvizo.runstar.merchants.im.entity.MyRoster;
import com.cyvizo.runstar.merchants.im.entity.MyRostersAll;
import com.cyvizo.runstar.merchants.im.service.ServiceIntents;
import com.cyvizo.runstar.merchants.util.Logger;

public abstract class ChatBaseFragment extends BaseFragment {

    /**
     * Holds the most recent registration; it is not cleared after unregistering.
     */
    ChatLocMessageReceiver receiver;

    /**
     * 注册接收服务发过来的广播
     */
    private void registerReceivers() {
        // Removing any earlier receiver first means a repeated onActivityCreated replaces the
        // registration rather than adding a second receiver that would deliver every broadcast
        // twice.
        unregisterReceivers();
        receiver = new ChatLocMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ServiceIntents.NOTIFICATION_RECEIVE_ACTION);
        filter.addAction(ServiceIntents.ROSTER_LIST_ACTION);
        filter.addAction(ServiceIntents.PRESENCE_ADD_ACTION);
        filter.addAction(ServiceIntents.PRESENCE_ADDED_ACTION);
        filter.addAction(ServiceIntents.ROSTER_PRESENCE_CHANGE_ACTION);
        filter.addAction(ServiceIntents.ROSTER_PRESENCE_DELETE_ACTION);
        // The exported flag overload only exists from API 33. RECEIVER_NOT_EXPORTED stops
        // broadcasts from other apps with these action strings from reaching the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    private void unregisterReceivers() {
        if (receiver != null) {
            // Uses getActivity(), so it relies on the fragment still being attached; onDestroy
            // runs before the fragment detaches.
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerReceivers();
    }

    /**
     * 聊天信息接收，处理聊天消息显示并加载到界面
     */
    public abstract void onChatMessage(ChatMsg msg);

    /**
     * 联系人列表变化
     */
    public abstract void onRostersUpdated(String action, MyRostersAll roster);

    public abstract void onRosterChanged(String action, MyRoster roster);

    public class ChatLocMessageReceiver extends BroadcastReceiver {

        private final String tag = ChatLocMessageReceiver.class.getName();

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without extras are skipped entirely, because every handled action carries
            // its payload in the bundle.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String action = intent.getAction();
                Logger.error(tag, "action:" + action);
                // These are separate ifs, but an intent has a single action, so at most one branch
                // runs per broadcast.
                if (TextUtils.equals(action, ServiceIntents.NOTIFICATION_RECEIVE_ACTION)) {
                    // Chat messages sit under the fixed key "message", while roster payloads are
                    // keyed by their own action string, matching how XmppPacketListener packs
                    // them.
                    ChatMsg msg = bundle.getParcelable("message");
                    Logger.error(tag, msg.getDate());
                    onChatMessage(msg);
                }
                if (TextUtils.equals(action, ServiceIntents.ROSTER_LIST_ACTION)) {
                    MyRostersAll rosters = bundle.getParcelable(ServiceIntents.ROSTER_LIST_ACTION);
                    if (rosters != null) {
                        onRostersUpdated(action, rosters);
                    }
                }
                // Only the roster-list and add-request branches check for null; the change, delete
                // and added branches pass the bundle value straight through, so onRosterChanged
                // must cope with a null roster.
                if (TextUtils.equals(action, ServiceIntents.ROSTER_PRESENCE_CHANGE_ACTION)) {
                    MyRoster roster = bundle.getParcelable(ServiceIntents.ROSTER_PRESENCE_CHANGE_ACTION);
                    onRosterChanged(action, roster);
                }
                if (TextUtils.equals(action, ServiceIntents.PRESENCE_ADD_ACTION)) {
                    MyRoster roster = bundle.getParcelable(ServiceIntents.PRESENCE_ADD_ACTION);
                    if (roster != null) {
                        onRosterChanged(action, roster);
                    }
                }
                if (TextUtils.equals(action, ServiceIntents.ROSTER_PRESENCE_DELETE_ACTION)) {
                    MyRoster roster = bundle.getParcelable(ServiceIntents.ROSTER_PRESENCE_DELETE_ACTION);
                    onRosterChanged(action, roster);
                }
                if (TextUtils.equals(action, ServiceIntents.PRESENCE_ADDED_ACTION)) {
                    MyRoster roster = bundle.getParcelable(ServiceIntents.PRESENCE_ADDED_ACTION);
                    onRosterChanged(action, roster);
                }
            }
        }
    }
}
