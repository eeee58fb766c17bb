package com.cyvizo.runstar.merchants.util.city;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * Drop-down list of city names; a tap tells the callback and closes the popup.
 */
public class CityPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private ArrayList<CityItem> cities;
	private CitySelectCallback selectCallback;

	public CityPopupWindow(Context context, ArrayList<CityItem> cities) {
		super(new ListView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.cities = cities;
		ArrayList<String> names = new ArrayList<String>();
		for (CityItem city : cities) {
			names.add(city.getName());
		}
		ListView listView = (ListView) getContentView();
		// The caller sets a clear background on the window, so the list brings its own.
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
	}

	public void setSelectCallback(CitySelectCallback selectCallback) {
		this.selectCallback = selectCallback;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (selectCallback != null) {
			selectCallback.onCitySelected(cities.get(position));
		}
		dismiss();
	}
}
