/*
 * Handles a tap on a ListPopup row: it marks the row when the list is selectable, reports the item
 * and a derived id to the listener, then dismisses the popup whether or not a listener is set.
 */
package com.cyvizo.runstar.merchants.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cyvizo.runstar.merchants.bean.CommonData;

class ListPopupItemClickListener implements AdapterView.OnItemClickListener {

	final ListPopup outer;

	ListPopupItemClickListener(ListPopup outer) {
		this.outer = outer;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (outer.listener != null) {
			CommonData item = (CommonData) parent.getItemAtPosition(position);
			// The id comes from strValue when it is digits, otherwise it is the row's position.
			int index = TextUtils.isDigitsOnly(item.getStrValue()) ? Integer.parseInt(item.getStrValue()) : position;
			if (outer.listener.isSelectable()) {
				outer.adapter.setSelectedPosition(position);
				// Refreshes the rows so the check mark moves to the tapped position.
				outer.adapter.notifyDataSetChanged();
			}

			outer.listener.onItemSelected(item, index);
		}
		
		outer.popupWindow.dismiss();
	}
}
