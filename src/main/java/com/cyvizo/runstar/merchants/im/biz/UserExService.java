package com.cyvizo.runstar.merchants.im.biz;

import android.content.Context;
import android.os.Handler;

import com.cyvizo.runstar.merchants.im.config.ApiConfig;
import com.cyvizo.runstar.merchants.im.entity.UserCard;
import com.cyvizo.runstar.merchants.im.util.ImLogger;
import com.cyvizo.runstar.merchants.util.ActionUrls;
import com.cyvizo.runstar.merchants.util.LoginPrefs;
import com.cyvizo.runstar.merchants.util.ParseData;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按手机号读取用户名片。
 */
public class UserExService {
	private static final String TAG = UserExService.class.getName();

	/**
	 * 在后台线程读取名片，结果（UserCard，失败时为 null）作为 obj 发给 handler。
	 */
	public static void getUserCardByMobile(final Context context, final Handler handler, final String mobile,
			String jid, int searchType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.obtainMessage(0, getUserCard(context, mobile)).sendToTarget();
			}
		}).start();
	}

	/**
	 * 同步读取，失败时返回 null。
	 */
	public static UserCard getUserCard(Context context, String mobile) {
		try {
			JSONObject json = SearchService.postForm(ApiConfig.USER_CARD_URL, "mobile", mobile,
					"username", new LoginPrefs(context).getUsername(), "secret", ActionUrls.appKey);
			JSONObject data = json.optJSONObject(ParseData.Base.RP_DATA);
			if (!ParseData.isSuccessCode(json.optString(ParseData.Base.RP_CODE)) || data == null) {
				ImLogger.log(TAG, "userCard " + mobile + ": " + json.optString(ParseData.Base.RP_INFO));
				return null;
			}
			return parseCard(data);
		} catch (IOException e) {
			ImLogger.log(TAG, "userCard " + mobile, e);
		} catch (JSONException e) {
			ImLogger.log(TAG, "userCard " + mobile, e);
		}
		return null;
	}

	static UserCard parseCard(JSONObject json) {
		UserCard card = new UserCard();
		card.setJid(json.optString("jid", json.optString("mobile")));
		card.setNickName(json.optString("nickName"));
		card.setEmail(json.optString("email"));
		card.setSex(json.optInt("sex", -1));
		card.setAge(json.optInt("age"));
		card.setSpeciality(json.optString("speciality"));
		card.setRosterType(json.optBoolean("rosterType"));
		return card;
	}
}
