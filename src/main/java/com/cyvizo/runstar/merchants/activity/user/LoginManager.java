/*
 * Logs in over XMPP with credentials read from LoginPrefs, with no login screen involved. login
 * returns silently when offline; otherwise it reads the username, nickname and password and starts
 * an XmppLoginHelper with the given listener, or with a DefaultLoginCallback. On success the
 * default callback calls loadUser, which asks RosterStore for the user's info;
 * LoginManagerCallback then saves the nickname. On an error or missing credentials,
 * onLoginFinished dismisses the progress dialog.
 */
package com.cyvizo.runstar.merchants.activity.user;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cyvizo.runstar.merchants.im.data.RosterStore;
import com.cyvizo.runstar.merchants.service.XmppLoginHelper;
import com.cyvizo.runstar.merchants.util.IntentHelper;
import com.cyvizo.runstar.merchants.util.LoginPrefs;
import com.cyvizo.runstar.merchants.util.Logger;
import com.cyvizo.runstar.merchants.util.NetworkChecker;
import com.cyvizo.runstar.merchants.util.ToastHelper;
import com.cyvizo.runstar.merchants.view.LoadingDialog;

public class LoginManager {

	private Context context;

	String username;
	private String nickName;
	private String password;

	/**
	 * Keeps the value from the last login call; onLoginFinished opens the login screen only when
	 * it is false.
	 */
	private boolean navigateOnFail = true;

	public static LoginManager instance;

	LoginPrefs accountInfo;

	LoadingDialog progressDialog;

	ToastHelper toastHelper;

	private static final String TAG = LoginManager.class.getName();

	private LoginManager(Context context) {
		this.context = context;
		this.toastHelper = new ToastHelper(context);

		progressDialog = LoadingDialog.create(context).withMessage("");
		progressDialog.setCancelable(false);
	}

	/**
	 * A call with another context builds a new manager for it, so no closed screen is used.
	 */
	public static LoginManager getInstance(Context context) {
		if (instance == null || instance.context != context)
			instance = new LoginManager(context);
		return instance;
	}

	public void loadUser(String username) {
		accountInfo = new LoginPrefs(context);
		RosterStore.getInstance(context).requestUserInfo(new LoginManagerCallback(this), username);
	}

	public void login(boolean navigateOnFail) {
		login(navigateOnFail, null);
	}

	public void login(boolean navigateOnFail, XmppLoginHelper.LoginListener callback) {
		// Offline returns before any state changes, so the credentials and navigateOnFail keep
		// their earlier values and onLoginFinished is not called.
		if (!NetworkChecker.getInstance(context).isNetworkAvailable())
			return;
		
		this.navigateOnFail = navigateOnFail;
		
		if (callback == null)
			callback = new DefaultLoginCallback(this);
		
		accountInfo = new LoginPrefs(context);
		username = accountInfo.getUsername();
        nickName = accountInfo.getNickname();
		password = accountInfo.getPassword();
		
		Logger.error(TAG, username + "--------------------------");

		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			onLoginFinished();
			return;
		}

		
        new XmppLoginHelper(context.getApplicationContext(), username, nickName, password,callback).login();
	}

	final void onLoginFinished() {
		progressDialog.dismiss();
		if (!this.navigateOnFail)
			IntentHelper.openLoginForType((Activity) context, 1);
	}
}
