/*
 * Handles a tap on a conversation row: it hides the row's status view, clears the stored unread
 * state for the message's sender and opens the chat screen for that message.
 */
package com.cyvizo.runstar.merchants.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvizo.runstar.merchants.im.entity.ChatMsg;
import com.cyvizo.runstar.merchants.util.IntentHelper;

class ChatListItemClickListener implements AdapterView.OnItemClickListener {

    final ChatMessageActivity activity;

    ChatListItemClickListener(ChatMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row's view holder is read from the view tag, so rows must be bound with a
        // ChatViewHolder tag or this cast throws.
        final ChatMessageActivity.ChatMessageAdapter.ChatViewHolder vh = (ChatMessageActivity.ChatMessageAdapter.ChatViewHolder) view.getTag();
        vh.statusView.setVisibility(View.GONE);
        ChatMsg msg = (ChatMsg) activity.messageAdapter.getItem(position);
        String from = msg.getFrom();
        // Unread state is cleared by the sender's id, not by the single message.
        activity.chatMessageStore.clearUnread(from);
        Intent intent = IntentHelper.buildChatIntentForMsg(activity, msg);
        // Request code 1 keeps this return apart from the new-friend screen, which uses 2.
        activity.startActivityForResult(intent, 1);
    }
}
