/*
 * Plays the bundled incoming-message sound through SoundPlayer with the panel's context when a
 * what 1 message arrives. Other what values are ignored, and playback exceptions are printed, not
 * thrown.
 */
package com.cyvizo.runstar.merchants.chat;

import android.os.Handler;
import android.os.Message;

import com.cyvizo.runstar.merchants.im.util.SoundPlayer;

import java.io.IOException;

class SoundHandler extends Handler {
  final ChatPannel pannel;

  SoundHandler(ChatPannel pannel) {
    this.pannel = pannel;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
    case 1:
      try {
        SoundPlayer.getInstance().play(this.pannel.context, "sound/incoming_message.mp3");
      } catch (Exception e) {
        e.printStackTrace();
      }
      break;
    }
  }
}
