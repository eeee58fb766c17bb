/*
 * Search filter for the repair detail list. performFiltering builds a result from the adapter's
 * backupRepairs, and publishResults installs it as the adapter's repairs and refreshes the list.
 * Both branches read backupRepairs, so each new keyword is matched against the full set rather
 * than the previous result.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.widget.Filter;

import org.json.JSONArray;
import org.json.JSONObject;

//自定义Filter类
class RepairDetailFilter extends Filter {
	final RepairListDetailActivity.RepairListAdapter adapter;

	RepairDetailFilter(RepairListDetailActivity.RepairListAdapter adapter) {
		this.adapter = adapter;
	}

	// 该方法在子线程中执行
	// 自定义过滤规则
	@Override
	protected FilterResults performFiltering(CharSequence keyword) {
		FilterResults filterResults = new FilterResults();
		// 如果搜索框内容为空，就恢复原始数据
		int size = adapter.backupRepairs.length();
		// A null or empty keyword returns backupRepairs itself, not a copy, so repairs ends up
		// sharing it.
		if (keyword == null || keyword.toString().length() <= 0) {
			filterResults.count = adapter.backupRepairs.length();
			filterResults.values = adapter.backupRepairs;
		} else {
			// 过滤出新数据
			String word = keyword.toString().toUpperCase();
			JSONArray filteredItems = new JSONArray();

			for (int i = 0; i < size; i++) {
				JSONObject jo = adapter.backupRepairs.optJSONObject(i);
				// Matching is a case-insensitive substring test on address, nickName or mobile,
				// and an absent field reads as empty. For example, keyword "ab" becomes "AB" and
				// matches an address "12 Abbey Rd".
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
		adapter.repairs = (JSONArray) filterResults.values;
		adapter.notifyDataSetChanged();
	}

}
