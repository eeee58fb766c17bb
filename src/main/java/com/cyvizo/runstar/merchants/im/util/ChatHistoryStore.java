/*
 * Singleton over the private "im_account" preferences holding the signed-in chat account.
 * saveAccount writes username, encoded password and nickname together, getCurrentUser reads the
 * username, and clear removes them.
 */
package com.cyvizo.runstar.merchants.im.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvizo.runstar.merchants.ApplicationController;
import com.cyvizo.runstar.merchants.im.authcode.AuthCode;

/**
 * 聊天服务登录成功的账号，保存在 "im_account" 偏好设置中（密码用 AuthCode 加密）；退出登录时清空。
 */
public class ChatHistoryStore {
	private static ChatHistoryStore instance;
	private SharedPreferences prefs;

	/**
	 * Uses the application context, so the singleton does not hold on to whatever activity first
	 * asked for it.
	 */
	private ChatHistoryStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("im_account", Context.MODE_PRIVATE);
	}

	public static synchronized ChatHistoryStore getInstance(Context context) {
		if (instance == null) {
			instance = new ChatHistoryStore(context);
		}
		return instance;
	}

	/**
	 * 尚未用 Context 取得过实例时，使用应用的 Context。
	 */
	public static ChatHistoryStore getInstance() {
		return getInstance(ApplicationController.getInstance());
	}

	public void saveAccount(String username, String password, String nickname) {
		// The password passes through AuthCode.encode before storing. commit writes synchronously,
		// so the account is on disk when the method returns.
		prefs.edit().putString("username", username)
				.putString("password", AuthCode.encode(password, "YOUR_AUTHCODE_KEY"))
				.putString("nickname", nickname).commit();
	}

	/**
	 * Removes every key in the file, not only the three that saveAccount writes.
	 */
	public void clear() {
		prefs.edit().clear().commit();
	}

	/**
	 * 当前账号的用户名，即手机号；未登录时为 ""。
	 */
	public String getCurrentUser() {
		return prefs.getString("username", "");
	}
}
