package com.cyvizo.runstar.merchants.im;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.im.service.CoreService;
import com.cyvizo.runstar.merchants.im.service.ServiceIntents;
import com.cyvizo.runstar.merchants.service.XmppLoginHelper;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.ServiceDiscoveryManager;

/**
 * Test support for the chat tests against stubs/serve: the app's own XMPP login (XmppLoginHelper,
 * CoreService) and a second phone on Prosody (a plain Smack connection, resource "res").
 */
public final class ImTestSupport {
	public static final String DOMAIN = "im-server.example";

	private ImTestSupport() {
	}

	/** Logs the app in as LoginActivity does after the HTTP login, and gives the running service. */
	public static CoreService login(String user, String nick) {
		CoreService.running = false; // static, set by an earlier test's login
		new XmppLoginHelper(Host.app(), user, nick, "123456", new XmppLoginHelper.LoginListener() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(String err) {
				fail("XMPP login failed: " + err);
			}
		}).login();
		Host.waitFor("the XMPP login of " + user, () -> CoreService.running);
		return Host.running(CoreService.class);
	}

	/**
	 * Lets ChatPannel bind CoreService as the system would: its bind intent is implicit (action and
	 * package), which Robolectric only resolves when told; BIND_AUTO_CREATE starts the service.
	 */
	public static CoreService bindable() {
		Intent bind = new Intent(ServiceIntents.SERVICE_ACTION).setPackage(Host.app().getPackageName());
		if (Host.running(CoreService.class) == null) {
			Host.app().startService(new Intent(bind));
		}
		CoreService core = Host.running(CoreService.class);
		shadowOf(Host.app()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(Host.app(), CoreService.class), core.onBind(bind));
		return core;
	}

	/**
	 * Registers the manifest's receivers of these actions, as resolved by the package manager: the
	 * system delivers broadcasts to them, Robolectric does not (it reads no receivers from this
	 * build's binary manifest). Fails when the manifest declares none.
	 */
	public static void manifestReceivers(String... actions) throws ReflectiveOperationException {
		for (String action : actions) {
			Intent intent = new Intent(action).setPackage(Host.app().getPackageName());
			List<ResolveInfo> found = Host.app().getPackageManager().queryBroadcastReceivers(intent, 0);
			if (found.isEmpty()) {
				fail("no receiver in the manifest for " + action);
			}
			for (ResolveInfo info : found) {
				Host.app().registerReceiver((BroadcastReceiver) Class.forName(info.activityInfo.name)
						.getDeclaredConstructor().newInstance(), new IntentFilter(action));
			}
		}
	}

	/** Another phone logged in to Prosody. */
	public static XMPPConnection phone(String user) throws XMPPException {
		ConnectionConfiguration config = new ConnectionConfiguration(DOMAIN, 5222);
		config.setSASLAuthenticationEnabled(false);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		connection.login(user, "123456", "res");
		return connection;
	}

	/** Whether Prosody holds the app's session of user: the app's client answers service discovery. */
	public static boolean online(XMPPConnection phone, String user) {
		try {
			ServiceDiscoveryManager.getInstanceFor(phone).discoverInfo(user + "@" + DOMAIN + "/ios");
			return true;
		} catch (XMPPException e) {
			return false;
		}
	}

	public static PacketCollector messages(XMPPConnection phone) {
		return phone.createPacketCollector(new PacketTypeFilter(Message.class));
	}

	/** Runs the app until the phone has a message whose body starts with prefix. */
	public static Message await(PacketCollector collector, String prefix) {
		final List<Message> found = new ArrayList<Message>();
		Host.waitFor("a message \"" + prefix + "\" on the other phone", () -> {
			Packet packet;
			while (found.isEmpty() && (packet = collector.pollResult()) != null) {
				String body = ((Message) packet).getBody();
				// offline messages that an earlier test left on Prosody carry a delay stamp
				if (body != null && body.startsWith(prefix) && packet.getExtension("delay", "urn:xmpp:delay") == null) {
					found.add((Message) packet);
				}
			}
			return !found.isEmpty();
		});
		return found.get(0);
	}

	/** Ends the app's and the phones' sessions, so that no later test meets them on Prosody. */
	public static void disconnect(CoreService core, XMPPConnection... phones) {
		if (core != null && core.getImManager().getConnection() != null) {
			core.getImManager().getConnection().disconnect();
		}
		for (XMPPConnection phone : phones) {
			if (phone != null) {
				phone.disconnect();
			}
		}
	}

	/** The broadcasts of that action the app has sent so far. */
	public static List<Intent> broadcasts(String action) {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent intent : shadowOf(Host.app()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return found;
	}

	/** Unique text, so that no other test's message is mistaken for it. */
	public static String unique(String text) {
		return text + " " + Long.toString(System.nanoTime(), 36);
	}
}
