package com.cyvizo.runstar.merchants.util.city;

/**
 * Told which city was picked in a CityPopupWindow.
 */
public interface CitySelectCallback {
	public void onCitySelected(CityItem item);
}
