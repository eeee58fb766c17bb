/*
 * Samples the recorder's amplitude, passes it to the panel's volume display and reposts the
 * panel's stored task with no delay, so sampling repeats on each pass of uiHandler's queue.
 */
package com.cyvizo.runstar.merchants.chat;

class VolumeUpdateTask implements Runnable {

    final ChatPannel pannel;

    VolumeUpdateTask(ChatPannel pannel) {
        this.pannel = pannel;
    }

    @Override
    public void run() {
        double amp = pannel.voiceRecorder.getAmplitude();
        pannel.updateVoiceVolume(amp);
        // The field is reposted rather than this, so whatever task that field holds runs next.
        pannel.uiHandler.postDelayed(pannel.volumeUpdateTask, 0);
    }
}
