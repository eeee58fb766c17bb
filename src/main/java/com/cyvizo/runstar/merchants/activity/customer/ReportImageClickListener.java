/*
 * Shared click handler for ReportNew. Any of the three image slots opens ImageAblumActivity with
 * the current selectedPaths under dataList for request code 1, and the right button starts
 * compressAndSubmit.
 */
package com.cyvizo.runstar.merchants.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.ImageAblumActivity;

class ReportImageClickListener implements View.OnClickListener {


	final ReportNew activity;

	ReportImageClickListener(ReportNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		Bundle bundle;
		switch (view.getId()) {
			// img1 and img2 fall through to the img3 branch.
			case R.id.img1:

			case R.id.img2:

			case R.id.img3:
				intent = new Intent(activity, ImageAblumActivity.class);
				bundle = new Bundle();
				bundle.putStringArrayList("dataList", activity.selectedPaths);
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 1);
				break;
			case R.id.btn_right:
				activity.compressAndSubmit();
		}


	}
}
