/*
 * Applies search results that SearchUserTask posts as what 0 messages. On page 1 it replaces the
 * adapter's users, ends the refresh and starts load-more; on later pages it appends and ends
 * load-more. Any exception, including an obj that is not a list, is printed and ignored.
 */
package com.cyvizo.runstar.merchants.chat;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

class SearchResultHandler extends Handler {
  final SearchUserActivity activity;

  SearchResultHandler(SearchUserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    try {
      if (msg.what == 0) {
        ArrayList userConnectInfos = (ArrayList) msg.obj;
        // An empty later page only ends loading more. An empty first page stops both loading
        // indicators and replaces the list with the not-found text.
        if (userConnectInfos.size() <= 0 || userConnectInfos.isEmpty() || userConnectInfos == null) {
          if (activity.pageNum > 1) {
            activity.listView.stopLoadMore();
            return;
          }
          activity.listView.setLoadMoreSuccess();
          activity.listView.setRefreshSuccess();

          activity.emptyView.setText("未找到朋友");
          activity.emptyView.setVisibility(View.VISIBLE);
          activity.listView.setVisibility(View.GONE);
          return;
        }

        // pageNum is read when the reply arrives, not when the request was sent, so it must not
        // change between the two.
        if (activity.pageNum == 1) {
          activity.adapter.setUsers(userConnectInfos);
          activity.adapter.notifyDataSetChanged();
          activity.listView.setRefreshSuccess();
          activity.listView.startLoadMore();
        } else {
          activity.adapter.getUsers().addAll(userConnectInfos);
          activity.adapter.notifyDataSetChanged();
          activity.listView.setLoadMoreSuccess();
        }

        // Reached only when there is data. It undoes the empty-state layout an earlier empty
        // search may have left.
        activity.emptyView.setVisibility(View.GONE);
        activity.listView.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
