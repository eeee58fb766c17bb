/*
 * Handles a pick from the distance popup. The option's key is shown with a "Km" suffix, and its
 * value is stored as the view's tag.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import com.cyvizo.runstar.merchants.bean.CommonData;
import com.cyvizo.runstar.merchants.util.ListPopup;
import com.cyvizo.runstar.merchants.util.MenuData;

import java.util.ArrayList;

class DistanceSelectCallback implements ListPopup.ListPopupListener {
	
	final DistanceClickListener listener;
	
	DistanceSelectCallback(DistanceClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean isSelectable() {
		return false;
	}
	
	@Override
	public void onItemSelected(CommonData item, int pos) {
		
		this.listener.activity.distanceView.setText(item.getStrKey() + "Km");
		this.listener.activity.distanceView.setTag(item.getStrValue());
		// Paging goes back to 1 before loadPage, so the reload under the new distance starts from
		// the first page.
		this.listener.activity.currentPage = 1;
		this.listener.activity.loadPage();
	}

	@Override
	public ArrayList<CommonData> getItems() {
		return MenuData.getNumberOptions();
	}
}
