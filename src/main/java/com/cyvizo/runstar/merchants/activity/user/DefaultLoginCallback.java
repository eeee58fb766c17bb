/*
 * Default XMPP login listener that LoginManager uses when the caller passes none. On success it
 * loads the user's profile, and on an error it ends the login flow through the manager.
 */
package com.cyvizo.runstar.merchants.activity.user;

import android.text.TextUtils;

import com.cyvizo.runstar.merchants.im.util.SoundPlayer;
import com.cyvizo.runstar.merchants.service.XmppLoginHelper;

class DefaultLoginCallback extends XmppLoginHelper.LoginListener {

	final LoginManager manager;

	DefaultLoginCallback(LoginManager manager) {
		this.manager = manager;
	}

	@Override
	public void onSuccess() {
		manager.loadUser(manager.username);
	}

	@Override
	public void onError(String error) {
		// An error that matches the text for code 2013 is dropped: no toast is shown and
		// onLoginFinished is not called, so the progress dialog stays up.
		if(TextUtils.equals(error, SoundPlayer.getErrorText(2013))){
            return;
        }
		manager.toastHelper.showToast(error);
		manager.onLoginFinished();
	}

}
