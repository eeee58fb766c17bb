/*
 * Runnable that makes the panel's recording hint visible. recordTooShort is read at run time, so
 * setting it before the task runs suppresses the hint.
 */
package com.cyvizo.runstar.merchants.chat;

import android.view.View;

class ShowViewTask implements Runnable {
  final ChatPannel pannel;

  ShowViewTask(ChatPannel pannel) {
    this.pannel = pannel;
  }

  @Override
  public void run() {
    // Skipped when recordTooShort is set.
    if (!this.pannel.recordTooShort)
      this.pannel.recordingHint.setVisibility(View.VISIBLE);
  }
}
