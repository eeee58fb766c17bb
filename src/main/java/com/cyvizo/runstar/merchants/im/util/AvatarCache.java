/*
 * Lazily created singleton that holds the decoded bitmap of the user's own avatar.
 */
package com.cyvizo.runstar.merchants.im.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * 缓存自己的头像（上传到 vCard 的那张）。
 */
public class AvatarCache {
	private static AvatarCache instance;
	private Bitmap avatar;

	private AvatarCache() {
	}

	public static synchronized AvatarCache getInstance() {
		if (instance == null) {
			instance = new AvatarCache();
		}
		return instance;
	}

	/**
	 * Replaces the stored bitmap with whatever decodes from the stream, so an undecodable stream
	 * stores null; the stream is not closed here.
	 */
	public void update(InputStream in) {
		avatar = BitmapFactory.decodeStream(in);
	}
}
