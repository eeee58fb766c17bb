/*
 * On a swipe-down refresh it requests the friend list again and refreshes the new-friend tip, the
 * same work as selecting page 1.
 */
package com.cyvizo.runstar.merchants.chat;

import android.support.v4.widget.SwipeRefreshLayout;

class ChatRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final ChatMessageActivity activity;

    ChatRefreshListener(ChatMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.requestFriendList();
        activity.refreshNewFriendTip();
    }
}
