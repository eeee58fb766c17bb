/*
 * Filters the rows of the repair history adapter by a text query and swaps the result into the
 * adapter. performFiltering runs off the UI thread and builds a new JSONArray. publishResults
 * replaces items and refreshes the list.
 */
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
		// Queries filter the unfiltered rows that setItems keeps in backupItems. Without them, or
		// with none, they are taken from items, which may hold an earlier result.
		if (this.adapter.backupItems == null || this.adapter.backupItems.length() == 0) {
			this.adapter.backupItems = this.adapter.items;
		}
		int count = this.adapter.backupItems.length();
		// A null or empty query returns the whole backup array as it is.
		if (constraint != null && constraint.toString().length() > 0) {
			String fliterValue = constraint.toString().toUpperCase();
			JSONArray filteredValue = new JSONArray();
			for (int i = 0; i < count; i++) {
				JSONObject item = this.adapter.backupItems.optJSONObject(i);
				// The test is a case-insensitive substring match. For example, the query "ab"
				// matches the address "Abc Road". optString gives "" for a missing key, so a row
				// without one of these fields just fails that part of the test.
				if (item.optString("address").toUpperCase().contains(fliterValue) || item.optString("nickName").toUpperCase().contains(fliterValue)
						|| item.optString("mobile").toUpperCase().contains(fliterValue)) {
					filteredValue.put(item);
				}
			}
			results.count = filteredValue.length();
			results.values = filteredValue;
		} else {
			results.count = this.adapter.backupItems.length();
			results.values = this.adapter.backupItems;
		}
		return results;
	}
	
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// After an empty query, items and backupItems point at the same array.
		this.adapter.items = (JSONArray) results.values;
		this.adapter.notifyDataSetChanged();
	}
}
