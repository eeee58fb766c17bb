/*
 * Pull-to-refresh hook for the address list: resets curPage to 1 and searches, so onResponse
 * replaces the rows.
 */
package com.cyvizo.runstar.merchants.activity.customer;

import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

class SearchRefreshListener implements ZrcListView.OnListActionListener {
	final SearchAddressActivity activity;

	SearchRefreshListener(SearchAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.curPage = 1;
		activity.search();
	}

}
