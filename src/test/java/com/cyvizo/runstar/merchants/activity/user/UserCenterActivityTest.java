/*
 * Covers the settings screen. Menu rows are clicked by their visible text and open offline maps,
 * About with a QR link and description, and an update check. The update check downloads a package
 * and hands it to the installer. The exit row opens SelectListDialogActivity for a result, and the
 * choice is passed back by hand to either close the app or switch account. Either choice ends the
 * XMPP session that loginToXmpp started through CoreService. A fresh settings screen is built
 * before every test.
 */
package com.cyvizo.runstar.merchants.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.About;
import com.cyvizo.runstar.merchants.activity.SelectListDialogActivity;
import com.cyvizo.runstar.merchants.activity.map.OfflineMapManagerActivity;
import com.cyvizo.runstar.merchants.im.XmppManager;
import com.cyvizo.runstar.merchants.im.service.CoreService;
import com.cyvizo.runstar.merchants.service.XmppLoginHelper;
import com.cyvizo.runstar.merchants.util.LoginPrefs;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen: its menu, and exit and switch account through CoreService (stubs/serve). */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

	/**
	 * Rebuilt before each test, so the starts recorded on its shadow belong to that test alone.
	 */
	private UserCenterActivity center;

	@Before
	public void openSettings() {
		center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
	}

	/** Clicks the view showing that text, or the row holding it. */
	private static void tap(View root, String text) {
		// Depth-first search from root; the first TextView whose whole text matches wins.
		View view = find(root, text);
		if (view == null) {
			fail("nothing shows " + text);
		}
		// The matched text view may have no listener of its own, so the walk climbs to the nearest
		// ancestor that has one, such as the row around it.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		// Only an exact match counts, so a label that merely contains the text is passed over.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// The loop condition also covers plain views: for a view that is not a group it runs zero
		// times and null is returned.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void menuOpensOfflineMapsAndAboutWithItsExtras() {
		tap(center.findViewById(R.id.nav_list), "离线地图");
		// getNextStartedActivity takes the recorded start, so the next tap's start is the one
		// peeked below.
		assertEquals(OfflineMapManagerActivity.class.getName(),
				shadowOf(center).getNextStartedActivity().getComponent().getClassName());

		tap(center.findViewById(R.id.nav_list), "关于我们");
		// Peeked rather than taken, so Host.next can still open About from that same intent.
		Intent intent = shadowOf(center).peekNextStartedActivity();
		assertEquals("http://127.0.0.1:8080/test.apk", intent.getStringExtra("QRURL"));
		assertEquals("扫描下载我吧", intent.getStringExtra("DESC"));
		About about = Host.next(center, About.class);
		assertEquals("关于", ((TextView) about.findViewById(R.id.title_text)).getText().toString());
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
	}

	@Test
	public void updateCheckShowsTheNewVersionAndHandsItsDownloadToTheInstaller() throws Exception {
		tap(center.findViewById(R.id.nav_list), "检查更新");
		// Polls the latest dialog until it carries the alert content view, that is until the
		// update dialog has appeared after the version check.
		Host.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.alert_content) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.alert_content)).getText().toString().contains("新增维修历史筛选"));

		dialog.findViewById(R.id.alert_btn_yes).performClick();
		assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
		// The download runs in the background, and the installer is started only when it ends.
		Host.waitFor("the installer", () -> shadowOf(center).peekNextStartedActivity() != null);
		Intent install = shadowOf(center).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// the backend's package, a zip
		byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
		// Every zip begins with the bytes P and K, so this shows a real package was saved and not
		// some other reply.
		assertEquals("PK", new String(apk, 0, 2, "ISO-8859-1"));
	}

	/** Logs in to Prosody through CoreService, as the login screen does. */
	private XmppManager loginToXmpp(String mobile) {
		// static: a previous test may have left it set
		CoreService.running = false;
		// Both callbacks are left empty; success is read from CoreService.running and the
		// manager's login state instead.
		new XmppLoginHelper(center.getApplicationContext(), mobile, mobile, "123456", new XmppLoginHelper.LoginListener() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(String err) {
			}
		}).login();
		Host.waitFor("the XMPP login", () -> CoreService.running);
		// The live service's manager is returned so the tests can wait for its connection to drop.
		XmppManager xmpp = Host.running(CoreService.class).getImManager();
		assertTrue(xmpp.isLoggedIn());
		return xmpp;
	}

	/** Opens the exit options, picks one and hands its result back, as Android would. */
	private void chooseExitOption(String option) {
		tap(center.findViewById(R.id.nav_list), "退出");
		// The exit options are expected to be started for a result with request code 4; peeking
		// leaves the start for Host.next.
		assertEquals(4, shadowOf(center).peekNextStartedActivityForResult().requestCode);
		SelectListDialogActivity options = Host.next(center, SelectListDialogActivity.class);
		// An option is picked like a menu row, by its text inside the options list.
		tap(options.findViewById(R.id.listView), option);
		assertTrue(options.isFinishing());
		// Passes the options' launch intent, result code and result data back to the settings
		// screen, as Android would on their finishing.
		shadowOf(center).receiveResult(options.getIntent(), shadowOf(options).getResultCode(),
				shadowOf(options).getResultIntent());
	}

	@Test
	public void theOptionsCloseButtonClosesThemWithoutAChoice() {
		tap(center.findViewById(R.id.nav_list), "退出");
		// The cancel-button extra is added before the options are built so their close button is
		// shown.
		Intent intent = shadowOf(center).getNextStartedActivity().putExtra("isShowCancelButton", true);
		SelectListDialogActivity options = Robolectric.buildActivity(SelectListDialogActivity.class, intent).setup().get();
		options.findViewById(R.id.tv_close).performClick();
		assertTrue(options.isFinishing());
		// Closing without a choice leaves the result code at 0, which is Activity.RESULT_CANCELED.
		assertEquals(0, shadowOf(options).getResultCode());
	}

	@Test
	public void exitClosesTheScreensAndEndsTheXmppConnection() {
		XmppManager xmpp = loginToXmpp("13800000003");
		chooseExitOption("关闭应用(不再接收消息)");
		// The connection drops asynchronously after the choice, so the test polls the manager.
		Host.waitFor("the XMPP connection to end", () -> !xmpp.isConnected());
		assertTrue(center.isFinishing());
		// The static flag is cleared by the exit itself, unlike in loginToXmpp where it is reset
		// by hand.
		assertFalse(CoreService.running);
	}

	@Test
	public void switchAccountClearsTheCredentialsEndsXmppAndOpensLogin() {
		XmppManager xmpp = loginToXmpp("13800000003");
		assertEquals("13800000003", new LoginPrefs(center).getUsername());
		chooseExitOption("退出当前账号");
		Host.waitFor("the XMPP connection to end", () -> !xmpp.isConnected());
		// The stored username reads back empty once the credentials are cleared.
		assertEquals("", new LoginPrefs(center).getUsername());
		assertTrue(center.isFinishing());
		LoginActivity login = Host.next(center, LoginActivity.class);
		// The login screen opens with its user form showing, ready for another account.
		assertEquals(View.VISIBLE, login.findViewById(R.id.lay_user_main).getVisibility());
	}
}
