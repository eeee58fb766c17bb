/*
 * Search filter for the repair list. performFiltering reads backupItems, and publishResults
 * installs the result as the adapter's items, refreshes the list and sets the search title's
 * background to transparent. Because both branches read backupItems, each keyword is matched
 * against the full set.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.widget.Filter;

import com.cyvizo.runstar.merchants.R;

import org.json.JSONArray;
import org.json.JSONObject;

//自定义Filter类
class RepairListFilter extends Filter {
	final RepairListActivity.RepairListAdapter adapter;

	RepairListFilter(RepairListActivity.RepairListAdapter adapter) {
		this.adapter = adapter;
	}

	// 该方法在子线程中执行
	// 自定义过滤规则
	@Override
	protected FilterResults performFiltering(CharSequence keyword) {
		FilterResults filterResults = new FilterResults();
		// 如果搜索框内容为空，就恢复原始数据
		int size = adapter.backupItems.length();
		// A null or empty keyword returns backupItems itself, so items then refers to the same
		// array as the backup.
		if (keyword == null || keyword.toString().length() <= 0) {
			filterResults.count = adapter.backupItems.length();
			filterResults.values = adapter.backupItems;
		} else {
			// 过滤出新数据
			String word = keyword.toString().toUpperCase();
			JSONArray filteredItems = new JSONArray();

			for (int i = 0; i < size; i++) {
				JSONObject jo = adapter.backupItems.optJSONObject(i);
				// Matches ignore case on address, nickName and mobile; an absent field reads as
				// empty, so it never matches a non-empty word.
				if ((jo.optString("address").toUpperCase().contains(word))
						|| (jo.optString("nickName").toUpperCase()
								.contains(word))
						|| (jo.optString("mobile").toUpperCase()
								.contains(word)))
					filteredItems.put(jo);
			}

			filterResults.count = filteredItems.length();
			filterResults.values = filteredItems;
		}
		return filterResults;
	}

	// 该方法在UI线程中执行
	@Override
	protected void publishResults(CharSequence keyword,
			FilterResults filterResults) {
		adapter.items = (JSONArray) filterResults.values;
		adapter.notifyDataSetChanged();
		adapter.activity.searchViewTitle
				.setBackgroundColor(adapter.activity.getResources().getColor(
						R.color.transparent));
	}

}
