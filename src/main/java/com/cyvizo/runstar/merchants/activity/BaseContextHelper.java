/*
 * Per-activity helper that a screen creates in onCreate. It binds the title bar and system-tip
 * view, sends Volley requests and routes their JSON results through handleResponse to a
 * ResponseCallback, posts UI messages to a handler on the creating thread, and keeps an
 * application-context receiver for network status, exit, close and account-switch broadcasts. The
 * constructor already registers that receiver and starts the network service, so release must be
 * called when the activity is destroyed to cancel its requests and unregister the receiver.
 * Responses reach the screen only after setCallback, which BaseActivity calls from setContentView.
 */
package com.cyvizo.runstar.merchants.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cyvizo.runstar.merchants.ApplicationController;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.bean.TitleBarEntity;
import com.cyvizo.runstar.merchants.im.service.CoreService;
import com.cyvizo.runstar.merchants.im.service.ServiceIntents;
import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.util.IntentHelper;
import com.cyvizo.runstar.merchants.util.LocationPrefs;
import com.cyvizo.runstar.merchants.util.LoginPrefs;
import com.cyvizo.runstar.merchants.util.Logger;
import com.cyvizo.runstar.merchants.util.ParseData;
import com.cyvizo.runstar.merchants.util.RequestParams;
import com.cyvizo.runstar.merchants.util.ToastHelper;
import com.cyvizo.runstar.merchants.util.VolleyErrorMessages;
import com.cyvizo.runstar.merchants.util.VolleyRequests.EntityJsonRequest;
import com.cyvizo.runstar.merchants.util.VolleyRequests.FormJsonRequest;
import com.cyvizo.runstar.merchants.view.TitleBarView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用于基础的请求访问，处理，TitleBar的填充 ajax回调初步处理 msg消息处理
 */
public class BaseContextHelper {
	protected BaseActivityHandler handler;

	protected Activity activity;

	public TitleBarView titleBarView;

	public TitleBarEntity titleBarEntity;

	public ToastHelper tipHelper;

	private LocationPrefs cacheHelper;

	private LoginPrefs sessionManager;

	protected RequestQueue requestQueue;
	public static final String logTag = BaseContextHelper.class.getName();

	final VolleyErrorMessages errorMessages = new VolleyErrorMessages();

	protected MsgReceivers msgReceivers;

	/**
	 * Null until setCallback; handleResponse then delivers nothing to the screen, though its
	 * login-expired branch still runs.
	 */
	ResponseCallback callback;// 网络请求响应返回回调

	public View sysTipView;

	protected boolean running = true;

	public BaseContextHelper(Activity activity) {// 传递进来的是实例完成的activity对象
		this.activity = activity;
		// The handler is bound to the looper of the thread building the helper, the main thread
		// when called from onCreate, so handled messages may touch views.
		Looper looper = Looper.myLooper();
		this.handler = new BaseActivityHandler(looper, this);// 生成Handle对象
		this.requestQueue = ApplicationController.getInstance().getRequestQueue();
		AppUtils.setTransparentStatusBar(activity);// 初始化时的配置

		tipHelper = new ToastHelper(activity);
		cacheHelper = new LocationPrefs(activity);
		sessionManager = new LoginPrefs(activity);
		// Because this runs in the constructor, each helper, one per screen, registers its own
		// receiver and sends another start intent.
		startNetworkService();// 启动服务
	}

	public Activity getActivity() {
		return activity;
	}

	public LoginPrefs getSessionManager() {
		return sessionManager;
	}

	public LocationPrefs getCacheHelper() {
		return cacheHelper;
	}

	public boolean isActivityFinishing() {
		return (this.activity == null) ? true : this.activity.isFinishing();
	}

	public void sendMessage(Object object, int what) {
		if (this.handler == null) {
			return;
		}

		Message message = this.handler.obtainMessage();
		message.what = what;
		message.obj = object;

		this.handler.sendMessage(message);
	}

	public void cancelAll() {
		// Requests carry their action tag or -1, so those this helper sent are found through the
		// helper that their error listener holds.
		this.requestQueue.cancelAll(new HelperRequestFilter(this));
	}

	public void cancelByTag(Object tag) {
		ApplicationController.getInstance().cancelPendingRequests((tag == null) ? "VolleyPatterns" : tag);
	}

