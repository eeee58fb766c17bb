/*
 * Stores the login account in the private preferences file named login: username, nickname,
 * status, and a password kept encoded with AuthCode. saveCredentials writes these values,
 * getPassword and getNickname read them back with fallbacks, and clearCredentials removes all of
 * them except the status. The account id joins the stored username with the DEFAULT_SERVER string
 * resource.
 */
package com.cyvizo.runstar.merchants.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.im.authcode.AuthCode;
import com.cyvizo.runstar.merchants.im.util.ImLogger;

public class LoginPrefs {
	private Context context;
	private SharedPreferences defaultPrefs;
	private SharedPreferences loginPrefs;
	private static final String TAG = LoginPrefs.class.getName();

	public LoginPrefs(Context context) {
		this.context = context;
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		loginPrefs = this.context.getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	public void clearCredentials() {
		if (loginPrefs == null) {
			;
		} else {
			// pref_key_status is not among the removed keys, so a stored status survives this
			// call.
			loginPrefs.edit().remove("pref_key_nickname").remove("pref_key_username").remove("pref_key_password")
					.commit();
		}
	}

	public String getAccountId() {
		// Example: username u1 with server S gives u1@S; when no username is stored, the result
		// starts with @.
		return (new StringBuffer()).append(getUsername()).append("@").append(getDefaultServer()).toString();
	}

	public String getDefaultServer() {
		return context.getResources().getString(R.string.DEFAULT_SERVER);
	}

	public String getUsername() {
		return loginPrefs.getString("pref_key_username", "");
	}

	/**
	 * Decodes with the same key string that saveCredentials encodes with; an empty stored value is
	 * returned as is, without decoding.
	 */
	public String getPassword() {
		String password = loginPrefs.getString("pref_key_password", "");
		String value;
		if (!password.equals("")) {
			value = AuthCode.decode(password, "YOUR_AUTHCODE_KEY");
		} else {
			value = password;
		}
		return value;
	}

	public void saveCredentials(String username, String password, String nickname) {
		// Each put is its own commit, so this makes three synchronous writes in a row.
		loginPrefs.edit().putString("pref_key_username", username).commit();
		password = AuthCode.encode(password, "YOUR_AUTHCODE_KEY");
		loginPrefs.edit().putString("pref_key_password", password).commit();
		loginPrefs.edit().putString("pref_key_nickname", nickname).commit();
		ImLogger.log(TAG, (new StringBuilder()).append(username).append(nickname).toString(), null);
	}

	public void saveNickname(String nickname) {
		loginPrefs.edit().putString("pref_key_nickname", nickname).commit();
	}

	public void setStatus(String status) {
		loginPrefs.edit().putString("pref_key_status", status).commit();
	}

	/**
	 * Falls back to the username when no nickname is stored.
	 */
	public String getNickname() {
		String nickname = loginPrefs.getString("pref_key_nickname", "");
		String name;
		if (nickname.equals("")) {
			name = getUsername();
		} else {
			name = nickname;
		}
		return name;
	}
}
