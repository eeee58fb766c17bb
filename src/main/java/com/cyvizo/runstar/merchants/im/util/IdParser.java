package com.cyvizo.runstar.merchants.im.util;

/**
 * 由用户名得到通知等使用的整数 id。用户名是 11 位手机号时超出 int 的范围，所以只取数字的最后 9 位；
 * 没有数字时为 "0"。例如 "13800000001" 得到 "800000001"。
 */
public class IdParser {
	private static final int MAX_DIGITS = 9;

	/**
	 * 用户名转为 id 字符串，总能被 Integer.valueOf 解析。
	 */
	public static String toId(String username) {
		StringBuilder digits = new StringBuilder();
		if (username != null) {
			for (int i = 0; i < username.length(); i++) {
				char c = username.charAt(i);
				if (c >= '0' && c <= '9') {
					digits.append(c);
				}
			}
		}
		if (digits.length() == 0) {
			return "0";
		}
		if (digits.length() > MAX_DIGITS) {
			return digits.substring(digits.length() - MAX_DIGITS);
		}
		return digits.toString();
	}

	/**
	 * 同 toId。
	 */
	public static String parse(String username) {
		return toId(username);
	}

	/**
	 * 取 JID 的用户名部分再转为 id。
	 */
	public static int parseId(String jid) {
		return Integer.parseInt(toId(JidUtil.parseUserName(jid)));
	}
}
