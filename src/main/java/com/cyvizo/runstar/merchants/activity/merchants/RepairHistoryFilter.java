package com.cyvizo.runstar.merchants.activity.merchants;

import android.widget.Filter;

import org.json.JSONArray;
import org.json.JSONObject;

class RepairHistoryFilter extends Filter {
	
	final RepairHistoryListActivity.RepairHistoryAdapter adapter;
	
	RepairHistoryFilter(RepairHistoryListActivity.RepairHistoryAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		// Queries filter the unfiltered rows that setItems keeps in extraItems. Without them, or
		// with none, they are taken from items, which may hold an earlier result.
		if (this.adapter.extraItems == null || this.adapter.extraItems.length() == 0) {
			this.adapter.extraItems = this.adapter.items;
		}
		int count = this.adapter.extraItems.length();
		if (constraint != null && constraint.toString().length() > 0) {
			// Case-insensitive substring match on address, nickname or mobile; for example, "ab"
			// matches the address "Abc Rd".
			String fliterValue = constraint.toString().toUpperCase();
			JSONArray filteredValue = new JSONArray();
			for (int i = 0; i < count; i++) {
				JSONObject item = (JSONObject) this.adapter.extraItems.optJSONObject(i);
				if (item.optString("address").toUpperCase().contains(fliterValue) || item.optString("nickName").toUpperCase().contains(fliterValue)
						|| item.optString("mobile").toUpperCase().contains(fliterValue)) {
					filteredValue.put(item);
				}
			}
			results.count = filteredValue.length();
			results.values = filteredValue;
		} else {
			// A null or empty constraint restores the full snapshot.
			results.count = this.adapter.extraItems.length();
			results.values = this.adapter.extraItems;
		}
		return results;
	}
	
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		this.adapter.items = (JSONArray) results.values;
		this.adapter.notifyDataSetChanged();
	}
}
