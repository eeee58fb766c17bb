/*
 * Lazily created process-wide holder for one string value, whose getter turns a stored null into
 * an empty string.
 */
package com.cyvizo.runstar.merchants.util;

public class CachedStringHolder {
	private CachedStringHolder() {
	}

	public static CachedStringHolder instance;

	public static CachedStringHolder getInstance() {
		if (instance == null) {
			instance = new CachedStringHolder();
		}
		return instance;
	}

	private String value;

	public String getValue() {
		return value == null ? "" : value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