	/**
	 * 停止Handler
	 */
	public void stopHandler() {
		// Exceptions from dismissAll are swallowed so BaseActivity.onPause does not fail here.
		try {
			this.handler.dismissAll();
		} catch (Exception e) {
		}
	}

	/**
	 * 释放资源及相关对象
	 */
	public void release() {
		// Drops the title bar references so the destroyed activity's views are not held, cancels
		// requests and stops the receivers, so a closed screen no longer handles a switch or a
		// network change; any exception is only printed.
		try {
			Logger.error(logTag, "onDestory()-->");
			this.titleBarEntity = null;
			this.titleBarView = null;
			this.cancelAll();// 停止请求
			if (msgReceivers != null) {
				activity.getApplicationContext().unregisterReceiver(msgReceivers);
				msgReceivers = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resetView(View view) {
		resetInputView(view, null);
	}

	/**
	 * 左右晃动提示
	 */
	public void resetInputView(View view, String hintText) {
		// An EditText is also a TextView, so it passes through this block first and the next block
		// re-reads the hint this one set.
		if (view instanceof TextView) {
			((TextView) view).setText("");
			String hint;
			if (((TextView) view).getHint() == null) {
				hint = "";
			} else {
				hint = ((TextView) view).getHint().toString();
			}
			((TextView) view).setHintTextColor(Color.RED);
			// Example: with no hintText and an empty hint the field shows 请选择 in red; with
			// hintText "name" it shows "name"; with no hintText and an existing hint, that hint is
			// left as it was.
			if (hintText == null && (hint == null || hint.equals(""))) {
				((TextView) view).setHint("请选择");
			} else {
				if (hint == null) {
					((TextView) view).setHint(hint);
				} else {
					if (hintText != null) {
						((TextView) view).setHint(hintText);
					}
				}
			}
		}
		if (view instanceof EditText) {
			((EditText) view).setText("");
			((EditText) view).setHintTextColor(Color.RED);
			String hint;
			if (((EditText) view).getHint() == null) {
				hint = "";
			} else {
				hint = ((EditText) view).getHint().toString();
			}

			if (hintText == null && (hint == null || hint.equals(""))) {
				((EditText) view).setHint("请输入");
			} else {
				((TextView) view).setHint(hint);
			}
		}
		// Shakes the view 30 px each way over 400 ms and then focuses it, for any view type,
		// including one that neither block changed.
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "translationX", 0, 30, -30, 0));
		set.setDuration(400);
		set.start();
		view.requestFocus();
	}

	/**
	 * 基于当前Activity进行查找titlebar相关
	 */
	public void initTitleBar() {
		// Searches the whole decor view, so it must run after the layout is inflated;
		// BaseActivity.setContentView calls it right after super.setContentView.
		bindTitleBar(getActivity().getWindow().getDecorView());
	}

	/**
	 * 初始化标题 传递解析到的View对象，当中需要包含找到titlebar相关的View
	 * 
	 * @param container
	 *            容器View
	 */
	public void bindTitleBar(View container) {
		if (activity.getIntent() != null) {
			// A TitleBarEntity passed in the extra "TB" replaces the current entity; without one,
			// an entity set earlier is kept.
			TitleBarEntity tbe = (TitleBarEntity) activity.getIntent().getSerializableExtra("TB");
			if (tbe != null) {
				this.titleBarEntity = tbe;
			}
		}
		if (container.findViewById(R.id.titleBarView) != null) {
			this.titleBarView = (TitleBarView) container.findViewById(R.id.titleBarView);
			// Title and back are applied only when both the view and an entity exist; a null title
			// skips setTitle, but the back setting still applies.
			if (this.titleBarView != null && this.titleBarEntity != null) {
				if (this.titleBarEntity.getTitle() != null) {
					this.titleBarView.setTitle(titleBarEntity.getTitle(), this.titleBarEntity.getType());
					Logger.error(logTag, "setTitle running---->");
				}
				this.titleBarView.setBack(this.titleBarEntity.getBack());
			}
		}

		if (container.findViewById(R.id.view_sys_tip) != null) {// 查找系统提示View
			sysTipView = container.findViewById(R.id.view_sys_tip);
		}
	}

	/**
	 * 获取标题上的右侧按钮
	 */
	public ImageView getRightButton() {
		return titleBarView != null ? titleBarView.getRightButton() : null;
	}

	/**
	 * 获取标题上的右侧文字
	 */
	public TextView getRightTextView() {
		return titleBarView != null ? titleBarView.getRightTextView() : null;
	}

	/**
	 * 获取返回按钮对象
	 */
	public TextView getBackButton() {
		return titleBarView != null ? titleBarView.getBtnBack() : null;
	}

	/**
	 * 基础请求
	 */
	public void postRequest(final int actionTag, final RequestParams params) {
		EntityJsonRequest jsonRequest = new EntityJsonRequest(actionTag, params,
				new LoggingIndexedJsonResponseListener(this, actionTag), new LoggingIndexedErrorListener(this, actionTag));
		// A 30 s timeout with zero retries, so a slow request fails once rather than being sent
		// again.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonRequest.setTag(actionTag);
		this.requestQueue.add(jsonRequest);
	}

	/**
	 * Post提交表单 基础Request
	 */
	public void postForm(String url, HashMap<String, String> params, boolean sendCookies) {
		// A null map is replaced by an empty one so FormJsonRequest always receives a map.
		if (params == null) {
			params = new HashMap<String, String>();
		}

		RequestQueue queue = ApplicationController.getInstance().getRequestQueue();
		FormJsonRequest jsonRequest = new FormJsonRequest(url, new LoggingJsonResponseListener(this),
				new LoggingErrorResponseListener(this), params, sendCookies);
		// Form posts carry no action tag, so -1 marks them.
		jsonRequest.setTag(-1);
		queue.add(jsonRequest);
	}

	public void postParams(int actionTag, HashMap<String, String> params) {
		if (params == null) {
			params = new HashMap<String, String>();
		}

		RequestQueue queue = ApplicationController.getInstance().getRequestQueue();
		FormJsonRequest jsonRequest = new FormJsonRequest(actionTag,
				new IndexedJsonResponseListener(this, actionTag), new IndexedErrorResponseListener(this, actionTag),
				params);
		jsonRequest.setTag(actionTag);
		queue.add(jsonRequest);
	}

	public void handleResponse(final JSONObject jsonObject, int actionTag) {
		// optString yields an empty string for a missing key, so the comparisons below never see
		// null.
		final String code = jsonObject.optString(ParseData.Base.RP_CODE);
		final String errorInfo = jsonObject.optString(ParseData.Base.RP_INFO);
		final boolean isSuccess = ParseData.isSuccessCode(code);
		Logger.debug(logTag, isSuccess + "-->isSuccess");
		// Code "-1" is the session-expired case: it shows the toast and opens login, passing the
		// activity's class name when it is a BaseActivity, and the callback is not called at all.
		if (code.equals("-1")) {
			this.tipHelper.showMessage("登录过期，请重新登录");
			if (this.activity instanceof BaseActivity) {
				IntentHelper.openLoginWithClass(this.activity, 0,
						((BaseActivity) this.activity).getActivityName(this.activity));
			} else {
				IntentHelper.openLoginForType(this.activity, 0);
			}
		} else {
			// A failed response reaches the callback twice, first onFailure with the server's info
			// text and then onResponse with isSuccess false; a successful one reaches only
			// onResponse.
			if (!isSuccess && this.callback != null) {
				this.callback.onFailure(errorInfo, actionTag);
			}
			if (this.callback != null) {
				this.callback.onResponse(jsonObject, actionTag, isSuccess);
			}
		}
	}

	public interface ResponseCallback {
		public abstract void onResponse(JSONObject jsonObject, int actionTag, boolean isSuccess);

		public abstract void onFailure(String failure, int actionTag);
	}

	public void setCallback(ResponseCallback callback) {
		this.callback = callback;
	}

	/**
	 * 显示网络连接提示
	 */
	public void showNetworkTip(final boolean isConnected) {
		// With no tip view, a disconnection falls back to a toast and a reconnection shows
		// nothing.
		if (this.sysTipView == null) {
			if (!isConnected) {
				this.tipHelper.showToast("网络连接失败，请检查网络设置");
			}
		} else {
			if (!isConnected) {
				this.sysTipView.setVisibility(View.VISIBLE);

				// Slides the banner down from 60 px above into place over one second.
				ObjectAnimator anim = ObjectAnimator.ofFloat(this.sysTipView, "translationY",
						-60, 0);
				anim.setDuration(1000);
				anim.start();
			} else {
				// A banner that is already GONE has nothing to hide, so the method returns before
				// the click listener is set again.
				if (this.sysTipView.getVisibility() == View.GONE) {
					return;
				}
				this.sysTipView.setVisibility(View.VISIBLE);

				ObjectAnimator anim = ObjectAnimator.ofFloat(this.sysTipView, "translationY", 0,
						-60);
				anim.setDuration(1000);
				anim.start();
				anim.addListener(new SysTipAnimatorListener(this));
			}
			this.sysTipView.setOnClickListener(new WirelessSettingsClickListener(this));
		}
	}

	/**
	 * Each action is tested on its own rather than in an else chain, so an intent runs only the
	 * branch whose action it carries.
	 */
	public class MsgReceivers extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Logger.debug(logTag, "MsgReceiver========" + intent.getAction());
			if (action.equals(IntentHelper.serviceClassName)) {
				boolean isConnected = intent.getBooleanExtra("isConnected", true);
				((BaseActivity) activity).onNetworkChanged(isConnected);
			}
			if (action.equals("com.cyvizo.runstar.merchants.exit")) {
				try {
					Logger.errorWithException(logTag,
							"********************************************************************************************------------EXIT_APP---------********************************************************************************************",
							null);
					CoreService.running = false;
					ServiceIntents.stopService(activity.getApplicationContext());
					// Unregistered from the application context, the same context used in
					// registerAppReceiver, and cleared so that release does not unregister it again.
					activity.getApplication().unregisterReceiver(msgReceivers);
					msgReceivers = null;
					activity.finish();
				} catch (Exception e) {
					Logger.error(logTag, "**********************************************" + e.toString());
				}
			}

			if (action.equals("com.cyvizo.runstar.merchants.act")) {
				Logger.errorWithException(logTag,
						"********************************************************************************************------------EXIT_ACT---------********************************************************************************************",
						null);
				activity.finish();
			}

			// Account switch: this screen closes, stored credentials are cleared and the service
			// is stopped, then login opens; since each screen's helper registers its own receiver,
			// each open screen runs this branch.
			if (action.equals("com.cyvizo.runstar.merchants.chage")) {
				activity.finish();
				int loginType = intent.getIntExtra("loginType", 0);
				sessionManager.clearCredentials();
				ServiceIntents.stopAndClearService(activity);
				CoreService.running = false;
				IntentHelper.openLoginRequest(activity);
			}

			if (action.equals("com.cyvizo.runstar.merchants.confict")) {
				// A conflict is turned into an account-switch broadcast, so every registered
				// receiver, this one included, then runs the switch branch above.
				broadcastAction("com.cyvizo.runstar.merchants.chage", 0);
			}
		}
	}

	/**
	 * 启动服务
	 */
	public void startNetworkService() {
		// The receiver is registered before the service is started, so it is already in place for
		// anything the service broadcasts.
		registerReceivers();
		Intent intent = new Intent();
		intent.setAction(IntentHelper.serviceClassName);
		// Setting the package makes the service intent explicit, which Android requires for
		// startService from API 21.
		intent.setPackage(activity.getPackageName());
		activity.getApplicationContext().startService(intent);
	}

	public void registerReceivers() {
		msgReceivers = new MsgReceivers();
		IntentFilter filter = new IntentFilter();
		filter.addAction(IntentHelper.serviceClassName);
		filter.addAction("com.cyvizo.runstar.merchants.exit");
		filter.addAction("com.cyvizo.runstar.merchants.act");
		filter.addAction("com.cyvizo.runstar.merchants.chage");
		filter.addAction("com.cyvizo.runstar.merchants.confict");
		// Registered on the application context, so release and the exit branch also unregister
		// through the application context.
		registerAppReceiver(activity.getApplicationContext(), msgReceivers, filter);
	}

	private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * 发送广播 账号切换或退出
	 * 
	 * @param action
	 * @param extra
	 */
	public void broadcastAction(String action, int extra) {
		Intent intent = new Intent();
		// Limiting the broadcast to this package keeps it inside the app, matching the
		// not-exported receivers.
		intent.setPackage(activity.getPackageName());
		intent.putExtra("loginType", extra);
		intent.setAction(action);
		activity.sendBroadcast(intent);
	}

}
