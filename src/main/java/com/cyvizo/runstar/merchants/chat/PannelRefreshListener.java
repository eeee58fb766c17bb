/*
 * On a swipe-down refresh in the chat panel, it asks the panel to load its next page of messages.
 */
package com.cyvizo.runstar.merchants.chat;

import android.support.v4.widget.SwipeRefreshLayout;

class PannelRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ChatPannel pannel;

    PannelRefreshListener(ChatPannel pannel) {
        this.pannel = pannel;
    }

    @Override
    public void onRefresh() {
        pannel.loadNextPage();
    }
}
