/*
 * Chat message bean passed between components as a Parcelable, with a getter and setter for each
 * field; the read flag is stored as an int but read back as a boolean. The Parcel constructor and
 * writeToParcel must handle the nine fields in the same order and with the same types. If they
 * drift apart, every field after the first mismatch is read from the wrong bytes.
 */
package com.cyvizo.runstar.merchants.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 聊天消息。msgViewType 0 表示收到的消息，1 表示发出的消息；chatType 0 单聊，1 群聊，2 系统消息。
 * hasReaded 以 int 保存（1 已读，0 未读），读取时为 boolean。
 */
public class ChatMsg implements Parcelable {
	private int id;
	private String from;
	private String to;
	private String fromNick;
	private String text;
	private String date;
	private int msgViewType;
	private int chatType;
	private int hasReaded;

	public ChatMsg() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them: id, then the five strings,
	 * then the three ints.
	 */
	protected ChatMsg(Parcel in) {
		id = in.readInt();
		from = in.readString();
		to = in.readString();
		fromNick = in.readString();
		text = in.readString();
		date = in.readString();
		msgViewType = in.readInt();
		chatType = in.readInt();
		hasReaded = in.readInt();
	}

	/**
	 * Required by Parcelable; unparcelling with this creator goes through the protected
	 * constructor above.
	 */
	public static final Creator<ChatMsg> CREATOR = new Creator<ChatMsg>() {
		@Override
		public ChatMsg createFromParcel(Parcel in) {
			return new ChatMsg(in);
		}

		@Override
		public ChatMsg[] newArray(int size) {
			return new ChatMsg[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(from);
		dest.writeString(to);
		dest.writeString(fromNick);
		dest.writeString(text);
		dest.writeString(date);
		dest.writeInt(msgViewType);
		dest.writeInt(chatType);
		dest.writeInt(hasReaded);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFromNick() {
		return fromNick;
	}

	public void setFromNick(String fromNick) {
		this.fromNick = fromNick;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getMsgViewType() {
		return msgViewType;
	}

	public void setMsgViewType(int msgViewType) {
		this.msgViewType = msgViewType;
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	/**
	 * true 表示已读
	 */
	public boolean getHasReaded() {
		// Any nonzero value counts as read, so 2 or -1 also give true; only 0 gives false.
		return hasReaded != 0;
	}

	public void setHasReaded(int hasReaded) {
		this.hasReaded = hasReaded;
	}
}
