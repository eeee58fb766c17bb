package com.cyvizo.runstar.merchants.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Readers for the server's JSON rows.
 */
public class JsonUtils {

	/**
	 * A missing key or a JSON null reads as "".
	 */
	public static String getString(JSONObject object, String key) {
		return object.isNull(key) ? "" : object.optString(key);
	}

	/**
	 * Every entry as a string, in order, e.g. the image URLs of a row.
	 */
	public static ArrayList<String> toStringList(JSONArray array) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.optString(i));
		}
		return list;
	}

	/**
	 * Removes the entry in place, so an adapter holding this array sees the change.
	 */
	public static void removeItem(JSONArray array, int index) {
		array.remove(index);
	}
}
