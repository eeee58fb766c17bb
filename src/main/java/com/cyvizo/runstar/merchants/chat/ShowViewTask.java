package com.cyvizo.runstar.merchants.chat;

class ShowViewTask implements Runnable {
  final ChatPannel pannel;

  ShowViewTask(ChatPannel pannel) {
    this.pannel = pannel;
  }

  @Override
  public void run() {
    // Skipped when recordTooShort is set. The 0 passed here is View.VISIBLE.
    if (!this.pannel.recordTooShort)
      this.pannel.recordingHint.setVisibility(0);
  }
}
