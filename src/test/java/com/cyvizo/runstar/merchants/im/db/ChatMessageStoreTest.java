/*
 * Checks ChatMessageStore on Robolectric's application database. The helper save writes one
 * ChatMsg: received messages carry full JIDs, sent ones carry bare JIDs. The first test reads the
 * conversation list, one entry per peer, then clears a peer's unread mark and deletes the whole
 * conversation. The second test checks that message queries match on the user part and the chat
 * type, and that deleting one message by id removes exactly one row.
 */
package com.cyvizo.runstar.merchants.im.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvizo.runstar.merchants.im.entity.ChatMsg;
import com.cyvizo.runstar.merchants.im.entity.Pager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat message store: conversations, unread marks and deletes, matched on the user part. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageStoreTest {
	private static final String ME = "13800000003@im-server.example";
	private static final String PEER = "13800000004@im-server.example";
	/**
	 * A new store per test instance, on Robolectric's application, so each test starts with no
	 * messages.
	 */
	private final ChatMessageStore store = new ChatMessageStore(RuntimeEnvironment.getApplication());

	/** A received (viewType 0, full JIDs as the packet listener keeps them) or sent (1) message. */
	private void save(String from, String to, int viewType, String nick, String text) {
		ChatMsg msg = new ChatMsg();
		msg.setFrom(from);
		msg.setTo(to);
		msg.setMsgViewType(viewType);
		msg.setFromNick(nick);
		msg.setText(text);
		// Every message gets the same date, so no check here can depend on time order.
		msg.setDate("2025-05-01 10:00:00");
		store.save(msg);
	}

	@Test
	public void conversationListShowsEachPeersLastMessageAndItsUnreadMark() {
		// Two received messages (viewType 0) from different peers and one sent reply, which makes
		// two conversations.
		save(PEER + "/res", ME + "/ios", 0, "赵先生", "在吗");
		save(ME, PEER, 1, "王师傅", "在");
		save("13800000001@im-server.example/res", ME + "/ios", 0, "张师傅", "你好");

		ArrayList<ChatMsg> list = store.getLocalMessages();
		assertEquals(2, list.size());
		// The list gives the peer as the user part alone, without domain or resource.
		assertEquals("13800000001", list.get(0).getFrom());
		assertEquals("你好", list.get(0).getText());
		ChatMsg zhao = list.get(1);
		assertEquals("13800000004", zhao.getFrom());
		// ZHAO's entry shows the last message, the sent reply, but keeps the peer's nickname 赵先生
		// from the received one.
		assertEquals("在", zhao.getText());
		assertEquals("赵先生", zhao.getFromNick());
		assertFalse(zhao.getHasReaded());

		store.clearUnread("13800000004");
		assertTrue(store.getLocalMessages().get(1).getHasReaded());

		// Deleting by the message id and both user parts removes ZHAO's whole conversation,
		// leaving only the other peer.
		store.deleteMessage(zhao.getId(), "13800000004", "13800000003");
		list = store.getLocalMessages();
		assertEquals(1, list.size());
		assertEquals("13800000001", list.get(0).getFrom());
	}

	@Test
	public void queriesMatchOnTheUserPartAndTheChatTypeAndOneMessageDeletesAlone() {
		save(PEER + "/res", ME + "/ios", 0, "赵先生", "在吗");
		save(ME, PEER, 1, "王师傅", "在");
		// the chat pages themselves: ChatPannelTest
		ArrayList<ChatMsg> chat = store.queryMessages("13800000003", "13800000004", 0, new Pager(1, 15));
		assertEquals("在吗", chat.get(0).getText());
		assertEquals("在", chat.get(1).getText());
		// Chat type 1 matches neither message, although the JIDs are right.
		assertEquals(0, store.queryMessages(ME, PEER, 1, new Pager(1, 15)).size());
		// Swapping the two users gives nothing, so the first argument must be the own account.
		assertEquals(0, store.queryMessages("13800000004", "13800000003", 0, new Pager(1, 15)).size());
		// The stored full JID, resource included, is found from the bare user part.
		assertEquals(PEER + "/res", store.resolveJid("13800000004"));

		assertEquals(1, store.delete(chat.get(1).getId()));
		// The count of removed rows: 1 the first time, 0 when the id is already gone.
		assertEquals(0, store.delete(chat.get(1).getId()));
		assertEquals(1, store.queryMessages(ME, PEER, 0, new Pager(1, 15)).size());
	}
}
