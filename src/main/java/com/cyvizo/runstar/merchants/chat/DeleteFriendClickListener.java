/*
 * A click shows a confirmation alert on the detail activity. Its confirm button goes to
 * DeleteConfirmListener, which calls deleteFriendRequest, and its cancel button to
 * DeleteCancelListener, which does nothing.
 */
package com.cyvizo.runstar.merchants.chat;

import android.view.View;

import com.cyvizo.runstar.merchants.util.AppUtils;

class DeleteFriendClickListener implements View.OnClickListener {
  final UserInfoDetailActivity activity;

  DeleteFriendClickListener(UserInfoDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    AppUtils.showAlertDialog(this.activity, "删除好友", "同时将我从对方联系人列表中删除", "确定", "取消", new DeleteConfirmListener(this), new DeleteCancelListener(this), false).show();
  }
}
