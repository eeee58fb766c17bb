/*
 * Load-more action. It increments pageNum before searchUsers, so SearchUserTask requests the next
 * curPage and the result handler appends once pageNum is above 1.
 */
package com.cyvizo.runstar.merchants.chat;

import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

class NextPageRefreshListener implements ZrcListView.OnListActionListener {
  final SearchUserActivity activity;

  NextPageRefreshListener(SearchUserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onStart() {
    this.activity.pageNum = (1 + this.activity.pageNum);
    this.activity.searchUsers();
  }
}
