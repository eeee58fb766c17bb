/*
 * Back-button handler for the district picker. It lowers the activity's depth by one, then pops
 * one back-stack entry, or finishes with the current selection when only one entry remains.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.view.View;

class BackClickListener implements android.view.View.OnClickListener {
	
	final DistrictSelectFragment fragment;
	
	BackClickListener(DistrictSelectFragment fragment) {
		this.fragment = fragment;
	}
	
	public void onClick(View v) {
		int size = fragment.getActivity().getSupportFragmentManager().getBackStackEntryCount();
		
		int depth = ((SelectedDistrict)fragment.getActivity()).getDepth();
		
		((SelectedDistrict)fragment.getActivity()).setDepth(depth - 1);	
		 
		// With two entries, this pop returns to the root list, so the close label is reset to 放弃.
		if(size == 2) {
	 	
			fragment.closeView.setText("放弃");
		}
		
		// With a single entry there is nothing to pop, so finishWithSelection runs instead.
		if(size == 1) {
			((SelectedDistrict)fragment.getActivity()).finishWithSelection();
		} else {
			fragment.getActivity().getSupportFragmentManager().popBackStack();
		}
	}



	
}
