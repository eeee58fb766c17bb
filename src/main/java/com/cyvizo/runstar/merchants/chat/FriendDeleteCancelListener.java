/*
 * Cancel button of the delete-friend dialog: it resets the activity's selectedPosition to -1, so
 * no row stays marked for deletion.
 */
package com.cyvizo.runstar.merchants.chat;

import android.content.DialogInterface;

class FriendDeleteCancelListener implements DialogInterface.OnClickListener {
    final FriendDeleteCallback callback;

    FriendDeleteCancelListener(FriendDeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        callback.activity.selectedPosition = -1;
    }
}
