/*
 * Turns a tapped search-result row into a CommonData from the two tags getView stored on it (id
 * under list_item_data2, label under list_item_data), then hands it to returnResult, which closes
 * the screen.
 */
package com.cyvizo.runstar.merchants.activity.customer;

import android.view.View;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.bean.CommonData;

class AddressItemClickListener implements View.OnClickListener {

	final SearchAddressActivity.AddressAdapter adapter;

	AddressItemClickListener(SearchAddressActivity.AddressAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		String id = (String) view.getTag(R.id.list_item_data2);
		String label = (String) view.getTag(R.id.list_item_data);
		CommonData data = new CommonData(id, label);
		adapter.activity.returnResult(data);
	}
}
