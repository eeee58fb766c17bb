/*
 * Click handler for the new-repair screen, dispatching on the clicked view's id.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.ImageAblumActivity;

class RepairNewClickListener implements View.OnClickListener {
	final RepairNew activity;

	RepairNewClickListener(RepairNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The right-hand button calls compressImages; ids not listed in this switch are ignored.
		case R.id.btn_right:
			activity.compressImages();
			break;

		// All three image slots open the album picker with the current imagePaths under dataList,
		// using request code 1 for the result.
		case R.id.img1:
		case R.id.img2:

		case R.id.img3:
			intent = new Intent(
					activity, ImageAblumActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("dataList", activity.imagePaths);
			intent.putExtras(bundle);
			activity.startActivityForResult(
					intent, 1);
			break;
		}
	}
}
