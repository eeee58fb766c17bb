/*
 * Opens a list popup anchored to the clicked view, routes its selection to a
 * DistanceSelectCallback, and keeps the shown popup in the activity's menuPopup field.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.view.View;

import com.cyvizo.runstar.merchants.util.ListPopup;

class DistanceClickListener implements View.OnClickListener {
	
	final RepairListActivity activity;
	
	DistanceClickListener(RepairListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		ListPopup popu = new ListPopup(this.activity);
		popu.setListener(new DistanceSelectCallback(this));

		this.activity.menuPopup = popu.show(v, 60);
	}
}
