/*
 * Two contact lists, confirmed friends and the rest, bundled as one Parcelable; RosterHelper fills
 * both through the live lists that the getters return.
 */
package com.cyvizo.runstar.merchants.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 全部联系人：双向订阅的好友（childList）和尚待确认的联系人（todoList）。
 */
public class MyRostersAll implements Parcelable {
	/**
	 * Initialised empty so callers can add to the lists from the getters right away without a null
	 * check.
	 */
	private ArrayList<MyRoster> childList = new ArrayList<MyRoster>();
	private ArrayList<MyRoster> todoList = new ArrayList<MyRoster>();

	public MyRostersAll() {
	}

	/**
	 * Lists are read in the same order they are written; if a list was set to null before
	 * parcelling, createTypedArrayList gives null back here rather than an empty list.
	 */
	protected MyRostersAll(Parcel in) {
		childList = in.createTypedArrayList(MyRoster.CREATOR);
		todoList = in.createTypedArrayList(MyRoster.CREATOR);
	}

	public static final Creator<MyRostersAll> CREATOR = new Creator<MyRostersAll>() {
		@Override
		public MyRostersAll createFromParcel(Parcel in) {
			return new MyRostersAll(in);
		}

		@Override
		public MyRostersAll[] newArray(int size) {
			return new MyRostersAll[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(childList);
		dest.writeTypedList(todoList);
	}

	public ArrayList<MyRoster> getChildList() {
		return childList;
	}

	public void setChildList(ArrayList<MyRoster> childList) {
		this.childList = childList;
	}

	public ArrayList<MyRoster> getTodoList() {
		return todoList;
	}

	public void setTodoList(ArrayList<MyRoster> todoList) {
		this.todoList = todoList;
	}
}
