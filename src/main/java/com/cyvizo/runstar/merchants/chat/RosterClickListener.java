/*
 * Opens a chat with a friend when the row is tapped, by building a MyRoster from the row's jid and
 * name and passing it to the chat intent builder.
 */
package com.cyvizo.runstar.merchants.chat;

import android.content.Intent;
import android.view.View;

import com.cyvizo.runstar.merchants.im.entity.MyRoster;
import com.cyvizo.runstar.merchants.util.IntentHelper;

class RosterClickListener implements View.OnClickListener {

    final String jid;

    final String name;

    final ChatMessageActivity.NewFriendAdapter adapter;

    RosterClickListener(ChatMessageActivity.NewFriendAdapter adapter, String jid, String name) {
        this.adapter = adapter;
        this.jid = jid;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        // Only jid and name are set; every other field of the roster keeps its default.
        MyRoster roster = new MyRoster();
        roster.setJid(jid);
        roster.setName(name);
        final Intent intent = IntentHelper
                .buildChatIntentForRoster(adapter.activity, roster);
        // Unlike message rows, this uses startActivity with no request code, so the activity gets
        // no result callback for it.
        adapter.activity.startActivity(intent);
    }
}
