/*
 * Posted task that calls the panel's stopVoiceRecord, so that stopping a recording can be
 * scheduled on a handler.
 */
package com.cyvizo.runstar.merchants.chat;

class StopVoiceRecordTask implements Runnable {
    final ChatPannel pannel;

    StopVoiceRecordTask(ChatPannel pannel) {
        this.pannel = pannel;
    }

    @Override
    public void run() {
        pannel.stopVoiceRecord();
    }
}
