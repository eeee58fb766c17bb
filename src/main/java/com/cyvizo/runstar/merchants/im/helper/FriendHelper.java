/*
 * Puts a contact's nickname into a TextView, either from the RosterStore cache or from a server
 * lookup that may finish after the view has been reused for another row.
 */
package com.cyvizo.runstar.merchants.im.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.im.data.RosterStore;
import com.cyvizo.runstar.merchants.im.entity.ChatMsg;

/**
 * 把联系人的昵称显示到会话行上。
 */
public class FriendHelper {
	private Context context;

	public FriendHelper(Context context) {
		this.context = context;
	}

	/**
	 * 有缓存的昵称时显示它；否则 fetch 为 true 时向服务器读取，读到后若 view 的 tag 仍是该用户
	 * （行未被复用给别人）再显示。没有昵称时 view 保持原来的文字。
	 */
	public void bindName(final TextView view, ChatMsg msg, final String user, boolean fetch) {
		RosterStore store = RosterStore.getInstance(context);
		String nick = store.getNickname(user);
		if (!TextUtils.isEmpty(nick)) {
			view.setText(nick);
		} else if (fetch) {
			store.requestUserInfo(new RosterStore.Callback() {
				@Override
				public void onResult(String user, String nick) {
					// Compares against the user passed back to the callback. Callers must set the
					// view's tag to that user string before calling, or a fetched nickname is
					// never shown.
					if (!TextUtils.isEmpty(nick) && TextUtils.equals(user, (String) view.getTag())) {
						view.setText(nick);
					}
				}
			}, user);
		}
	}
}
