/*
 * Checks how BaseContextHelper, reached through an About screen, handles the server's reply
 * envelope and the network tip. screen() builds an About activity and installs a callback that
 * writes each onResponse and onFailure into calls as a string, so the tests compare the order and
 * content of the callbacks. The tests cover the errorcode rules, a request without a session
 * opening login, cancelling on release, the lost-network broadcast reaching only live screens, and
 * the tip view itself.
 */
package com.cyvizo.runstar.merchants.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.cyvizo.runstar.merchants.ApplicationController;
import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.merchants.RepairHistoryListActivity;
import com.cyvizo.runstar.merchants.activity.merchants.RepairListActivity;
import com.cyvizo.runstar.merchants.activity.user.LoginActivity;
import com.cyvizo.runstar.merchants.service.NetworkStateService;
import com.cyvizo.runstar.merchants.util.CachedStringHolder;
import com.nineoldandroids.animation.ValueAnimator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The reply envelope and the network tip, as every screen's BaseContextHelper handles them. */
@RunWith(RobolectricTestRunner.class)
public class BaseContextHelperTest {

	/**
	 * Entries look like "response 200 true" or "failure 303 message". JUnit builds a new test
	 * object for each test, so each test starts with an empty list.
	 */
	private final List<String> calls = new ArrayList<String>();

	/** A screen whose callback records what it is given. */
	private About screen() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		// Replaces the screen's callback, so the helper reports only to this recorder.
		about.contextHelper.setCallback(new BaseContextHelper.ResponseCallback() {
			@Override
			public void onResponse(JSONObject json, int action, boolean isSuccess) {
				calls.add("response " + action + " " + isSuccess);
			}

			@Override
			public void onFailure(String message, int action) {
				calls.add("failure " + action + " " + message);
			}
		});
		return about;
	}

	@Test
	public void codeOneOrNoneIsSuccessAndAnyOtherFailsFirst() throws Exception {
		BaseContextHelper helper = screen().contextHelper;
		// Trace: errorcode "1" gives "response 200 true". A reply with no errorcode also counts as
		// success: "response 305 true". Errorcode "0" gives onFailure with errormsg first, then
		// onResponse with false. Three replies therefore give four entries.
		helper.handleResponse(new JSONObject("{\"errorcode\":\"1\",\"data\":[]}"), 200);
		helper.handleResponse(new JSONObject("{\"data\":[]}"), 305);
		helper.handleResponse(new JSONObject("{\"errorcode\":\"0\",\"errormsg\":\"请选择区域\"}"), 303);
		assertEquals(Arrays.asList("response 200 true", "response 305 true", "failure 303 请选择区域", "response 303 false"), calls);
	}

	@Test
	public void aRequestWithoutSessionOpensLoginAndCallsNeither() {
		// static: no session cookie, so the backend answers "-1"
		CachedStringHolder.getInstance().setValue("");
		About about = screen();
		// Action 200 with no parameters. The reply leads to the login screen instead of either
		// callback.
		about.sendRequest(200, new HashMap<String, String>());
		// Peeks so that the intent is still there for getNextStartedActivity below.
		Host.waitFor("the login screen", () -> shadowOf(about).peekNextStartedActivity() != null);
		Intent login = shadowOf(about).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login intent carries the class of the screen that sent the request.
		assertEquals(About.class.getName(), login.getStringExtra("className"));
		assertEquals("登录过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(calls.isEmpty());
	}

	@Test
	public void aClosedScreensPendingRequestIsCancelled() {
		AtomicInteger ended = new AtomicInteger();
		// Counts every request that the app's shared queue finishes, including the one this test
		// cancels.
		ApplicationController.getInstance().getRequestQueue().addRequestFinishedListener(request -> ended.incrementAndGet());
		About about = screen();
		about.sendRequest(100, new HashMap<String, String>());
		about.contextHelper.release(); // as at onDestroy
		Host.waitFor("the request to end", () -> ended.get() > 0);
		assertTrue(calls.isEmpty());
	}

	/**
	 * Counts every toast with exactly this text that the app has shown, not only the latest one,
	 * so a duplicate tip would be seen.
	 */
	private static int toasts(String text) {
		int count = 0;
		for (Toast toast : shadowOf(Host.app()).getShownToasts()) {
			count += text.equals(ReflectionHelpers.getField(shadowOf(toast), "text")) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void lostNetworkReachesEveryOpenScreenAndNoClosedOne() {
		// One screen is created and destroyed and two stay open, so exactly two tips prove that
		// the destroyed screen no longer listens.
		Robolectric.buildActivity(RepairHistoryListActivity.class).setup().pause().stop().destroy();
		Robolectric.buildActivity(RepairHistoryListActivity.class).setup();
		Robolectric.buildActivity(RepairHistoryListActivity.class).setup();
		// Host.running delivers the started service intents; the broadcast below relies on this
		// service having been created.
		Host.waitFor("the network service", () -> Host.running(NetworkStateService.class) != null);

		ConnectivityManager connectivity = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.waitFor("the tips", () -> toasts("网络连接失败，请检查网络设置") >= 2);
		// One more looper pass after the two tips, so that a late third tip would show up before
		// the count is asserted.
		Host.waitFor("idle", () -> true);
		assertEquals(2, toasts("网络连接失败，请检查网络设置"));
	}

	@Test
	public void networkTipShowsWhenLostLeadsToSettingsAndHidesWhenBack() {
		// static: animations that earlier tests left unfinished keep nineoldandroids from running frames
		ValueAnimator.clearAllAnimations();
		// Built after clearing the animations, so that the tip's show and hide animations can run.
		RepairListActivity list = Robolectric.buildActivity(RepairListActivity.class).setup().get();
		View tip = list.findViewById(R.id.view_sys_tip);
		// false means the network is down, which shows the tip.
		list.contextHelper.showNetworkTip(false);
		assertEquals(View.VISIBLE, tip.getVisibility());
		shadowOf(list).clearNextStartedActivities(); // the login that a session-less start may open
		tip.performClick();
		// A click on the tip opens the wireless settings.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());

		list.contextHelper.showNetworkTip(true);
		// Two seconds of looper time let the hide run to its end before GONE is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, tip.getVisibility());
	}
}
