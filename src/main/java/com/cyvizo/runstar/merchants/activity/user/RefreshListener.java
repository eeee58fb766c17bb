package com.cyvizo.runstar.merchants.activity.user;

import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

class RefreshListener implements ZrcListView.OnListActionListener {

    final NewFriListActivity activity;

    RefreshListener(NewFriListActivity activity) {
        this.activity = activity;
    }

    /**
     * Pull-to-refresh reloads the friend requests with request 906.
     */
    @Override
    public void onStart() {
        activity.loadFriendRequests();
    }

}
