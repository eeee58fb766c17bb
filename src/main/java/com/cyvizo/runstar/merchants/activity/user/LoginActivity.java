/*
 * Login screen that signs the user in one of two ways, chosen by the loginType intent extra: an
 * HTTP request followed by XMPP login, or XMPP login directly. With stored credentials it fills
 * the fields, submits at once and uses the dialog theme; otherwise it reveals the form.
 * submitLogin validates the fields and, for type 0, posts request 100. onResponse then caches the
 * returned cookie, starts XMPP login and opens the repair list. LoginActivityCallback reports the
 * XMPP outcome through sendLoginBroadcast and returnLoginResult, which finishes with result code
 * 101.
 */
package com.cyvizo.runstar.merchants.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.BaseActivity;
import com.cyvizo.runstar.merchants.bean.TitleBarEntity;
import com.cyvizo.runstar.merchants.im.service.ServiceIntents;
import com.cyvizo.runstar.merchants.service.XmppLoginHelper;
import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.util.CachedStringHolder;
import com.cyvizo.runstar.merchants.util.IntentHelper;
import com.cyvizo.runstar.merchants.util.NetworkChecker;
import com.cyvizo.runstar.merchants.view.ClearEditText;

import org.json.JSONObject;

/**
 *
 *  登录页面
 */
public class LoginActivity extends BaseActivity
        implements View.OnClickListener{
	/**
	 * Set by LoginActivityCallback and returned as the "login" extra by returnLoginResult; it
	 * stays false until an XMPP login succeeds.
	 */
	boolean loggedIn;

	// 账号/密码 文本框
    private ClearEditText usernameEdit;
    private ClearEditText passwordEdit;

    /**
     * 0 is the default, and also applies when the extra is absent; it logs in through the HTTP
     * request first. Any other value goes straight to XMPP login.
     */
    private int loginType = 0;

    LoginManager loginManager;

    static final String TAG = LoginActivity.class.getName();

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        if(getIntent() != null) {
            loginType = getIntent().getIntExtra("loginType",0);
        }
        // The manager is built for this screen unless it already holds it.
        loginManager = LoginManager.getInstance(this);
        // The theme must be set before the content view: the same stored-login check as initContentViews.
        if (!TextUtils.isEmpty(contextHelper.getSessionManager().getUsername())
                && !TextUtils.isEmpty(contextHelper.getSessionManager().getPassword())) {
            setTheme(R.style.dialog);
        }
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager holds this screen and its dialog, so it goes with it.
        if (LoginManager.instance == loginManager) LoginManager.instance = null;
    }

    @Override
    public void initContentViews() {
        contextHelper.titleBarEntity = new TitleBarEntity("", "", 1);
        LinearLayout llTop = (LinearLayout) this.findViewById(R.id.lay_user);
        usernameEdit = (ClearEditText)findViewById(R.id.tv_username);
        passwordEdit = (ClearEditText)findViewById(R.id.tv_pwd);
        findViewById(R.id.btn_login).setOnClickListener(this);

        String username = contextHelper.getSessionManager().getUsername();
        String password = contextHelper.getSessionManager().getPassword();
        // Both stored values must be non-empty for the automatic submit. The two layouts are made
        // visible only here or in onFailure, so an automatic submit keeps them as the layout
        // defines them.
        if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)){
            usernameEdit.setText(username);
            passwordEdit.setText(password);
            submitLogin();
        }else{
            findViewById(R.id.lay_main).setVisibility(View.VISIBLE);
            findViewById(R.id.lay_user_main).setVisibility(View.VISIBLE);
        }

        // Slides the top block up from 500 px below its place while fading it in, both over 800
        // ms.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(llTop, "translationY", 500, 0),
                ObjectAnimator.ofFloat(llTop, "alpha", 0, 1)
        );
        animatorSet.setDuration(800).start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login://登录成功之后返回cookie字符串，之后使用该cookie作为用户的唯一标识
                submitLogin();
                break;
        }
    }

    @Override
    public void onResponse(JSONObject json, int type, boolean flag) {
        // A false flag is ignored here: no message is shown and the form is not revealed.
        if(flag){
            String cookie = json.optString("Cookie");
            // optString gives an empty string for a missing Cookie, so a response without one
            // keeps the previously cached value.
            if(!TextUtils.isEmpty(cookie)){
                CachedStringHolder.getInstance().setValue(cookie);
            }
            String name = usernameEdit.getText().toString();
            // The username also serves as the XMPP nickname. The repair list opens right after the
            // XMPP login starts, without waiting for its callback.
            loginXmpp(name,name,passwordEdit.getText().toString());
            IntentHelper.openRepairList(this);
        }
    }

    @Override
    public void onFailure(String message, int type) {
        sendEmptyMessage(1);
        // On a failed request the form is shown again, so the user can correct the fields and
        // retry.
        findViewById(R.id.lay_main).setVisibility(View.VISIBLE);
        findViewById(R.id.lay_user_main).setVisibility(View.VISIBLE);
        contextHelper.tipHelper.showMessage(message);
        hideProgress();
    }

    @Override
    public void onNetworkChanged(boolean connected) {

    }

    private void submitLogin() {
        // Each check returns early. An empty field is handed to resetView, and nothing is sent.
        if (!NetworkChecker.getInstance(this).isNetworkAvailable()) {
            contextHelper.tipHelper.showToast("网络不可用");
            return;
        }
        String username = usernameEdit.getText().toString();
        if(TextUtils.isEmpty(username)){
            contextHelper.resetView(usernameEdit);
            return;
        }
        String pwd = passwordEdit.getText().toString();
        if(TextUtils.isEmpty(pwd)){
            contextHelper.resetView(passwordEdit);
            return;
        }
        // Type 0 posts request 100 with loginID and pwd, and onResponse carries the flow on. Other
        // types skip the request, so no cookie is cached on that path.
        if(loginType == 0){
            params.put("loginID",username);
            params.put("pwd", pwd);
            sendMessage("",2);
            sendRequest(100,params);
        }else {
            loginXmpp(username, username, pwd);
        }
    }


    /**
     * 返回键
     */
    public void onBackPressed() {
        super.onBackPressed();
    }

    // region xmpp登录

    private void loginXmpp(String username,String nickName,String password){
        // A fresh XmppLoginHelper is built on the application context for each attempt; its
        // listener holds this activity so it can report the result back.
        showTip("");
        new XmppLoginHelper(getApplicationContext(), username, nickName, password,
                new LoginActivityCallback(this)).login();
    }

    /**
     * Broadcast on ServiceIntents.SERVICE_ACTION, limited to this app's package, with the action
     * extra 1000; LoginActivityCallback sends it on success.
     */
    final void sendLoginBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ServiceIntents.SERVICE_ACTION);
        intent.setPackage(AppUtils.getPackageName(this));
        intent.putExtra("action", 1000);
        sendBroadcast(intent);
    }

    /**
     * Returns loggedIn to the caller as the "login" extra under result code 101, then closes this
     * screen.
     */
    final void returnLoginResult() {
        Intent intent = new Intent();
        intent.putExtra("login", loggedIn);
        setResult(101,intent);
        finish();
    }

    // endregion


}
