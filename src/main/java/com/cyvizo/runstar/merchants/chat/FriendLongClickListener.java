package com.cyvizo.runstar.merchants.chat;

import android.view.View;

import org.json.JSONObject;

/**
 * Long press on a friend row opens the friend menu (delete) for that friend and row.
 */
class FriendLongClickListener implements View.OnLongClickListener {

    final ChatMessageActivity.NewFriendAdapter adapter;

    final JSONObject friend;

    final int position;

    FriendLongClickListener(ChatMessageActivity.NewFriendAdapter adapter, JSONObject friend, int position) {
        this.adapter = adapter;
        this.friend = friend;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.activity.showFriendMenu(friend, position);
        // Returning false leaves the long press unconsumed, so click handling on the view can
        // still run.
        return false;
    }
}
