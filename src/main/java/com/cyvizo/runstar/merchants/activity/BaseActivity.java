/*
 * Base for the app's screens. onCreate builds a BaseContextHelper and an empty params map and
 * registers a receiver for chat and connection broadcasts; onDestroy tears all three down through
 * the helper and unregisterChatReceiver. setContentView is the hook that binds the title bar,
 * wires this activity as the helper's response callback and then calls the subclass's
 * initContentViews, so subclasses call super.onCreate before setContentView and do not call
 * initContentViews themselves. Requests, tips and progress changes all pass through the helper and
 * its handler.
 */
package com.cyvizo.runstar.merchants.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.im.service.ServiceIntents;
import com.cyvizo.runstar.merchants.util.AppUtils;

import java.util.HashMap;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 基础Activity 用于APP内的所有Activity实现的基类
 * 
 * 实现了基础的广播注册及其他。必须调用此基类，才能使用内部的某些方法及变量
 */
public abstract class BaseActivity extends SwipeBackActivity implements BaseContextHelper.ResponseCallback {

	/**
	 * Created in onCreate; every helper-backed method here fails before that.
	 */
	public BaseContextHelper contextHelper;
	/**
	 * 请求参数
	 */
	protected HashMap<String, String> params;

	protected boolean backEnabled = true;

	/**
	 * When true, a finger-down that AppUtils judges to be outside the focused field hides the soft
	 * keyboard; a subclass sets it false to keep the keyboard up.
	 */
	protected boolean interceptTouch = true;// 默认隐藏软键盘

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.contextHelper = new BaseContextHelper(this);
		this.params = new HashMap<String, String>();// 约定params已实例化
		registerChatReceiver();
	}

	/**
	 * 注册聊天等相关广播 用注册XMPPConnectionReceiver等广播
	 */
	private void registerChatReceiver() {
		// 注册广播接收器
		chatReceiver = new ChatLocMessageReceiver();
		IntentFilter chatFilter = new IntentFilter();
		chatFilter.addAction(ServiceIntents.NOTIFICATION_RECEIVE_ACTION);// 声明要监听的action
		chatFilter.addAction(ServiceIntents.LOGOUT_ACTION);
		chatFilter.addAction("close_chatpannel");
		chatFilter.addAction(ServiceIntents.SERVICE_ACTION);
		chatFilter.addAction("com.sample.service.XMPPConnectionReceviver");
		// From API 33 a runtime receiver must state whether other apps may reach it;
		// RECEIVER_NOT_EXPORTED limits it to this app's own broadcasts.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(chatReceiver, chatFilter, Context.RECEIVER_NOT_EXPORTED);// 注册广播监听
		} else {
			registerReceiver(chatReceiver, chatFilter);// 注册广播监听
		}
	}

	/**
	 * 取消广播接收注册
	 */
	private void unregisterChatReceiver() {
		if (chatReceiver != null) {
			unregisterReceiver(chatReceiver);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		this.contextHelper.initTitleBar();
		this.contextHelper.setCallback(this);
		this.initContentViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.contextHelper.handler.dismissAll();
		this.contextHelper.release();
		unregisterChatReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the handler is stopped on pause; requests and receivers stay live until onDestroy.
		this.contextHelper.stopHandler();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!interceptTouch) {
			return super.dispatchTouchEvent(ev);
		}

		// Checking only ACTION_DOWN hides the keyboard once per gesture rather than on every move
		// event; the event is passed on in both cases so the touched view still gets it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (AppUtils.isTouchOutsideEditText(getCurrentFocus(), ev)) {
				AppUtils.hideKeyboard(this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void sendRequest(int actionTag, HashMap<String, String> params) {
		contextHelper.postParams(actionTag, params);
	}

	public void sendEmptyMessage(int message) {
		contextHelper.sendMessage("", message);
	}

	public void sendMessage(Object object, int message) {
		contextHelper.sendMessage(object, message);
	}

	public void showTip(String tip) {
		// Tips travel as the message obj with what = 2; hideProgress sends 1 with an empty string.
		sendMessage(tip, 2);
	}

	public void showSubmitTip() {
		showTip(getString(R.string.tip_submit));
	}

	public void hideProgress() {
		this.sendEmptyMessage(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public String getActivityName(Context context) {
		return context.getClass().getName();
	}

	public abstract void initContentViews();

	public abstract void onNetworkChanged(boolean isConnected);

	public class ChatLocMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle bundle = intent.getExtras();
			// Reacts only to the connection broadcast whose int extra action equals 2014, showing
			// a confirm dialog with the forced-offline text; the other registered actions reach
			// this receiver but do nothing here.
			if (TextUtils.equals(action, "com.sample.service.XMPPConnectionReceviver")
					&& 2014 == intent.getIntExtra("action", -1)) {
				String tip = "您的账号已在另外一客户端登录，您将被迫下线";
				AppUtils.showConfirmDialog(context, "", tip, new ConflictClickListener(this, context)).show();
			}
		}
	}

	private ChatLocMessageReceiver chatReceiver;

}
