package com.cyvizo.runstar.merchants.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvizo.runstar.merchants.im.entity.ChatMsg;
import com.cyvizo.runstar.merchants.im.entity.Pager;
import com.cyvizo.runstar.merchants.im.util.JidUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 聊天消息的本地存储（SQLite）。保存时的 JID 可能带域名和资源名，查询时传入的却常是用户名，
 * 所以每条消息另存双方的用户名：peer 为对方（发出的消息取接收方，收到的取发送方），owner 为自己，
 * 查询都按用户名匹配。
 */
public class ChatMessageStore {
	private static final String TABLE = "messages";
	private static DbHelper helper;

	/**
	 * 同一应用共用一个数据库连接。
	 */
	public ChatMessageStore(Context context) {
		Context appContext = context.getApplicationContext();
		synchronized (ChatMessageStore.class) {
			if (helper == null || helper.context != appContext) {
				helper = new DbHelper(appContext);
			}
		}
	}

	public void save(ChatMsg msg) {
		boolean sent = msg.getMsgViewType() == 1;
		ContentValues values = new ContentValues();
		values.put("from_jid", msg.getFrom());
		values.put("to_jid", msg.getTo());
		values.put("from_nick", msg.getFromNick());
		values.put("text", msg.getText());
		values.put("date", msg.getDate());
		values.put("msg_view_type", msg.getMsgViewType());
		values.put("chat_type", msg.getChatType());
		values.put("has_readed", msg.getHasReaded() ? 1 : 0);
		values.put("peer", JidUtil.parseUserName(sent ? msg.getTo() : msg.getFrom()));
		values.put("owner", JidUtil.parseUserName(sent ? msg.getFrom() : msg.getTo()));
		helper.getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * 会话列表：每个对方一条，取最近的消息，新的在前。from 为对方的用户名，fromNick 为对方最近
	 * 一条消息所带的昵称（没有时为用户名），hasReaded 在有未读消息时为 0。
	 */
	public ArrayList<ChatMsg> getLocalMessages() {
		String sql = "SELECT m.*, (SELECT COUNT(*) FROM " + TABLE + " u WHERE u.peer = m.peer AND u.owner = m.owner"
				+ " AND u.msg_view_type = 0 AND u.has_readed = 0) AS unread,"
				+ " (SELECT n.from_nick FROM " + TABLE + " n WHERE n.peer = m.peer AND n.owner = m.owner"
				+ " AND n.msg_view_type = 0 ORDER BY n._id DESC LIMIT 1) AS peer_nick"
				+ " FROM " + TABLE + " m WHERE m._id IN (SELECT MAX(_id) FROM " + TABLE + " GROUP BY peer, owner)"
				+ " ORDER BY m._id DESC";
		ArrayList<ChatMsg> list = new ArrayList<ChatMsg>();
		Cursor cursor = helper.getReadableDatabase().rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				ChatMsg msg = read(cursor);
				String peer = cursor.getString(cursor.getColumnIndexOrThrow("peer"));
				String peerNick = cursor.getString(cursor.getColumnIndexOrThrow("peer_nick"));
				msg.setFrom(peer);
				msg.setFromNick(peerNick == null ? peer : peerNick);
				msg.setHasReaded(cursor.getInt(cursor.getColumnIndexOrThrow("unread")) == 0 ? 1 : 0);
				list.add(msg);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 一个会话的一页消息，按时间先后排列。第 1 页是最近的 pageSize 条，页码越大越早。
	 */
	public ArrayList<ChatMsg> queryMessages(String me, String peer, int chatType, Pager pager) {
		int offset = Math.max(0, pager.getCurPage() - 1) * pager.getPageSize();
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT * FROM " + TABLE
				+ " WHERE owner = ? AND peer = ? AND chat_type = ? ORDER BY _id DESC LIMIT ? OFFSET ?",
				new String[] { JidUtil.parseUserName(me), JidUtil.parseUserName(peer), String.valueOf(chatType),
						String.valueOf(pager.getPageSize()), String.valueOf(offset) });
		ArrayList<ChatMsg> list = new ArrayList<ChatMsg>();
		try {
			while (cursor.moveToNext()) {
				list.add(read(cursor));
			}
		} finally {
			cursor.close();
		}
		Collections.reverse(list);
		return list;
	}

	/**
	 * 删除与对方的会话中 id 及以前的消息。
	 */
	public void deleteMessage(int id, String peer, String me) {
		helper.getWritableDatabase().delete(TABLE, "_id <= ? AND peer = ? AND owner = ?",
				new String[] { String.valueOf(id), JidUtil.parseUserName(peer), JidUtil.parseUserName(me) });
	}

	/**
	 * 删除一条消息，返回删除的条数。
	 */
	public int delete(int id) {
		return helper.getWritableDatabase().delete(TABLE, "_id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * 把来自对方的消息都标为已读。
	 */
	public void clearUnread(String peer) {
		ContentValues values = new ContentValues();
		values.put("has_readed", 1);
		helper.getWritableDatabase().update(TABLE, values, "peer = ?", new String[] { JidUtil.parseUserName(peer) });
	}

	public void updateStatus(String peer, String status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		helper.getWritableDatabase().update(TABLE, values, "peer = ?", new String[] { JidUtil.parseUserName(peer) });
	}

	/**
	 * 对方最近一条消息保存的发送者 JID（可能带资源名）；没有时原样返回。
	 */
	public String resolveJid(String jid) {
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT from_jid FROM " + TABLE
				+ " WHERE peer = ? AND msg_view_type = 0 ORDER BY _id DESC LIMIT 1",
				new String[] { JidUtil.parseUserName(jid) });
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : jid;
		} finally {
			cursor.close();
		}
	}

	private ChatMsg read(Cursor cursor) {
		ChatMsg msg = new ChatMsg();
		msg.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
		msg.setFrom(cursor.getString(cursor.getColumnIndexOrThrow("from_jid")));
		msg.setTo(cursor.getString(cursor.getColumnIndexOrThrow("to_jid")));
		msg.setFromNick(cursor.getString(cursor.getColumnIndexOrThrow("from_nick")));
		msg.setText(cursor.getString(cursor.getColumnIndexOrThrow("text")));
		msg.setDate(cursor.getString(cursor.getColumnIndexOrThrow("date")));
		msg.setMsgViewType(cursor.getInt(cursor.getColumnIndexOrThrow("msg_view_type")));
		msg.setChatType(cursor.getInt(cursor.getColumnIndexOrThrow("chat_type")));
		msg.setHasReaded(cursor.getInt(cursor.getColumnIndexOrThrow("has_readed")));
		return msg;
	}

	private static class DbHelper extends SQLiteOpenHelper {
		final Context context;

		DbHelper(Context context) {
			super(context, "chat_messages.db", null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, from_jid TEXT, to_jid TEXT,"
					+ " from_nick TEXT, text TEXT, date TEXT, msg_view_type INTEGER, chat_type INTEGER,"
					+ " has_readed INTEGER, peer TEXT, owner TEXT, status TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
