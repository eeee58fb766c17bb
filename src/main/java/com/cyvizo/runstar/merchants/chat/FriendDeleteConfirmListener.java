/*
 * Confirm button of the delete-friend dialog: selectedPosition is set before requestDeleteFriend,
 * so it already holds the row when that request runs.
 */
package com.cyvizo.runstar.merchants.chat;

import android.content.DialogInterface;

class FriendDeleteConfirmListener implements DialogInterface.OnClickListener {
    final FriendDeleteCallback callback;

    FriendDeleteConfirmListener(FriendDeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        callback.activity.selectedPosition = callback.position;
        callback.activity.requestDeleteFriend(callback.friend);
    }
}
