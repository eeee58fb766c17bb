package com.cyvizo.runstar.merchants.util.city;

/**
 * One city of the city popup.
 */
public class CityItem {
	private String name;

	public CityItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
