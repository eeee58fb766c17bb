/*
 * Builds the fixed item lists for the app's menus as CommonData entries of id, label and icon. The
 * icon is either a drawable resource id or a drawable name string, depending on which constructor
 * is used. Each call creates a new list, so a caller can change its list without affecting others.
 */
package com.cyvizo.runstar.merchants.util;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.bean.CommonData;

import java.util.ArrayList;

public class MenuData {

	private static CommonData current;

	public static CommonData getCurrent() {
		return current;
	}

	public static ArrayList<CommonData> getDeleteFriendItems() {
		ArrayList<CommonData> list = new ArrayList<CommonData>();
		list.add(new CommonData("1", "删除好友", "ic_about_feedback"));
		return list;

	}

	public static ArrayList<CommonData> getMainMenuItems() {
		ArrayList<CommonData> list = new ArrayList<CommonData>();
		list.add(new CommonData("1", "探索发现", R.drawable.ic_r_m_discovery));
		list.add(new CommonData("2", "维护记录", R.drawable.ic_r_m_history));
		list.add(new CommonData("3", "消息", R.drawable.ic_r_m_message));
		list.add(new CommonData("4", "设置", R.drawable.ic_r_m_setting));
		return list;
	}
	
	/**
	 * The last entry holds ∞ in the first field and 10000 in the second, unlike the others, which
	 * repeat the same number in both fields.
	 */
	public static ArrayList<CommonData> getNumberOptions() {
		ArrayList<CommonData> list = new ArrayList<CommonData>();
		list.add(new CommonData("5", "5" , 0));
		list.add(new CommonData("10", "10" , 0));
		list.add(new CommonData("20", "20" , 0));
		list.add(new CommonData("30", "30" , 0));
		list.add(new CommonData("∞", "10000" , 0));
		return list;
	}

	/**
	 * The map, about and logout lists share one numbering, 1 to 4, so their ids stay distinct if
	 * the lists are shown together.
	 */
	public static ArrayList<CommonData> getMapMenuItems() {
		ArrayList<CommonData> list = new ArrayList<CommonData>();
		list.add(new CommonData("1", "离线地图", "ic_setting_map"));
		list.add(new CommonData("2", "检查更新", "ic_map_down"));
		return list;
	}

	public static ArrayList<CommonData> getAboutMenuItems() {
		ArrayList<CommonData> list = new ArrayList<CommonData>();
		list.add(new CommonData("3", "关于我们", "ic_setting_info"));
		return list;
	}

	public static ArrayList<CommonData> getLogoutMenuItems() {
		ArrayList<CommonData> list = new ArrayList<CommonData>();
		list.add(new CommonData("4", "退出", "ic_setting_logout"));
		return list;
	}

	/**
	 * Ids restart at 1 here and in the exit menu, so an id only has meaning together with the list
	 * it came from.
	 */
	public static ArrayList<CommonData> getCallMenuItems() {
		ArrayList<CommonData> list = new ArrayList<CommonData>();
		list.add(new CommonData("1", "拨打电话", R.drawable.ic_menu_call));
		list.add(new CommonData("2", "发送消息", R.drawable.ic_menu_message));
		return list;
	}

	public static ArrayList<CommonData> getExitMenuItems() {
		ArrayList<CommonData> list = new ArrayList<CommonData>();
		list.add(new CommonData("1", "关闭应用(不再接收消息)", R.drawable.ic_exit));
		list.add(new CommonData("2", "退出当前账号", R.drawable.ic_logout));
		return list;
	}

}
