/*
 * Persists location details (province, city, district, address, city code, location text, radius,
 * fav_disc code and string) and a first-launch flag in the private preferences file pref_l. Each
 * named setter and getter goes through the generic put and get methods, which open the file again
 * on every call and commit every write synchronously. A missing string key reads as empty, and a
 * missing radius reads as 0.
 */
package com.cyvizo.runstar.merchants.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LocationPrefs {
	private Context context;
	private static final String TAG = LocationPrefs.class.getName();

	public LocationPrefs(Context context) {
		this.context = context;
		getPrefs("pref_l");
	}

	/**
	 * Opens the named file in MODE_PRIVATE; the name argument lets the generic helpers address
	 * files other than pref_l.
	 */
	public SharedPreferences getPrefs(String name) {
		SharedPreferences pref = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		return pref;
	}

	public String getString(String name, String key) {

		return getPrefs(name).getString(key, "");
	}

	public float getFloat(String name, String key) {

		return getPrefs(name).getFloat(key, 0);

	}

	public void putString(String name, String key, String data) {
		SharedPreferences pref = getPrefs(name);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, data);
		// commit writes to disk on the calling thread before returning, and its boolean result is
		// not checked.
		editor.commit();
	}

	public void putFloat(String name, String key, float data) {
		SharedPreferences pref = getPrefs(name);
		SharedPreferences.Editor editor = pref.edit();
		editor.putFloat(key, data);
		editor.commit();
	}

	public void putBoolean(String name, String key, boolean data) {
		SharedPreferences pref = getPrefs(name);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, data);
		editor.commit();
	}

	public void markNotFirstIn() {
		putBoolean("pref_l", "isFirstIn", false);
	}

	/**
	 * Reads true until markNotFirstIn has stored false.
	 */
	public boolean isFirstIn() {
		return getPrefs("pref_l").getBoolean("isFirstIn", true);
	}

	public void setCity(String city) {
		putString("pref_l", "city", city);
	}

	public void setProvince(String province) {
		putString("pref_l", "province", province);
	}

	public void setRadius(float radius) {
		putFloat("pref_l", "radius", radius);
	}

	public void setAddress(String address) {
		putString("pref_l", "address", address);
	}

	public void setDistrict(String district) {
		putString("pref_l", "district", district);
	}

	public void setFavDiscCode(String code) {
		putString("pref_l", "fav_disc_code", code);
	}

	public String getFavDiscCode() {
		return getString("pref_l", "fav_disc_code");
	}

	public void setFavDiscString(String disc) {
		putString("pref_l", "fav_disc_string", disc);
	}

	public String getFavDiscString() {
		return getString("pref_l", "fav_disc_string");
	}

	public void setCityCode(String cityCode) {
		putString("pref_l", "cityCode", cityCode);
	}

	public void setLocation(String location) {
		putString("pref_l", "location", location);
	}

	/**
	 * Returns 0 when no radius has been stored.
	 */
	public float getRadius() {
		return getFloat("pref_l", "radius");
	}

	public String getProvince() {
		return getString("pref_l", "province");
	}

	public String getLocation() {
		return getString("pref_l", "location");
	}

	public String getCityCode() {
		return getString("pref_l", "cityCode");
	}

	public String getAddress() {
		return getString("pref_l", "address");
	}

	/**
	 * Joins province, city and district with commas in that order; unset parts stay empty, so
	 * nothing stored yields ",,".
	 */
	public String getRegion() {
		StringBuffer region = new StringBuffer();
		region.append(getProvince()).append(",").append(getCity()).append(",")
				.append(getDistrict());
		return region.toString();
	}

	public String getCity() {
		return getString("pref_l", "city");
	}

	public String getDistrict() {
		return getString("pref_l", "district");
	}

}
