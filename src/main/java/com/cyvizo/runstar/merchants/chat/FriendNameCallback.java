package com.cyvizo.runstar.merchants.chat;

import com.cyvizo.runstar.merchants.im.data.RosterStore;
import com.cyvizo.runstar.merchants.util.Logger;

/**
 * Applies a contact lookup result: shows the friend's nickname in the row and records the value
 * passed back as the status.
 */
class FriendNameCallback implements RosterStore.ResultListener {

    final String text;

    final ChatMessageActivity.NewFriendAdapter adapter;

    final ChatMessageActivity.NewFriendAdapter.NewFriendViewHolder holder;

    FriendNameCallback(ChatMessageActivity.NewFriendAdapter adapter, ChatMessageActivity.NewFriendAdapter.NewFriendViewHolder holder, String text) {
        this.adapter = adapter;
        this.holder = holder;
        this.text = text;
    }

    @Override
    public void onResult(String jid, String msgStatus) {
        holder.nameView.setText(text);
        // The status is written to the session and to the message store for that jid, so both
        // agree.
        adapter.activity.contextHelper.getSessionManager().setStatus(msgStatus);
        adapter.activity.chatMessageStore.updateStatus(jid, msgStatus);
        Logger.error(ChatMessageActivity.logTag, "--------------------------"
                + msgStatus);
    }
}
