/*
 * Runs a one-to-one chat against a live XMPP server: the app's CoreService logs in as ME and a
 * second connection acts as PEER. The static helpers build the chat intent, start ChatPannel and
 * read the adapter's message list; ChatMediaTest uses them as well. The tests cover sending and
 * receiving text, the notification for a chat that is not open, paged history with
 * pull-to-load-older, and long-press copy and delete. history() fills the store directly with
 * alternating received and sent messages, without any server.
 */
package com.cyvizo.runstar.merchants.chat;

import static com.cyvizo.runstar.merchants.im.ImTestSupport.DOMAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.im.ImTestSupport;
import com.cyvizo.runstar.merchants.im.db.ChatMessageStore;
import com.cyvizo.runstar.merchants.im.entity.ChatMsg;
import com.cyvizo.runstar.merchants.im.entity.MyRoster;
import com.cyvizo.runstar.merchants.im.entity.Pager;
import com.cyvizo.runstar.merchants.im.service.CoreService;
import com.cyvizo.runstar.merchants.im.service.ServiceIntents;
import com.cyvizo.runstar.merchants.util.IntentHelper;
import com.cyvizo.runstar.merchants.util.LoginPrefs;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** One-to-one chat: ChatPannel with CoreService on Prosody, the other account on a second phone. */
@RunWith(RobolectricTestRunner.class)
public class ChatPannelTest {
	private static final String ME = "13800000003";
	private static final String PEER = "13800000004";
	private CoreService core;
	private XMPPConnection phone;

	@After
	public void disconnect() {
		ImTestSupport.disconnect(core, phone);
	}

	/** The chat with PEER as a friend row or a repair screen's chat menu opens it. */
	static Intent chatWithPeer() {
		MyRoster friend = new MyRoster();
		friend.setJid(PEER);
		friend.setName("赵先生");
		// IntentHelper builds the same intent a friend row uses, from a roster entry with the bare
		// number and a name.
		return IntentHelper.buildChatIntentForRoster(Host.app(), friend);
	}

	static ChatPannel open(Intent intent) {
		return start(intent).get();
	}

	static ActivityController<ChatPannel> start(Intent intent) {
		// Prepared before the build, since setup() runs create, start and resume in one go.
		ImTestSupport.bindable();
		return Robolectric.buildActivity(ChatPannel.class, intent).setup();
	}

