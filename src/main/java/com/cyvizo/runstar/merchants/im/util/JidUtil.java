package com.cyvizo.runstar.merchants.im.util;

/**
 * JID 工具。
 */
public class JidUtil {

	/**
	 * 取 JID 的用户名部分：有 "@" 时取其前面的部分，否则取 "/" 前面的部分；null 返回 null。
	 * 例如 "13800000001@im-server.example/ios" 得到 "13800000001"，"张师傅" 不变。
	 */
	public static String parseUserName(String jid) {
		if (jid == null) {
			return null;
		}
		int at = jid.indexOf('@');
		if (at >= 0) {
			return jid.substring(0, at);
		}
		int slash = jid.indexOf('/');
		return slash >= 0 ? jid.substring(0, slash) : jid;
	}
}
