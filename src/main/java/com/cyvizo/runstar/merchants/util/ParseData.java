/*
 * Defines the serializable response holder Base and decides whether a response code counts as
 * success.
 */
package com.cyvizo.runstar.merchants.util;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ParseData {
	public static class Base implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * These key names are static but not final, so assigning one changes it for every reader.
		 */
		public static String RP_CODE = "errorcode"; // 返回码
		public static String RP_INFO = "errormsg"; // 返回码显示的信息
		public static String RP_DATA = "data";
		public String actionName = "";
		public JSONObject data = null;

		public String getActionName() {
			return actionName;
		}

		public void setActionName(String actionName) {
			this.actionName = actionName;
		}

		public JSONObject getData() {
			return data;
		}

		public void setData(JSONObject data) {
			this.data = data;
		}

	}

	/**
	 * Only "1", null and the empty string count as success; for example, "0" or "-1" returns
	 * false.
	 */
	public static boolean isSuccessCode(String code) {
		if (TextUtils.equals(code, "1") || TextUtils.isEmpty(code)) {
			return true;
		}
		return false;
	}
}
