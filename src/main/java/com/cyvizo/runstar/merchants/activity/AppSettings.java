package com.cyvizo.runstar.merchants.activity;

import android.text.TextUtils;

import com.cyvizo.runstar.merchants.ApplicationController;
import com.cyvizo.runstar.merchants.util.LoginPrefs;

/**
 * App-wide settings, read through the one instance.
 */
public class AppSettings {
	private static AppSettings instance;

	public static synchronized AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	/**
	 * True when an account is stored for the automatic login.
	 */
	public boolean getLoginFlag() {
		return !TextUtils.isEmpty(new LoginPrefs(ApplicationController.getInstance()).getUsername());
	}
}
