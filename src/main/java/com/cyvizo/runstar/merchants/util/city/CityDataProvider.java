package com.cyvizo.runstar.merchants.util.city;

import android.content.Context;

import com.cyvizo.runstar.merchants.R;

import java.util.ArrayList;

/**
 * The cities of the city popup, read from the string array R.array.cities.
 */
public class CityDataProvider {
	private Context context;

	public CityDataProvider(Context context) {
		this.context = context;
	}

	public ArrayList<CityItem> getCities() {
		ArrayList<CityItem> cities = new ArrayList<CityItem>();
		for (String name : context.getResources().getStringArray(R.array.cities)) {
			cities.add(new CityItem(name));
		}
		return cities;
	}
}
