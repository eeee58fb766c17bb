package com.cyvizo.runstar.merchants.im.common;

import com.cyvizo.runstar.merchants.im.util.ChatHistoryStore;

/**
 * 当前聊天用户，取自 ChatHistoryStore 保存的账号。
 */
public class ImUserManager {
	private static ImUserManager instance;

	private ImUserManager() {
	}

	public static synchronized ImUserManager getInstance() {
		if (instance == null) {
			instance = new ImUserManager();
		}
		return instance;
	}

	/**
	 * 当前账号的用户名（手机号）。
	 */
	public String getUserId() {
		return ChatHistoryStore.getInstance().getCurrentUser();
	}
}
