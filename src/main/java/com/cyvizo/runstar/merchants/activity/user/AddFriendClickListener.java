/*
 * Click handler for the add button in the friend-request screen's title bar. Each click starts
 * SearchUserActivity from the held NewFriListActivity with a plain explicit intent that carries no
 * extras.
 */
package com.cyvizo.runstar.merchants.activity.user;

import android.content.Intent;
import android.view.View;

import com.cyvizo.runstar.merchants.chat.SearchUserActivity;

class AddFriendClickListener implements View.OnClickListener {

    final NewFriListActivity activity;

    AddFriendClickListener(NewFriListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchUserActivity.class);
        activity.startActivity(intent);
    }

}
