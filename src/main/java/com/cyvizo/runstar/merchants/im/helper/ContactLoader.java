/*
 * Resolves a user's nickname through the RosterStore singleton, answering from its cache at once
 * or, on request, after a server lookup.
 */
package com.cyvizo.runstar.merchants.im.helper;

import android.content.Context;
import android.text.TextUtils;

import com.cyvizo.runstar.merchants.im.data.RosterStore;

/**
 * 读取联系人在 RosterStore 中的资料（昵称），回调 listener.onResult(用户名, 昵称)。
 */
public class ContactLoader {
	private Context context;

	public ContactLoader(Context context) {
		this.context = context;
	}

	/**
	 * 已缓存时立即回调；未缓存且 fetch 为 true 时先向服务器读取，成功后回调。
	 */
	public void fetchContact(final RosterStore.ResultListener listener, String user, boolean fetch) {
		// The listener is never called in three cases: no cached nickname and fetch is false, or
		// the lookup returns an empty nickname. Callers must not wait on it.
		RosterStore store = RosterStore.getInstance(context);
		String nick = store.getNickname(user);
		if (!TextUtils.isEmpty(nick)) {
			listener.onResult(user, nick);
		} else if (fetch) {
			store.requestUserInfo(new RosterStore.Callback() {
				@Override
				public void onResult(String user, String nick) {
					if (!TextUtils.isEmpty(nick)) {
						listener.onResult(user, nick);
					}
				}
			}, user);
		}
	}
}
