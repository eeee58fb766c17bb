/*
 * Hides the panel's input panels on every touch event. It returns false so the touched view still
 * handles the touch.
 */
package com.cyvizo.runstar.merchants.chat;

import android.view.MotionEvent;
import android.view.View;

class HideInputOnTouchListener implements View.OnTouchListener {
  final ChatPannel pannel;

  HideInputOnTouchListener(ChatPannel pannel) {
    this.pannel = pannel;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    this.pannel.hideInputPanels();
    return false;
  }
}
