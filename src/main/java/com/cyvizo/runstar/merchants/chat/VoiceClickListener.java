/*
 * On click, strips the voice prefix from the content, trims it and appends "&mobile=" plus the
 * adapter's userMobile. A new VoicePlayer plays that URL on every click.
 */
package com.cyvizo.runstar.merchants.chat;

import android.view.View;

import com.cyvizo.runstar.merchants.im.util.VoicePlayer;

class VoiceClickListener implements View.OnClickListener {
  final ChatAdapter adapter;
  final String content;

  VoiceClickListener(ChatAdapter adapter, String content) {
    this.adapter = adapter;
    this.content = content;
  }

  @Override
  public void onClick(View view) {
    String url = this.content.replace("content:VoiceUri/", "").trim() + "&mobile=" + this.adapter.userMobile;
    new VoicePlayer(this.adapter.context).play(url);
  }
}
