/*
 * Click handler for one district row, holding that row's district and the adapter that bound it.
 * It either drills into a child list for the district or makes the district the final choice,
 * depending on the activity's current depth.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.view.View;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.bean.CommonData;

class DistrictItemClickListener implements android.view.View.OnClickListener {
	
	final CommonData district;
	final DistrictSelectFragment.DistrictAdapter adapter;
	DistrictItemClickListener(DistrictSelectFragment.DistrictAdapter adapter, CommonData district) {
		this.district = district;
		this.adapter = adapter;
	}
	
	public void onClick(View v) {
		
			
		int depth = ((SelectedDistrict)adapter.fragment.getActivity()).getDepth();
		
		TextView label = (TextView)v.findViewById(R.id.txtLabel);
		
		// For example, depth 2 pushes a child list. Depth 3 selects the district: the row gets the
		// selected icon, close reads 完成, and the adapter redraws so other rows lose the mark.
		if(depth < 3) {
			((SelectedDistrict)adapter.fragment.getActivity()).pushDistrictFragment(district);
			adapter.fragment.closeView.setText("放弃");
		
			label.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						0, 0);
		} else {
			label.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ic_more_menu_selected, 0);
			adapter.fragment.closeView.setText("完成");
			((SelectedDistrict)adapter.fragment.getActivity()).onDistrictSelected(district);
			adapter.fragment.data = district;
			adapter.selectedId = district.getStrKey();
			adapter.notifyDataSetChanged();
		}
	}

}
