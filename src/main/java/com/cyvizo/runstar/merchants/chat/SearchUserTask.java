/*
 * Runnable that sends act=search, keyword, curPage, pageSize and username through
 * SearchService.request on the calling thread. Whatever object comes back is posted as obj of a
 * what 0 message to the activity's handler, which casts it to a list.
 */
package com.cyvizo.runstar.merchants.chat;

import android.os.Message;

import com.cyvizo.runstar.merchants.im.biz.SearchService;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class SearchUserTask implements Runnable {
  final SearchUserActivity activity;
  final String keyword;
  final String username;
  final SearchService searchApi;

  SearchUserTask(SearchUserActivity activity, String keyword, String username, SearchService searchApi) {
    this.activity = activity;
    this.keyword = keyword;
    this.username = username;
    this.searchApi = searchApi;
  }

  @Override
  public void run() {
    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("act", "search"));
    params.add(new BasicNameValuePair("keyword", this.keyword));
    // curPage and pageSize are read from the activity when run executes, so the paging listeners
    // must update pageNum before starting this task.
    params.add(new BasicNameValuePair("curPage", String.valueOf(this.activity.pageNum)));
    params.add(new BasicNameValuePair("pageSize", String.valueOf(this.activity.pageSize)));
    params.add(new BasicNameValuePair("username", this.username));

    Object obj = this.searchApi.request(params);
    Message message = this.activity.handler.obtainMessage(0, obj);
    this.activity.handler.sendMessage(message);
  }
}
