/*
 * Plays one voice message URL per call with its own MediaPlayer. Preparation runs asynchronously,
 * the prepared listener starts playback, and the completion listener releases the player.
 */
package com.cyvizo.runstar.merchants.im.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.cyvizo.runstar.merchants.util.ToastHelper;

import java.io.IOException;

/**
 * 播放语音消息的地址，准备好后开始播放，播放完释放。
 */
public class VoicePlayer {
	private static final String TAG = VoicePlayer.class.getName();
	private Context context;

	public VoicePlayer(Context context) {
		this.context = context;
	}

	public void play(String url) {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(url);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			// Returns at once; the catch below only covers failures raised while setting up, such
			// as from setDataSource.
			player.prepareAsync();
		} catch (IOException e) {
			// Setup failures release the player and tell the user with a toast.
			player.release();
			ImLogger.log(TAG, "cannot play " + url, e);
			new ToastHelper(context).showToast("无法播放语音");
		}
	}
}
