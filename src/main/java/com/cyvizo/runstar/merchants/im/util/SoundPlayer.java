/*
 * Singleton with no state. play creates a fresh MediaPlayer on each call, so several sounds can
 * overlap. getErrorText is a static lookup from login status code to message text.
 */
package com.cyvizo.runstar.merchants.im.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 播放 assets 下的提示音，并给出 XMPP 登录状态码对应的提示文字。
 */
public class SoundPlayer {
	private static final String TAG = SoundPlayer.class.getName();
	private static SoundPlayer instance;

	private SoundPlayer() {
	}

	public static synchronized SoundPlayer getInstance() {
		if (instance == null) {
			instance = new SoundPlayer();
		}
		return instance;
	}

	/**
	 * 播放完自动释放；asset 缺失或无法播放时只记日志，不播放。
	 */
	public void play(Context context, String asset) {
		MediaPlayer player = new MediaPlayer();
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(asset);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			// prepare is synchronous, so loading the asset happens on the caller's thread before
			// start.
			player.prepare();
			player.start();
		} catch (IOException e) {
			// Releases the player on failure, since the completion listener never fires for a
			// sound that did not start.
			player.release();
			ImLogger.log(TAG, "cannot play " + asset, e);
		}
	}

	/**
	 * 登录状态码的提示文字，见 XmppManager 发出的状态广播。
	 */
	public static String getErrorText(int code) {
		switch (code) {
			case 1000:
				return "登录成功";
			case 2004:
				return "登录失败，请稍后再试";
			case 2006:
				return "无法连接到聊天服务器";
			case 2008:
				return "用户名或密码错误";
			case 2014:
				return "您的账号已在另外一客户端登录";
			default:
				// Unknown codes keep the number, for example 3001 gives "登录失败(3001)".
				return "登录失败(" + code + ")";
		}
	}
}
