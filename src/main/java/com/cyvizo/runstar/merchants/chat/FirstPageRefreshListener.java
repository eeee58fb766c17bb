/*
 * Pull-to-refresh action. It resets pageNum to 1 before searchUsers, so the result handler
 * replaces the list instead of appending to it.
 */
package com.cyvizo.runstar.merchants.chat;

import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

class FirstPageRefreshListener implements ZrcListView.OnListActionListener {
  final SearchUserActivity activity;

  FirstPageRefreshListener(SearchUserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onStart() {
    this.activity.pageNum = 1;
    this.activity.searchUsers();
  }
}
