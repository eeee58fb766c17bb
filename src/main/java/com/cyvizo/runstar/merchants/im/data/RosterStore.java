package com.cyvizo.runstar.merchants.im.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvizo.runstar.merchants.im.biz.UserExService;
import com.cyvizo.runstar.merchants.im.entity.UserCard;

/**
 * 联系人资料（昵称）的本地缓存，保存在 "im_roster" 偏好设置中；退出登录时清空。
 */
public class RosterStore {
	private static RosterStore instance;
	private Context context;
	private SharedPreferences prefs;
	private Handler handler = new Handler(Looper.getMainLooper());

	private RosterStore(Context context) {
		this.context = context.getApplicationContext();
		prefs = this.context.getSharedPreferences("im_roster", Context.MODE_PRIVATE);
	}

	public static synchronized RosterStore getInstance(Context context) {
		if (instance == null) {
			instance = new RosterStore(context);
		}
		return instance;
	}

	public void clear() {
		prefs.edit().clear().commit();
	}

	/**
	 * 缓存的昵称，没有时为 ""。
	 */
	public String getNickname(String user) {
		return prefs.getString(user, "");
	}

	/**
	 * 取用户的昵称：已缓存的直接回调；否则在后台线程读取用户名片，存入缓存后在主线程回调。
	 * 读取失败时昵称为 ""。
	 */
	public void requestUserInfo(final Callback callback, final String user) {
		String nick = getNickname(user);
		if (!TextUtils.isEmpty(nick)) {
			callback.onResult(user, nick);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserCard card = UserExService.getUserCard(context, user);
				final String nickName = card == null ? "" : card.getNickName();
				if (!TextUtils.isEmpty(nickName)) {
					prefs.edit().putString(user, nickName).commit();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(user, nickName);
					}
				});
			}
		}).start();
	}

	public interface Callback {
		void onResult(String user, String nick);
	}

	public interface ResultListener {
		void onResult(String jid, String status);
	}
}
