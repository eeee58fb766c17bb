/*
 * Static helpers that parse comma-separated text into map coordinates or CommonData pairs and mask
 * mobile numbers, each falling back to a default instead of throwing.
 */
package com.cyvizo.runstar.merchants.util;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.cyvizo.runstar.merchants.bean.CommonData;

import java.util.regex.Pattern;

public class InputParsers {

	/**
	 * Expects "lat,lng", so "30.5,114.3" gives LatLng(30.5, 114.3). Empty input, a part count
	 * other than two, or a number that fails to parse gives (0, 0).
	 */
	public static LatLng parseLatLng(String latlng) {
		LatLng latLng = new LatLng(0, 0);
		if (!TextUtils.isEmpty(latlng)) {
			String[] values = latlng.split(",");
			if (values.length == 2) {
				try {
					double lat = Double.parseDouble(values[0]);
					double lng = Double.parseDouble(values[1]);
					latLng = new LatLng(lat,lng);
				} catch (Exception e) {
					latLng = new LatLng(0,0);
				}
			}
		}
		return latLng;
	}

	public static String maskPhone(String phone) {
		String masked;
		if (phone == null || phone.equals("")) {
			masked = "";
		} else {
			if (isPhoneNumber(phone)) {
				// A matching number has 11 digits, so 13800000000 becomes 138****0000; text that
				// does not match is returned unchanged.
				masked = phone.substring(0, 3) + "****"
						+ phone.substring(7, phone.length());
			} else {
				masked = phone;
			}
		}
		return masked;
	}

	public static boolean isPhoneNumber(String phone) {
		Pattern p = Pattern.compile(
				"^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$",
				Pattern.CASE_INSENSITIVE);
		return p.matcher(phone).matches();
	}
	
	
	public static CommonData parseCommonData(String value) {
		CommonData data = new CommonData("0","0");
		if (!TextUtils.isEmpty(value)) {
			// split drops trailing empty strings, so "a," yields one part and the ("0","0")
			// default is kept.
			String[] values = value.split(",");
			if (values != null && values.length ==2) {
				try {
					data = new CommonData(values[0], values[1]);
				} catch (Exception e) {
					;
				}
			}
		}
		return data;
	}
}
