/*
 * init calls each store's getInstance only for its side effect, so both singletons exist before
 * the chat service needs them; repeating it returns ChatHistoryStore's existing instance.
 */
package com.cyvizo.runstar.merchants.im.storage;

import android.content.Context;

import com.cyvizo.runstar.merchants.im.data.RosterStore;
import com.cyvizo.runstar.merchants.im.util.ChatHistoryStore;

/**
 * 以 Context 初始化聊天用到的两个存储：账号（ChatHistoryStore）和联系人（RosterStore）。可重复调用。
 */
public class SessionStore {

	public static void init(Context context) {
		ChatHistoryStore.getInstance(context);
		RosterStore.getInstance(context);
	}
}