	static ArrayList<ChatMsg> shown(ChatPannel pannel) {
		// Returns the adapter's own list, so callers see rows as they arrive and can change a
		// message in place.
		return ((ChatAdapter) ((ListView) pannel.findViewById(R.id.listview)).getAdapter()).getMsgs();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void textReachesTheOtherPhoneWithTheNicknameAndItsReplyShowsInTheOpenChat() throws Exception {
		core = ImTestSupport.login(ME, "王师傅");
		phone = ImTestSupport.phone(PEER);
		PacketCollector inbox = ImTestSupport.messages(phone);
		ActivityController<ChatPannel> screen = start(chatWithPeer());
		ChatPannel pannel = screen.get();
		// The current user becomes PEER's full JID once the open chat has reached the service;
		// until then a reply might not land in this chat.
		Host.waitFor("the chat user in CoreService", () -> (PEER + "@" + DOMAIN).equals(core.getCurrentUser()));

		EditText input = (EditText) pannel.findViewById(R.id.chatinfo_edit_sendmessage);
		String text = ImTestSupport.unique("你好");
		input.setText(text);
		pannel.findViewById(R.id.chatinfo_btn_send).performClick();
		Message got = ImTestSupport.await(inbox, text);
		// Sent messages carry the sender's nickname as a packet property.
		assertEquals("王师傅", got.getProperty("nickname"));
		assertEquals(Message.Type.chat, got.getType());

		// an empty message is not sent
		input.setText("");
		pannel.findViewById(R.id.chatinfo_btn_send).performClick();
		Host.waitFor("idle", () -> true);
		// Only the first send broadcast the send action; the empty one broadcast nothing.
		assertEquals(1, ImTestSupport.broadcasts("com.example.im.SEND_CHATMESSAGE").size());
		// only the app's own CoreService hears the message it sends
		assertEquals(pannel.getPackageName(), ImTestSupport.broadcasts("com.example.im.SEND_CHATMESSAGE").get(0).getPackage());
		// One row only, because the empty text made none.
		assertEquals(1, shown(pannel).size());

		// as when the camera or the album returns to the chat
		screen.pause().resume();
		String reply = ImTestSupport.unique("收到");
		// a typing notice: a chat message without a body
		phone.sendPacket(new Message(ME + "@" + DOMAIN, Message.Type.chat));
		phone.getChatManager().createChat(ME + "@" + DOMAIN, null).sendMessage(reply);
		Host.waitFor("the reply in the open chat", () -> shown(pannel).size() >= 2);
		// Exactly two rows, because the bodiless notice made no row.
		assertEquals(2, shown(pannel).size());
		assertEquals(reply, shown(pannel).get(1).getText());
		// The sent text and the reply are both stored, in order, for this pair of users.
		ArrayList<ChatMsg> stored = new ChatMessageStore(pannel).queryMessages(ME, PEER, 0, new Pager(1, 15));
		assertEquals(text, stored.get(0).getText());
		assertEquals(reply, stored.get(1).getText());
		// The reply was read in the open chat, so it is stored as read and raises no notification.
		assertTrue(stored.get(1).getHasReaded());
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void aMessageForAnotherChatIsStoredAndNotifiedAndTheNotificationOpensIt() throws Exception {
		// Registers the manifest receivers for this action, so the notification broadcast is
		// delivered under Robolectric.
		ImTestSupport.manifestReceivers(ServiceIntents.NOTIFICATION_RECEIVE_ACTION);
		core = ImTestSupport.login(ME, "王师傅");
		phone = ImTestSupport.phone(PEER);
		Message message = new Message(ME + "@" + DOMAIN, Message.Type.chat);
		message.setBody(ImTestSupport.unique("有空吗"));
		message.setProperty("nickname", "赵先生");
		// No chat screen is open, so this message goes to the store and a notification.
		phone.sendPacket(message);

		Host.waitFor("the notification", () -> shadowOf(notifications()).size() == 1);
		Notification notification = shadowOf(notifications()).getNotification(800000004);
		assertEquals("赵先生", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(message.getBody(), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// The notification's content intent is opened as the chat, and the stored message loads
		// into it.
		ChatPannel pannel = open(shadowOf(notification.contentIntent).getSavedIntent());
		Host.waitFor("the stored message in the chat", () -> shown(pannel).size() == 1);
		assertEquals(message.getBody(), shown(pannel).get(0).getText());
		assertEquals(PEER + "@" + DOMAIN, core.getCurrentUser());
		// Opening the chat makes PEER current and clears the notification.
		assertEquals(0, shadowOf(notifications()).size());
	}

	/** Stored history of the chat with PEER, m0 the oldest; the even ones are received. */
	private static void history(int count) {
		new LoginPrefs(Host.app()).saveCredentials(ME, "123456", "王师傅");
		ChatMessageStore store = new ChatMessageStore(Host.app());
		for (int i = 0; i < count; i++) {
			ChatMsg msg = new ChatMsg();
			// Even i come from PEER with a resource and odd i from ME; view type 0 is received and
			// 1 is sent.
			msg.setFrom(i % 2 == 0 ? PEER + "@" + DOMAIN + "/res" : ME + "@" + DOMAIN);
			msg.setTo(i % 2 == 0 ? ME + "@" + DOMAIN + "/ios" : PEER + "@" + DOMAIN);
			msg.setMsgViewType(i % 2 == 0 ? 0 : 1);
			msg.setText("m" + i);
			// All share one date; the assertions show pages still follow save order, m0 to m19.
			msg.setDate("2025-05-01 10:00:00");
			store.save(msg);
		}
	}

	@Test
	public void historyShowsTheNewestPageAndAPullAddsTheOlderOne() throws Exception {
		history(20);
		ActivityController<ChatPannel> screen = start(chatWithPeer());
		ChatPannel pannel = screen.get();
		// Of 20 stored messages the newest page of 15 holds m5 to m19, so the first row is m5.
		Host.waitFor("the newest page", () -> shown(pannel).size() == 15);
		assertEquals("m5", shown(pannel).get(0).getText());

		// the pull gesture ends in the layout's refresh listener
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(pannel.findViewById(R.id.swipeLayout))).onRefresh();
		// The older page puts m0 to m4 in front, giving 20 rows in order.
		Host.waitFor("the older page", () -> shown(pannel).size() == 20);
		assertEquals("m0", shown(pannel).get(0).getText());
		assertEquals("m19", shown(pannel).get(19).getText());

		// a notification or a friend row brings the open chat back: the newest page again
		screen.newIntent(chatWithPeer());
		Host.waitFor("the newest page again", () -> shown(pannel).size() == 15);
		assertEquals("m5", shown(pannel).get(0).getText());
	}

	/** Long-presses the row's text and picks an option of the dialog (0 复制, 1 删除). */
	private static void option(ListView list, int row, int option) {
		list.getChildAt(row).findViewById(R.id.tv_chat_content).performLongClick();
		ListView options = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.popwin_listview);
		// The dialog's list is clicked at position and id option: 0 copies and 1 deletes.
		options.performItemClick(null, option, option);
	}

	@Test
	public void longPressCopiesOrDeletesAMessage() {
		history(2);
		ChatPannel pannel = open(chatWithPeer());
		ListView list = (ListView) pannel.findViewById(R.id.listview);
		Host.waitFor("the history", () -> list.getChildCount() == 2);

		option(list, 0, 0);
		ClipboardManager clipboard = (ClipboardManager) pannel.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts the row's text on the clipboard.
		assertEquals("m0", clipboard.getText().toString());
		option(list, 1, 1);
		// Deleting row 1 (m1) removes it from both the list and the store.
		assertEquals(1, shown(pannel).size());
		ArrayList<ChatMsg> stored = new ChatMessageStore(pannel).queryMessages(ME, PEER, 0, new Pager(1, 15));
		assertEquals(1, stored.size());
		assertEquals("m0", stored.get(0).getText());

		// a message sent from this screen has no store id, so it is not deleted
		((EditText) pannel.findViewById(R.id.chatinfo_edit_sendmessage)).setText("m2");
		pannel.findViewById(R.id.chatinfo_btn_send).performClick();
		Host.waitFor("the sent row", () -> list.getChildCount() == 2);
		option(list, 1, 1);
		// The refusal only shows a toast, and both rows stay.
		assertEquals("系统繁忙，请稍稍再试试看", ShadowToast.getTextOfLatestToast());
		assertEquals(2, shown(pannel).size());
	}
}
