/*
 * Load-more hook for the address list: advances curPage and searches again, so onResponse appends
 * the next page.
 */
package com.cyvizo.runstar.merchants.activity.customer;

import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

class SearchLoadMoreListener implements ZrcListView.OnListActionListener {
	final SearchAddressActivity activity;

	SearchLoadMoreListener(SearchAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.curPage++;
		activity.search();
	}

}
