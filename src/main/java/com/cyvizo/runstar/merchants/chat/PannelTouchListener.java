package com.cyvizo.runstar.merchants.chat;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * On any touch, posts a CollapseInputTask to the current thread's looper.
 */
class PannelTouchListener implements View.OnTouchListener {
    final ChatPannel pannel;
    PannelTouchListener(ChatPannel pannel) {
        this.pannel = pannel;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        new Handler().post(new CollapseInputTask(this));
        // The touch is not consumed, so the view still handles it.
        return false;
    }
}
