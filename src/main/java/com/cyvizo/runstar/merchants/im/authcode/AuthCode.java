package com.cyvizo.runstar.merchants.im.authcode;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 可逆的密码加密：正文的 UTF-8 字节与由密钥导出的密钥流（SHA-256(密钥 + 块序号) 依次相接）逐字节异或，
 * 再做 Base64。decode 是其逆过程，密钥须相同。
 */
public class AuthCode {

	public static String encode(String source, String key) {
		try {
			byte[] data = crypt(source.getBytes("UTF-8"), key);
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 不是 encode 的结果时返回 ""。
	 */
	public static String decode(String source, String key) {
		try {
			byte[] data = crypt(Base64.decode(source, Base64.NO_WRAP), key);
			return new String(data, "UTF-8");
		} catch (IllegalArgumentException e) {
			return "";
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] crypt(byte[] data, String key) throws UnsupportedEncodingException {
		byte[] keyBytes = key.getBytes("UTF-8");
		byte[] result = new byte[data.length];
		byte[] block = null;
		for (int i = 0; i < data.length; i++) {
			if (i % 32 == 0) {
				block = keyBlock(keyBytes, i / 32);
			}
			result[i] = (byte) (data[i] ^ block[i % 32]);
		}
		return result;
	}

	private static byte[] keyBlock(byte[] key, int index) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(key);
			digest.update(new byte[] { (byte) (index >>> 24), (byte) (index >>> 16), (byte) (index >>> 8), (byte) index });
			return digest.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
