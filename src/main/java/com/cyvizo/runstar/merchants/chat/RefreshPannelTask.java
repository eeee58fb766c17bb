package com.cyvizo.runstar.merchants.chat;

/**
 * Stops the current voice recording when run.
 */
class RefreshPannelTask implements Runnable {
    final ChatPannel pannel;

    RefreshPannelTask(ChatPannel pannel) {
        this.pannel = pannel;
    }

    @Override
    public void run() {
        pannel.stopVoiceRecord();
    }
}
