package com.cyvizo.runstar.merchants.chat;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
  final DeleteFriendClickListener parent;

  DeleteConfirmListener(DeleteFriendClickListener parent) {
    this.parent = parent;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Confirming calls the activity's deleteFriendRequest. The dialog and which arguments are unused.
    this.parent.activity.deleteFriendRequest();
  }
}
