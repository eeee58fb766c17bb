/*
 * A TextWatcher that sets SearchAddressActivity.curPage back to 1 on every text change, so the
 * next search for the new keyword starts from the first page; the before and after callbacks do
 * nothing.
 */
package com.cyvizo.runstar.merchants.activity.customer;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A changed keyword starts its search again from page 1.
 */
class SearchTextWatcher implements TextWatcher {
	final SearchAddressActivity activity;

	SearchTextWatcher(SearchAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		activity.curPage = 1;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}
}
