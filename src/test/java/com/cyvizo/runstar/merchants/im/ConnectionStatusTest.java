/*
 * Tests how the app reacts to its XMPP session's status on the stub Prosody server. In the first
 * test, a second connection logs in as the same account and resource. The app then shows the
 * conflict dialog, reports status 2014 and drops its connection, and the dialog's yes leads to the
 * login screen with saved login data cleared. In the second test, the active network is removed
 * and the connectivity broadcast sent. The app logs out without a conflict status, and it stays
 * offline when the network returns. Both tests keep their connections in fields so the @After step
 * can close them.
 */
package com.cyvizo.runstar.merchants.im;

import static com.cyvizo.runstar.merchants.im.ImTestSupport.DOMAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.user.LoginActivity;
import com.cyvizo.runstar.merchants.chat.ChatMessageActivity;
import com.cyvizo.runstar.merchants.im.service.CoreService;
import com.cyvizo.runstar.merchants.im.service.ServiceIntents;
import com.cyvizo.runstar.merchants.im.util.ChatHistoryStore;
import com.cyvizo.runstar.merchants.util.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The chat connection's status: a login elsewhere (2014), and the network going and coming. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionStatusTest {
	/**
	 * Action of the status broadcast that the manifest's receiver handles; the first test
	 * registers that receiver by hand.
	 */
	private static final String STATUS = "com.sample.service.XMPPConnectionReceviver";
	private static final String ME = "13800000003";
	/**
	 * Kept in fields so that disconnect can close them even when a test fails halfway.
	 */
	private CoreService core;
	private XMPPConnection phone;

	@After
	public void disconnect() {
		// Ends the app's and the other phone's sessions so that no later test meets them on the
		// server.
		ImTestSupport.disconnect(core, phone);
	}

	@Test
	public void aLoginElsewhereShowsTheConflictDialogWhichLeadsToLogin() throws Exception {
		// Without this registration, Robolectric would not deliver the status broadcast and the
		// conflict dialog would never appear.
		ImTestSupport.manifestReceivers(STATUS);
		List<Integer> heard = new ArrayList<Integer>();
		// Records every status code the notifier passes on, so the 2014 conflict can be checked
		// below.
		StatusNotifier.getInstance().setListener(heard::add);
		core = ImTestSupport.login(ME, "王师傅");
		// An activity must be on screen to host the conflict dialog.
		ChatMessageActivity screen = Robolectric.buildActivity(ChatMessageActivity.class).setup().get();

		// the same account and resource from another phone replaces the app's session
		ConnectionConfiguration config = new ConnectionConfiguration(DOMAIN, 5222);
		config.setSASLAuthenticationEnabled(false);
		phone = new XMPPConnection(config);
		phone.connect();
		phone.login(ME, "123456", "ios");

		Host.waitFor("the conflict dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您的账号已在另外一客户端登录，您将被迫下线",
				((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
		// 2014 is the status code the app reports for this login elsewhere.
		assertTrue(heard.contains(2014));
		assertFalse(core.getImManager().isConnected());

		// Yes must start LoginActivity, finish the current screen and clear the saved username.
		dialog.findViewById(R.id.alert_btn_yes).performClick();
		Host.waitFor("the login screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertEquals("", new LoginPrefs(screen).getUsername());
		// The chat account store is cleared asynchronously, hence a wait rather than a plain
		// assert.
		Host.waitFor("the account store cleared", () -> "".equals(ChatHistoryStore.getInstance(screen).getCurrentUser()));
		// Only the app's session was dropped; the other phone's login stays valid.
		assertTrue(phone.isAuthenticated());
	}

	@Test
	public void losingTheNetworkClosesTheSessionAndItsReturnLeavesItToTheNextLogin() throws Exception {
		core = ImTestSupport.login(ME, "王师傅");
		// A second account's connection, used to ask the server whether the app's session is still
		// there.
		phone = ImTestSupport.phone("13800000004");
		TelephonyManager telephony = (TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE);
		// Logging in registers PhoneStateMonitor with the telephony service.
		assertTrue(shadowOf(telephony).getListener() instanceof PhoneStateMonitor);
		ConnectivityManager network = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);

		// With no active network, the connectivity broadcast that follows makes the app log out.
		shadowOf(network).setActiveNetworkInfo(null);
		Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.waitFor("the logout", () -> !ImTestSupport.broadcasts(ServiceIntents.LOGOUT_ACTION).isEmpty());
		assertFalse(core.getImManager().isConnected());
		// The server no longer answers service discovery for the app's session, so it was really
		// closed and not just marked offline.
		assertFalse(ImTestSupport.online(phone, ME));
		for (Intent status : ImTestSupport.broadcasts(STATUS)) {
			// Losing the network must not be reported as a login elsewhere.
			assertFalse(status.getIntExtra("action", -1) == 2014);
		}

		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The condition is already true; the wait is here only for the run Host.waitFor gives the
		// app before the check that follows.
		Host.waitFor("idle", () -> true);
		// The network's return does not reconnect; the session waits for the next login.
		assertFalse(core.getImManager().isConnected());
	}
}
