/*
 * Splash screen whose work all starts in onCreate. It inflates its layout, reads the login flag
 * from AppSettings, and fades the layout in. It then starts a login through LoginManager when
 * CoreService is not running, and finally opens the login screen via IntentHelper. Its network,
 * response and view-setup callbacks are left empty.
 */
package com.cyvizo.runstar.merchants.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.im.service.CoreService;
import com.cyvizo.runstar.merchants.activity.user.LoginManager;
import com.cyvizo.runstar.merchants.util.IntentHelper;
import com.cyvizo.runstar.merchants.util.Logger;

import org.json.JSONObject;

/**
 * 启动页
 * 
 */
public class SplashActivity extends BaseActivity {
	private static String statusText = "已下载 ";
	private static final String TAG = SplashActivity.class.getName();
	private View rootView;
	private AlphaAnimation fadeAnimation;
	boolean loginFlag = false;


	@Override
	public void onResponse(JSONObject object, int requestId, boolean isSuccess) {
	}

	@Override
	public void onFailure(String failure, int actionTag) {
	}
	
	@Override
	public void onNetworkChanged(boolean isConnected) {

	}

	@Override
	public void initContentViews() {
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initData() {
		Logger.error(TAG, "initData()=========");
		// Fades the root view from 30% to full opacity over 1000 ms. rootView must already be
		// inflated, so onCreate calls this only after setContentView.
		fadeAnimation = new AlphaAnimation(0.3f, 1.0f);
		fadeAnimation.setDuration(1000);
		rootView.startAnimation(fadeAnimation);
		
		// Skips a new login while the service reports that it is already running.
		if(!CoreService.running){
			LoginManager.getInstance(SplashActivity.this).login(true);
		}
		
		// The login screen is opened whether or not a login was started above.
		IntentHelper.openLogin(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = View.inflate(this, R.layout.splash, null);
		setContentView(rootView);
		loginFlag = AppSettings.getInstance().getLoginFlag();
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
