package com.cyvizo.runstar.merchants.chat;

import android.view.View;

import org.json.JSONObject;

/**
 * Long press on a friend row opens the delete confirmation for that friend and row.
 */
class FriendLongClickListener implements View.OnLongClickListener {

    final ChatMessageActivity.NewFriendAdapter adapter;

    final JSONObject message;

    final int position;

    FriendLongClickListener(ChatMessageActivity.NewFriendAdapter adapter, JSONObject message, int position) {
        this.adapter = adapter;
        this.message = message;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.activity.showConfirmDialog(message, position);
        // Returning false leaves the long press unconsumed, so click handling on the view can
        // still run.
        return false;
    }
}
