/*
 * Covers the conversation list. received() writes ChatMsg rows straight into ChatMessageStore, and
 * ChatMessageActivity is built over them. Its ListView is checked for last message, relative date,
 * nickname and unread mark. One test sends live messages from a second connection and sees a new
 * conversation added and then updated in place. The other taps a row to clear its mark and open
 * the chat, then swipes a row to delete it from both the list and the store.
 */
package com.cyvizo.runstar.merchants.chat;

import static com.cyvizo.runstar.merchants.im.ImTestSupport.DOMAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.im.ImTestSupport;
import com.cyvizo.runstar.merchants.im.db.ChatMessageStore;
import com.cyvizo.runstar.merchants.im.entity.ChatMsg;
import com.cyvizo.runstar.merchants.im.entity.Pager;
import com.cyvizo.runstar.merchants.im.service.CoreService;
import com.cyvizo.runstar.merchants.im.util.DateUtil;
import com.cyvizo.runstar.merchants.util.LoginPrefs;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The messages tab of ChatMessageActivity: the local conversations of the message store. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageListTest {
	private static final String ME = "13800000003";
	private static final String PEER = "13800000004";
	/**
	 * A third account that appears only through stored messages.
	 */
	private static final String OTHER = "13800000001";
	private CoreService core;
	private XMPPConnection phone;

	@After
	public void disconnect() {
		ImTestSupport.disconnect(core, phone);
	}

	/** A message from user, as the packet listener stores it. */
	private static void received(String user, String text, int read) {
		ChatMsg msg = new ChatMsg();
		// Both addresses carry a resource, the way full JIDs arrive from the server.
		msg.setFrom(user + "@" + DOMAIN + "/res");
		msg.setTo(ME + "@" + DOMAIN + "/ios");
		msg.setFromNick(user);
		msg.setText(text);
		msg.setDate(DateUtil.getCurrentDate());
		// Passed through as the read flag; 0 leaves the conversation marked unread.
		msg.setHasReaded(read);
		new ChatMessageStore(Host.app()).save(msg);
	}

	private static View row(ListView rows, int position) {
		// getChildAt counts only visible children, so the adapter position is shifted by the first
		// visible one.
		return rows.getChildAt(position - rows.getFirstVisiblePosition());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int mark(View row) {
		return row.findViewById(R.id.chat_contacts_pannel_status).getVisibility();
	}

	@Test
	public void arrivalsUpdateTheirConversationOrAddOne() throws Exception {
		core = ImTestSupport.login(ME, "王师傅");
		received(OTHER, "你好", 1);
		ChatMessageActivity activity = Robolectric.buildActivity(ChatMessageActivity.class).setup().get();
		ListView rows = (ListView) activity.findViewById(R.id.listview);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("你好", text(row(rows, 0), R.id.chat_contacts_pannel_lastmsg));
		// A message dated now is shown as "刚刚" rather than a time.
		assertEquals("刚刚", text(row(rows, 0), R.id.chat_contacts_pannel_lastmsgdate));
		// Stored as read, so the unread mark is hidden.
		assertEquals(View.GONE, mark(row(rows, 0)));

		phone = ImTestSupport.phone(PEER);
		Message message = new Message(ME + "@" + DOMAIN, Message.Type.chat);
		message.setBody(ImTestSupport.unique("在吗"));
		phone.sendPacket(message);
		// The new conversation is added as position 1; the wait also needs its row view to exist
		// before the text is read.
		Host.waitFor("a new conversation", () -> rows.getAdapter().getCount() == 2 && row(rows, 1) != null);
		assertEquals(message.getBody(), text(row(rows, 1), R.id.chat_contacts_pannel_lastmsg));
		// the name comes from the user card of the backend
		Host.waitFor("the nickname", () -> "赵先生".equals(text(row(rows, 1), R.id.chat_contacts_pannel_realname)));

		message.setBody(ImTestSupport.unique("有人吗"));
		phone.sendPacket(message);
		Host.waitFor("the conversation's new last message",
				() -> message.getBody().equals(text(row(rows, 1), R.id.chat_contacts_pannel_lastmsg)));
		// The second message updates the same row: the count stays two and the mark shows, since
		// it is unread.
		assertEquals(View.VISIBLE, mark(row(rows, 1)));
		assertEquals(2, rows.getAdapter().getCount());
	}

	@Test
	public void tapClearsTheUnreadMarkAndOpensTheChatAndASwipeDeletesTheConversation() {
		new LoginPrefs(Host.app()).saveCredentials(ME, "123456", "王师傅");
		received(OTHER, "你好", 0);
		received(PEER, "在吗", 0);
		ChatMessageActivity activity = Robolectric.buildActivity(ChatMessageActivity.class).setup().get();
		ListView rows = (ListView) activity.findViewById(R.id.listview);
		// Both conversations start unread; row 0 is PEER's, the one saved last, as the toUser
		// check below shows.
		assertEquals(View.VISIBLE, mark(row(rows, 0)));

		shadowOf(rows).performItemClick(0);
		assertEquals(View.GONE, mark(row(rows, 0)));
		ChatMessageStore store = new ChatMessageStore(activity);
		// The tap also writes the read flag back to the store.
		assertTrue(store.getLocalMessages().get(0).getHasReaded());
		ShadowActivity.IntentForResult chat = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ChatPannel.class.getName(), chat.intent.getComponent().getClassName());
		// The chat is opened for a result with request code 1 and the bare number as "toUser".
		assertEquals(1, chat.requestCode);
		assertEquals(PEER, chat.intent.getStringExtra("toUser"));

		// swipe the second row to the left, then its delete button and the dialog's "删除"
		View second = row(rows, 1);
		// The drag starts 20 pixels from the row's right edge at its vertical middle and moves 200
		// pixels left over 30 ms, enough to scroll the row and reveal its delete button.
		float x = second.getWidth() - 20, y = second.getTop() + second.getHeight() / 2f;
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - 100, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x - 200, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x - 200, y, 0));
		assertTrue(second.getScrollX() > 0);
		second.findViewById(R.id.delete_action).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(1, store.getLocalMessages().size());
		// The delete removes OTHER's stored messages too, not just the row.
		assertEquals(0, store.queryMessages(ME, OTHER, 0, new Pager(1, 15)).size());
	}
}
