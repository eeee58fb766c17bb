/*
 * XMPP login listener for LoginActivity. On success it notifies the service by broadcast, marks
 * the activity logged in and returns the result. On failure it shows and logs the error and leaves
 * the screen open.
 */
package com.cyvizo.runstar.merchants.activity.user;

import android.text.TextUtils;

import com.cyvizo.runstar.merchants.im.util.SoundPlayer;
import com.cyvizo.runstar.merchants.service.XmppLoginHelper;
import com.cyvizo.runstar.merchants.util.Logger;

class LoginActivityCallback extends XmppLoginHelper.LoginListener {

    final LoginActivity activity;

    LoginActivityCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.sendLoginBroadcast();
        activity.hideProgress();
        activity.loggedIn = true;
        activity.returnLoginResult();
    }

    @Override
    public void onError(String error) {
        // An error that matches the text for code 2013 is dropped silently, and the progress tip
        // stays up.
        if(TextUtils.equals(error, SoundPlayer.getErrorText(2013))){
            return;
        }
    	activity.contextHelper.tipHelper.showToast(error);
        activity.hideProgress();
        activity.loggedIn = false;
        Logger.error(LoginActivity.TAG,error);
    }

}
