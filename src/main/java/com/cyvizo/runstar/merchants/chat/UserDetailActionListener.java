package com.cyvizo.runstar.merchants.chat;

import android.view.View;

class UserDetailActionListener implements View.OnClickListener {
  final UserInfoDetailActivity activity;

  UserDetailActionListener(UserInfoDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // The click only calls openVerifyPage on the detail activity.
    this.activity.openVerifyPage();
  }
}
