/*
 * Logs a user in to the chat server through the IM service. login registers a LoginReceviver for
 * connection result broadcasts, then sends the credentials, server and nickname to
 * ServiceIntents.login. The receiver maps each result code onto the LoginListener, saves the
 * credentials on success, and unregisters itself once a final result arrives. Without a listener,
 * results are ignored and the receiver stays registered.
 */
package com.cyvizo.runstar.merchants.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvizo.runstar.merchants.im.service.CoreService;
import com.cyvizo.runstar.merchants.im.service.ServiceIntents;
import com.cyvizo.runstar.merchants.im.util.ImLogger;
import com.cyvizo.runstar.merchants.im.util.SoundPlayer;
import com.cyvizo.runstar.merchants.util.LoginPrefs;

public class XmppLoginHelper {
    private Context context;
    private LoginListener listener;
    private String username, password, nickname;

    public XmppLoginHelper(Context context, final String username, String nickname, String password, LoginListener listener) {
        this.context = context;
        this.listener = listener;
        this.password = password;
        this.username = username;
        // An empty nickname falls back to the username.
        if (TextUtils.isEmpty(nickname)) {
            this.nickname = username;
        } else {
            this.nickname = nickname;
        }
    }

    public void login() {

        receiver = new LoginReceviver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sample.service.XMPPConnectionReceviver");
        // From API 33, a runtime receiver must declare whether it is exported, and
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        // 登录
        Bundle b = new Bundle();
        // The receiver is registered before the login request is sent, so a quick reply from the
        // service is not missed.
        b.putString("username", username);
        b.putString("password", password);
        b.putString("serverIp", "im-server.example");
        b.putString("serverPort", "5222");
        b.putString("nickname", nickname);
        ServiceIntents.login(context, b);
    }


    private LoginReceviver receiver;

    public class LoginReceviver extends BroadcastReceiver {
        private final String TAG = LoginReceviver.class.getName();

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int action = intent.getIntExtra("action", -1);
                // Only this action carries login result codes, so it is checked again here.
                if (intent.getAction().equals("com.sample.service.XMPPConnectionReceviver")) {
                    ImLogger.logWithException(TAG, action + "", null);
                    if (listener != null) {
                        // Code 1000 means success: it marks CoreService as running, saves the
                        // credentials, notifies the listener and unregisters.
                        if (action == 1000) {

                            CoreService.running = true;
                            LoginPrefs prefs = new LoginPrefs(context);
                            prefs.saveCredentials(username, password, username);
                            listener.onSuccess();
                            context.unregisterReceiver(receiver);
                        } else if (action == 2005) {
                            // ignored, neither success nor error
                        } else {
                            // Any other code is treated as an error, with text from
                            // SoundPlayer.getErrorText, after which the receiver is removed so
                            // that no later broadcast reaches this listener.
                            listener.onError(SoundPlayer.getErrorText(action));
                            if (receiver != null) {
                                ImLogger.logWithException("*******unregisterReceiver*********", "unregisterReceiver", null);
                                context.unregisterReceiver(receiver);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * An abstract class rather than an interface, so callers subclass it and implement both
     * callbacks.
     */
    public static abstract class LoginListener {
        public abstract void onSuccess();
        public abstract void onError(String err);
    }
}
