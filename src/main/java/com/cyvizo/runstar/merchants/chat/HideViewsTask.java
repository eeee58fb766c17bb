/*
 * Hides the too-short hint and the recording popup and clears the panel's recordTooShort flag, all
 * in one posted task on the handler's thread.
 */
package com.cyvizo.runstar.merchants.chat;

import android.view.View;

class HideViewsTask implements Runnable {
    final ChatPannel pannel;

    HideViewsTask(ChatPannel pannel) {
        this.pannel = pannel;
    }

    @Override
    public void run() {
        pannel.tooShortHint.setVisibility(View.GONE);
        pannel.recordPopup.setVisibility(View.GONE);
        pannel.recordTooShort = false;
    }
};
