/*
 * Handles a tap on a MoreDialogPopup row: it marks the row in the adapter passed at construction
 * when the list is selectable, reports the item with its strKey parsed as an int, and always
 * dismisses the popup.
 */
package com.cyvizo.runstar.merchants.util;

import android.view.View;
import android.widget.AdapterView;

import com.cyvizo.runstar.merchants.bean.CommonData;

class MoreDialogItemClickListener implements AdapterView.OnItemClickListener {

	final MoreDialogPopup outer;
	final MoreDialogPopup.MoreDialogAdapter adapter;

	MoreDialogItemClickListener(MoreDialogPopup outer, MoreDialogPopup.MoreDialogAdapter adapter) {
		this.outer = outer;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (outer.listener != null) {
			CommonData item = (CommonData) parent.getItemAtPosition(position);
			// strKey must be a decimal integer such as "3"; any other text makes parseInt throw.
			int index = Integer.parseInt(item.getStrKey());
			if (outer.listener!= null && outer.listener.isSelectable()) {
				adapter.setSelectedPosition(position);
			}

			outer.listener.onItemSelected(item, index);
		}
		
		outer.popupWindow.dismiss();
	}
}
