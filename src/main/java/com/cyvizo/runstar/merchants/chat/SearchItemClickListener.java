package com.cyvizo.runstar.merchants.chat;

import android.view.View;

class SearchItemClickListener implements View.OnClickListener {
  final SearchUserActivity.SearchResultAdapter owner;
  final String mobile;
  final String nickname;

  SearchItemClickListener(SearchUserActivity.SearchResultAdapter owner, String mobile, String nickname) {
    this.owner = owner;
    this.mobile = mobile;
    this.nickname = nickname;
  }

  @Override
  public void onClick(View view) {
    // Hands this row's mobile and nickname to sendFriendRequest on the owning activity.
    this.owner.activity.sendFriendRequest(this.mobile, this.nickname);
  }
}
