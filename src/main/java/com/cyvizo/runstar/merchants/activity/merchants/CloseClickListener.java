package com.cyvizo.runstar.merchants.activity.merchants;

import android.view.View;

class CloseClickListener implements android.view.View.OnClickListener {
		
	final DistrictSelectFragment fragment;
	
	CloseClickListener(DistrictSelectFragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * Close bypasses the back stack and the depth and calls finishWithSelection directly.
	 */
	public void onClick(View v) {
				
		((SelectedDistrict)fragment.getActivity()).finishWithSelection();
		
	}

}
