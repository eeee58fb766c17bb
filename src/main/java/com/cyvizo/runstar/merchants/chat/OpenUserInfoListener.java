/*
 * Opens UserInfoDetailActivity for the chat partner. It passes a TitleBarEntity built from the
 * panel's title under "TB", and the user name JidUtil.parseUserName takes from toUser under
 * "mobile". The panel itself is the Context that builds and starts the intent.
 */
package com.cyvizo.runstar.merchants.chat;

import android.content.Intent;
import android.view.View;

import com.cyvizo.runstar.merchants.bean.TitleBarEntity;
import com.cyvizo.runstar.merchants.im.util.JidUtil;

class OpenUserInfoListener implements View.OnClickListener {
  final ChatPannel pannel;

  OpenUserInfoListener(ChatPannel pannel) {
    this.pannel = pannel;
  }

  @Override
  public void onClick(View view) {
    Intent intent = new Intent();
    TitleBarEntity titleBar = new TitleBarEntity(this.pannel.title, "", -1);
    intent.putExtra("TB", titleBar);
    intent.putExtra("mobile", JidUtil.parseUserName(this.pannel.toUser));
    intent.setClass(this.pannel, UserInfoDetailActivity.class);
    this.pannel.startActivity(intent);
  }
}
