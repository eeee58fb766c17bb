/*
 * Maps integer action codes to server endpoint names and turns a code into a full request URL by
 * putting the project base URL from AppConfig in front of it. A static initializer fills the table
 * once, and getActionUrl only reads it, so AppConfig.init must have run first for the prefix to
 * contain a host.
 */
package com.cyvizo.runstar.merchants.util;

import android.util.SparseArray;

public class ActionUrls {
	private static final String TAG = ActionUrls.class.getName();

	/**
	 * Keyed by action code. Codes 701, 702 and 703 all resolve to the same endpoint, and the codes
	 * need not be contiguous.
	 */
	static SparseArray<String> actionUrls;
	static {
		actionUrls = new SparseArray<String>();
		actionUrls.put(100, "userLogin.do");

		// servicing
		actionUrls.put(200, "repairList.do");// 维修列表
		actionUrls.put(201, "repairSave.do");// 保存维修记录
		actionUrls.put(202, "repairDelete.do");// 维修列表   删除维修记录

		actionUrls.put(301, "repairMaintainNearData.do");
		actionUrls.put(302, "repairMaintainSave.do");// 保存设施维修记录
		actionUrls.put(303, "repairByDistrictList.do");// 根据地区获取维修统计列表
		actionUrls.put(304, "repairByFinishList.do");// 获取维修完成统计列表
		actionUrls.put(305, "repairPlaceList.do");// 获取周边维修过的场所信息
		actionUrls.put(306, "repairCityList.do");// 获取城市信息
		actionUrls.put(307, "repairDetail.do");// 获取场所维修信息
		
		
		actionUrls.put(401, "imUpload.do");

		//note
		actionUrls.put(501, "noteAllList.do");
		actionUrls.put(502, "noteSave.do");// 发表动态
		actionUrls.put(503, "noteAttentionList.do");
		actionUrls.put(504, "noteSomeoneList.do");
		actionUrls.put(505, "noteReplySave.do");//动态评论
		actionUrls.put(605, "noteDetail.do");//动态详情
		actionUrls.put(606, "noteAttend.do");//动态点赞
		actionUrls.put(607, "noteAttendCancel.do");//取消点赞
		actionUrls.put(608, "notePraiseCancel.do");
		actionUrls.put(609, "noteAttentionUserList.do");//点赞列表
		actionUrls.put(701, "sportsPlaceList.do");
		actionUrls.put(702, "sportsPlaceList.do");
		actionUrls.put(703, "sportsPlaceList.do");

		//好友
		actionUrls.put(901, "friendApply.do");//申请好友
		actionUrls.put(902, "friendAgree.do");//接受好友
		actionUrls.put(903, "friendRefuse.do");//拒绝好友
		actionUrls.put(904, "friendCancel.do");//删除好友
		actionUrls.put(905, "friendValidList.do");//好友信息列表
		actionUrls.put(907, "friendFlag.do");
		actionUrls.put(906, "friendApplyList.do");//添加好友列表
		
	}

	/**
	 * Example: if getProjectUrl returns P, code 201 yields P followed by repairSave.do. For a code
	 * missing from the table, SparseArray.get returns null, which StringBuffer appends as the text
	 * null.
	 */
	public static String getActionUrl(int actionCode) {
		StringBuffer actionUrl = new StringBuffer();
		actionUrl.append(AppConfig.getProjectUrl());
		actionUrl.append(actionUrls.get(actionCode));
		Logger.error(TAG, actionUrl.toString());
		return actionUrl.toString();
	}

	public static String appKey = "YOUR_APP_KEY";
}
