package com.cyvizo.runstar.merchants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvizo.runstar.merchants.activity.user.LoginActivity;
import com.cyvizo.runstar.merchants.activity.user.ValiFriActivity;
import com.cyvizo.runstar.merchants.im.service.CoreService;
import com.cyvizo.runstar.merchants.im.service.ServiceIntents;
import com.cyvizo.runstar.merchants.im.util.ChatHistoryStore;
import com.cyvizo.runstar.merchants.util.LoginPrefs;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Test host: plays the part of Android around the app under Robolectric. It launches the
 * activities and runs the services the app starts, as the system would, and lets the main thread
 * run while the app waits for the servers of stubs/serve.
 */
public final class Host {
	private static final Map<String, Service> services = new HashMap<String, Service>();
	private static Application servicesOf;

	private Host() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, or fails after 20 s. */
	public static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				runServices();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				Thread.sleep(50);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Logs in as a user does on LoginActivity: the session cookie, then the XMPP login that stores
	 * the account. The stored account is cleared first, as a switch of account does.
	 */
	public static void login(String mobile) {
		new LoginPrefs(app()).clearCredentials();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.tv_username)).setText(mobile);
		((EditText) login.findViewById(R.id.tv_pwd)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor("login of " + mobile, () -> mobile.equals(new LoginPrefs(app()).getUsername())
				&& mobile.equals(ChatHistoryStore.getInstance().getCurrentUser()));
	}

	/** The app's exit of its XMPP session, so that no later login of the account meets a conflict. */
	public static void logOut() {
		ServiceIntents.stopService(app());
		waitFor("the logout", () -> !running(CoreService.class).getImManager().isConnected());
	}

	/** The logged-in account applies to be {@code mobile}'s friend on ValiFriActivity. */
	public static void apply(String mobile, String nickName) {
		Intent intent = new Intent(app(), ValiFriActivity.class).putExtra("mobile", mobile).putExtra("nickName", nickName);
		ValiFriActivity vali = Robolectric.buildActivity(ValiFriActivity.class, intent).setup().get();
		vali.findViewById(R.id.btn_submit).performClick();
		waitFor("the application", vali::isFinishing);
	}

	/** The shown row of the list whose view {@code id} is tagged with {@code tag}, or null. */
	public static View row(ListView list, int id, String tag) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View tagged = list.getChildAt(i).findViewById(id);
			if (tagged != null && tag.equals(tagged.getTag())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The next activity that {@code from} started, which must be {@code cls}, created and resumed. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Delivers the service intents the app has started to the service their action resolves to in
	 * the manifest, creating each service once and keeping it, and binds the ones the app binds.
	 */
	public static void runServices() {
		if (servicesOf != app()) {
			// each test has a new application: the services of the previous one are gone, and so
			// is their XMPP session, which the next login of that account would meet as a conflict
			CoreService old = (CoreService) services.get(CoreService.class.getName());
			if (old != null && old.getImManager().getConnection() != null) {
				old.getImManager().getConnection().disconnect();
			}
			services.clear();
			servicesOf = app();
		}
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			service(intent);
		}
	}

	@SuppressWarnings("unchecked")
	private static Service service(Intent intent) {
		ResolveInfo info = app().getPackageManager().resolveService(intent, 0);
		assertNotNull("no service for " + intent, info);
		String name = info.serviceInfo.name;
		Service service = services.get(name);
		if (service == null) {
			try {
				ServiceController<? extends Service> controller = Robolectric.buildService(
						(Class<? extends Service>) Class.forName(name), intent).create();
				service = controller.get();
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
			services.put(name, service);
			IBinder binder = service.onBind(intent);
			if (binder != null) {
				shadowOf(app()).setComponentNameAndServiceForBindService(
						new ComponentName(app(), name), binder);
			}
		}
		service.onStartCommand(intent, 0, 1);
		return service;
	}

	/** The running service of that class, if the app has started it. */
	@SuppressWarnings("unchecked")
	public static <T extends Service> T running(Class<T> cls) {
		runServices();
		return (T) services.get(cls.getName());
	}
}
