package com.cyvizo.runstar.merchants.activity.merchants;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the nearby list by the search box text as it changes.
 */
class RepairListSearchWatcher implements TextWatcher {
	final RepairListActivity activity;

	RepairListSearchWatcher(RepairListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		activity.adapter.getFilter().filter(text);
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}
}
