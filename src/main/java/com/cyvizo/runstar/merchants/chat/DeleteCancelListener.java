/*
 * Cancel button listener whose click does nothing, so the dialog just closes. The parent reference
 * is stored but never read.
 */
package com.cyvizo.runstar.merchants.chat;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
  final DeleteFriendClickListener parent;

  DeleteCancelListener(DeleteFriendClickListener parent) {
    this.parent = parent;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }
}
