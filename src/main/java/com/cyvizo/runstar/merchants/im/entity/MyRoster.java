/*
 * Contact bean that RosterHelper fills from a Smack roster entry and its presence, parcelled so
 * contact lists can travel in intents. mood and onoffline have only setters here, yet they are
 * still written to and read from the Parcel, so they survive a round trip.
 */
package com.cyvizo.runstar.merchants.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 联系人：jid、名称、心情（状态文字）、订阅类型（both、to、from...）和在线状态（出席类型）。
 */
public class MyRoster implements Parcelable {
	private String jid;
	private String name;
	private String mood;
	private String rosterType;
	private String onoffline;

	public MyRoster() {
	}

	/**
	 * Reads the five strings in the same order writeToParcel writes them; changing one side alone
	 * shifts every later field.
	 */
	protected MyRoster(Parcel in) {
		jid = in.readString();
		name = in.readString();
		mood = in.readString();
		rosterType = in.readString();
		onoffline = in.readString();
	}

	public static final Creator<MyRoster> CREATOR = new Creator<MyRoster>() {
		@Override
		public MyRoster createFromParcel(Parcel in) {
			return new MyRoster(in);
		}

		@Override
		public MyRoster[] newArray(int size) {
			return new MyRoster[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(jid);
		dest.writeString(name);
		dest.writeString(mood);
		dest.writeString(rosterType);
		dest.writeString(onoffline);
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public String getRosterType() {
		return rosterType;
	}

	public void setRosterType(String rosterType) {
		this.rosterType = rosterType;
	}

	public void setOnoffline(String onoffline) {
		this.onoffline = onoffline;
	}
}
