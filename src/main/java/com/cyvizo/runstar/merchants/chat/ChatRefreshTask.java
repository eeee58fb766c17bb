package com.cyvizo.runstar.merchants.chat;

import android.app.Activity;

import com.cyvizo.runstar.merchants.im.util.ChatUtil;

class ChatRefreshTask implements Runnable {
  final PannelTouchListener holder;

  ChatRefreshTask(PannelTouchListener holder) {
    this.holder = holder;
  }

  @Override
  public void run() {
    // pannel.context is cast to Activity, so any other Context type throws here.
    ChatUtil.hideSoftKeyboard((Activity) this.holder.pannel.context);
    ChatPannel.access$4900(this.holder.pannel, true);
  }
}
