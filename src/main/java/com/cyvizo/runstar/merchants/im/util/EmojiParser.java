/*
 * Wraps text in a SpannableString without changing it, so callers can treat it as styled text;
 * null text gives null.
 */
package com.cyvizo.runstar.merchants.im.util;

import android.content.Context;
import android.text.SpannableString;

/**
 * 表情以 Unicode 字符直接写在正文里（见 InputBarHelper），无须替换为图片，原样包装为 SpannableString。
 */
public class EmojiParser {

	public static SpannableString parseEmoji(Context context, String text) {
		return text == null ? null : new SpannableString(text);
	}
}
