/*
 * Only afterTextChanged acts, and only while the panel's msgType is 0. Non-empty text calls
 * ViewAnimations.crossFade with sendButton first, and empty text calls it with addButton first;
 * other msgType values leave both buttons alone.
 */
package com.cyvizo.runstar.merchants.chat;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyvizo.runstar.merchants.util.ViewAnimations;

class InputTextWatcher implements TextWatcher {
  final ChatPannel pannel;

  InputTextWatcher(ChatPannel pannel) {
    this.pannel = pannel;
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count) {
  }

  @Override
  public void beforeTextChanged(CharSequence text, int start, int count, int after) {
  }

  @Override
  public void afterTextChanged(Editable editable) {
    if (this.pannel.msgType == 0)
      if (editable.length() > 0)
        ViewAnimations.crossFade(this.pannel.sendButton, this.pannel.addButton);
      else
        ViewAnimations.crossFade(this.pannel.addButton, this.pannel.sendButton);
  }
}
