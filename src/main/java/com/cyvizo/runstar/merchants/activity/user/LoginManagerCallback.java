/*
 * Receives the user info that LoginManager.loadUser requested, dismisses the manager's progress
 * dialog and stores the returned nickname in the LoginPrefs that loadUser created.
 */
package com.cyvizo.runstar.merchants.activity.user;

import com.cyvizo.runstar.merchants.im.data.RosterStore;

class LoginManagerCallback implements RosterStore.Callback {

	final LoginManager manager;

	LoginManagerCallback(LoginManager manager) {
		this.manager = manager;
	}

	@Override
	public void onResult(String username, String nickname) {
		manager.progressDialog.dismiss();
		manager.accountInfo.saveNickname(nickname);
	}

}
