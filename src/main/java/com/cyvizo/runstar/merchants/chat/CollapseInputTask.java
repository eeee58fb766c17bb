/*
 * Runnable that hides the soft keyboard and then calls toggleEmotions(true) on the panel. The
 * panel's context must be an Activity for the cast.
 */
package com.cyvizo.runstar.merchants.chat;

import android.app.Activity;

import com.cyvizo.runstar.merchants.util.AppUtils;

class CollapseInputTask implements Runnable {
  final PannelTouchListener holder;

  CollapseInputTask(PannelTouchListener holder) {
    this.holder = holder;
  }

  @Override
  public void run() {
    AppUtils.hideKeyboard((Activity) this.holder.pannel.context);
    this.holder.pannel.toggleEmotions(true);
  }
}
