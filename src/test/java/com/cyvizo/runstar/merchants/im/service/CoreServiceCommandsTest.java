/*
 * Drives CoreService through the command it reads from the "ACTION" intent extra. Each effect is
 * checked from a second XMPP connection logged in as another number, or from the app's own roster,
 * stores and broadcasts. The tests assign the service and that connection to the core and phone
 * fields, and the @After method passes both to ImTestSupport.disconnect. Commands go in through
 * startService followed by Host.runServices. Effects that come back over the network are polled
 * with Host.waitFor rather than read at once.
 */
package com.cyvizo.runstar.merchants.im.service;

import static com.cyvizo.runstar.merchants.im.ImTestSupport.DOMAIN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.im.ConnectivityReceiver;
import com.cyvizo.runstar.merchants.im.ImTestSupport;
import com.cyvizo.runstar.merchants.im.data.RosterStore;
import com.cyvizo.runstar.merchants.im.db.ChatMessageStore;
import com.cyvizo.runstar.merchants.im.entity.ChatMsg;
import com.cyvizo.runstar.merchants.im.entity.MyRoster;
import com.cyvizo.runstar.merchants.im.entity.MyRostersAll;
import com.cyvizo.runstar.merchants.im.entity.Pager;
import com.cyvizo.runstar.merchants.im.util.ChatHistoryStore;
import com.cyvizo.runstar.merchants.service.XmppLoginHelper;
import com.cyvizo.runstar.merchants.util.LoginPrefs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.packet.VCard;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** CoreService's commands (intent extra "ACTION") as they reach Prosody, seen from another phone. */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceCommandsTest {
	/**
	 * The app's user; PEER is the account of the second connection and PEER_JID its bare JID on
	 * the test domain.
	 */
	private static final String ME = "13800000003";
	private static final String PEER = "13800000004";
	private static final String PEER_JID = PEER + "@" + DOMAIN;
	/**
	 * Set by the tests and handed to ImTestSupport.disconnect after each one, together with phone.
	 */
	private CoreService core;
	private XMPPConnection phone;

	@After
	public void disconnect() {
		ImTestSupport.disconnect(core, phone);
	}

	/** Starts CoreService with a command and its extras (names and values in turn). */
	private static void command(String action, Object... extras) {
		// The package is set so the intent is explicit; the extras alternate name and value, and
		// an ArrayList value goes in as a string-array-list extra while any other value is cast to
		// String.
		Intent intent = new Intent(ServiceIntents.SERVICE_ACTION).setPackage(Host.app().getPackageName())
				.putExtra("ACTION", action);
		// The loop reads pairs, so an odd number of extras fails with an index out of bounds, and
		// a value that is neither an ArrayList nor a String fails the cast.
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof ArrayList) {
				intent.putStringArrayListExtra((String) extras[i], (ArrayList<String>) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		Host.app().startService(intent);
		Host.runServices();
	}

	private Roster roster() {
		// Read fresh on each call, because the waitFor lambdas poll it repeatedly while roster
		// pushes arrive.
		return core.getImManager().getConnection().getRoster();
	}

	/** How many presence changes with that status the app has broadcast. */
	private static int told(String status) throws ReflectiveOperationException {
		// MyRoster keeps the status in a private field named mood, read here by reflection; each
		// presence-change broadcast carries a MyRoster under the action name as its extra key, and
		// one is counted for each whose mood equals status.
		Field mood = MyRoster.class.getDeclaredField("mood");
		mood.setAccessible(true);
		int n = 0;
		for (Intent intent : ImTestSupport.broadcasts(ServiceIntents.ROSTER_PRESENCE_CHANGE_ACTION)) {
			n += status.equals(mood.get(intent.getParcelableExtra(ServiceIntents.ROSTER_PRESENCE_CHANGE_ACTION))) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Fails if any receiver still registered with the application is an instance of the class,
	 * subclasses included.
	 */
	private static void noneRegistered(Class<?> receiver) {
		for (ShadowApplication.Wrapper wrapper : shadowOf(Host.app()).getRegisteredReceivers()) {
			assertFalse(receiver.isInstance(wrapper.broadcastReceiver));
		}
	}

	@Test
	public void singleAndRosterCommandsReachProsody() throws Exception {
		core = ImTestSupport.login(ME, "王师傅");
		phone = ImTestSupport.phone(PEER);
		PacketCollector inbox = ImTestSupport.messages(phone);

		String text = ImTestSupport.unique("单聊");
		command("single", "toUser", PEER_JID, "msgText", text);
		// A one-to-one message reaches the peer with no nickname property.
		assertNull(ImTestSupport.await(inbox, text).getProperty("nickname"));

		// the app's roster follows what Prosody pushes
		command("addRoster", "userName", PEER, "groupName", "维修");
		// The wait asks for exactly one group, so the group name read below is the only one.
		Host.waitFor("the entry in the roster", () -> roster().getEntry(PEER_JID) != null
				&& roster().getEntry(PEER_JID).getGroups().size() == 1);
		assertEquals("维修", roster().getEntry(PEER_JID).getGroups().iterator().next().getName());

		command("myroster");
		// Registering a null receiver returns the last sticky broadcast for the action, here the
		// roster list that the myroster command sent.
		Intent sticky = Host.app().registerReceiver(null, new IntentFilter(ServiceIntents.ROSTER_LIST_ACTION));
		MyRostersAll all = sticky.getParcelableExtra(ServiceIntents.ROSTER_LIST_ACTION);
		ArrayList<MyRoster> listed = all.getTodoList();
		// The to-do list and the child list are joined, and the peer must come first in that
		// order.
		listed.addAll(all.getChildList());
		assertEquals(PEER_JID, listed.get(0).getJid());

		// asked for the list again, the app still tells each status change of a friend once
		command("myroster");
		Host.waitFor("the friend online", () -> roster().getPresence(PEER_JID).isAvailable());
		String[] moods = { ImTestSupport.unique("忙"), ImTestSupport.unique("闲") };
		for (String mood : moods) {
			phone.sendPacket(new Presence(Presence.Type.available, mood, 0, Presence.Mode.available));
		}
		// Two unique statuses are sent in order; once the second has been broadcast the first has
		// been handled, so a count of exactly one for the first shows it was not told twice.
		Host.waitFor("the second status", () -> told(moods[1]) > 0);
		assertEquals(1, told(moods[0]));

		command("removeRosterGroup", "groupName", "维修");
		Host.waitFor("the entry out of its group", () -> roster().getEntry(PEER_JID).getGroups().isEmpty());
		assertEquals("success", ImTestSupport.broadcasts("removeRosterGroupReslut").get(0).getStringExtra("result"));
		// The group no longer exists the second time, so the second result broadcast of that
		// action says error.
		command("removeRosterGroup", "groupName", "维修");
		assertEquals("error", ImTestSupport.broadcasts("removeRosterGroupReslut").get(1).getStringExtra("result"));

		command("removeRoster", "userName", PEER);
		Host.waitFor("the entry gone", () -> roster().getEntry(PEER_JID) == null);
	}

	@Test
	public void vcardCommandPutsTheAvatarIntoTheVcard() throws Exception {
		core = ImTestSupport.login(ME, "王师傅");
		phone = ImTestSupport.phone(PEER);
		// Unique bytes in a cache file let the avatar loaded back from the server be compared byte
		// for byte; the command reads the file from the PHOTO extra.
		File avatar = new File(Host.app().getCacheDir(), "avatar.png");
		byte[] bytes = ImTestSupport.unique("png").getBytes("UTF-8");
		Files.write(avatar.toPath(), bytes);

		command("vcard", "PHOTO", avatar.getPath());
		VCard card = new VCard();
		card.load(phone, ME + "@" + DOMAIN);
		assertArrayEquals(bytes, card.getAvatar());

		// With no PHOTO extra, the command leaves the vCard with no avatar.
		command("vcard");
		VCard cleared = new VCard();
		cleared.load(phone, ME + "@" + DOMAIN);
		assertNull(cleared.getAvatar());
	}

	@Test
	public void groupRoomIsCreatedJoinedTalkedInAndLeft() throws Exception {
		core = ImTestSupport.login(ME, "王师傅");
		phone = ImTestSupport.phone(PEER);
		PacketCollector inbox = ImTestSupport.messages(phone);
		String desc = ImTestSupport.unique("报修讨论");

		command("createMuc", "mucName", "维修群", "mucDesc", desc);
		// the app names the room itself; its client tells which rooms it is in
		Iterator<String> joined = MultiUserChat.getJoinedRooms(phone, ME + "@" + DOMAIN + "/ios");
		String room = joined.next();
		assertTrue(room, room.endsWith("@conference." + DOMAIN));
		RoomInfo info = MultiUserChat.getRoomInfo(phone, room);
		assertEquals(desc, info.getDescription());
		assertTrue(info.isPersistent());
		MultiUserChat group = new MultiUserChat(phone, room);
		// The second connection joins under its own nickname, so it receives the room's messages
		// and can see the app's occupant entry.
		group.join("赵先生");

		// Occupants are addressed as room/nickname, the form that both getOccupant and the sender
		// of a group message use.
		String nick = room + "/王师傅";
		// roomJIDs is passed as an ArrayList, so command stores it as a string-array-list extra.
		command("join", "roomJIDs", new ArrayList<String>(Arrays.asList(room)), "nickname", "王师傅");
		Host.waitFor("the app in the room", () -> group.getOccupant(nick) != null);

		// a group message, as ChatPannel sends one: the send broadcast with chat type 1
		ChatMsg msg = new ChatMsg();
		msg.setFrom(ME + "@" + DOMAIN);
		msg.setTo(room);
		msg.setMsgViewType(1);
		msg.setChatType(1);
		msg.setText(ImTestSupport.unique("开会"));
		Host.app().sendBroadcast(new Intent("com.example.im.SEND_CHATMESSAGE").putExtra("ChatMsgEntity", msg));
		Message got = ImTestSupport.await(inbox, msg.getText());
		assertEquals(Message.Type.groupchat, got.getType());
		assertEquals(nick, got.getFrom());

		String reply = ImTestSupport.unique("收到");
		group.sendMessage(reply);
		// The store keys a room conversation by the part of the room JID before @, and the query's
		// chat type argument 1 matches the chat type set on the sent message.
		String roomUser = room.substring(0, room.indexOf('@'));
		Host.waitFor("the group reply in the store", () -> {
			for (ChatMsg stored : new ChatMessageStore(Host.app()).queryMessages(ME, roomUser, 1, new Pager(1, 15))) {
				if (reply.equals(stored.getText())) {
					return true;
				}
			}
			return false;
		});

		command("leave", "roomName", room);
		Host.waitFor("the app out of the room", () -> group.getOccupant(nick) == null);
	}

	@Test
	public void stopEndsTheSessionAndStopAndClearAlsoEmptiesTheStores() throws Exception {
		core = ImTestSupport.login(ME, "王师傅");
		phone = ImTestSupport.phone(PEER);
		assertTrue(ImTestSupport.online(phone, ME));
		command("stopService");
		Host.waitFor("the session ended", () -> !core.getImManager().isConnected());
		assertFalse(ImTestSupport.online(phone, ME));
		// A plain stop keeps the current user, while stopAndClearService below resets it to an
		// empty string.
		assertEquals(ME, ChatHistoryStore.getInstance(Host.app()).getCurrentUser());

		core = ImTestSupport.login(ME, "王师傅");
		String[] nick = new String[1];
		// The lookup fills RosterStore's nickname cache first, so the empty nickname after
		// stopAndClearService shows a cache emptied rather than never filled.
		RosterStore.getInstance(Host.app()).requestUserInfo((user, nickName) -> nick[0] = nickName, PEER);
		Host.waitFor("the nickname cached", () -> "赵先生".equals(nick[0]));
		command("stopAndClearService");
		Host.waitFor("the session ended", () -> !core.getImManager().isConnected());
		assertFalse(ImTestSupport.online(phone, ME));
		assertEquals("", ChatHistoryStore.getInstance(Host.app()).getCurrentUser());
		assertEquals("", RosterStore.getInstance(Host.app()).getNickname(PEER));
	}

	@Test
	public void doLoginWithAWrongPasswordIsReportedAndLogsNothingIn() {
		// running is static and is reset first, and the stored credentials are cleared, so the
		// assertions at the end are about this login attempt alone.
		CoreService.running = false;
		new LoginPrefs(Host.app()).clearCredentials();
		String[] error = new String[1];
		new XmppLoginHelper(Host.app(), ME, "王师傅", "wrong", new XmppLoginHelper.LoginListener() {
			@Override
			public void onSuccess() {
				fail("logged in with a wrong password");
			}

			@Override
			public void onError(String err) {
				error[0] = err;
			}
		}).login();
		// login reports through the listener later, so the error is polled for.
		Host.waitFor("the login error", () -> error[0] != null);
		assertEquals("用户名或密码错误", error[0]);
		assertFalse(CoreService.running);
		assertEquals("", new LoginPrefs(Host.app()).getUsername());
		// The login helper's receiver must be unregistered once the login has failed.
		noneRegistered(XmppLoginHelper.LoginReceviver.class);
		// Whatever CoreService is running is assigned to core, so the @After cleanup receives it.
		core = Host.running(CoreService.class);
	}

	@Test
	public void aServiceDestroyedAtOnceLeavesNoReceiverAndNoThread() throws Exception {
		// Created and destroyed at once; awaitTermination returns true only if the executor has
		// shut down and its tasks have ended within the 5 seconds.
		CoreService service = Robolectric.buildService(CoreService.class).create().destroy().get();
		assertTrue(service.getExecutor().awaitTermination(5, TimeUnit.SECONDS));
		noneRegistered(ConnectivityReceiver.class);
	}
}
