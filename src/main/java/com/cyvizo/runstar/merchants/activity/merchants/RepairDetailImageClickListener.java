/*
 * Opens the image pager for a repair's pictures. The captured URL list goes into a bundle under
 * IMAGES_URLS, and an explicit intent to ImagePagerActivity is started from the detail activity.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvizo.runstar.merchants.activity.ImagePagerActivity;

import java.util.ArrayList;

class RepairDetailImageClickListener implements View.OnClickListener {
	final RepairListDetailActivity.RepairListAdapter adapter;
	final ArrayList imageUrls;

	RepairDetailImageClickListener(
			RepairListDetailActivity.RepairListAdapter adapter,
			ArrayList imageUrls) {
		this.adapter = adapter;
		this.imageUrls = imageUrls;
	}

	@Override
	public void onClick(View arg0) {
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("IMAGES_URLS", imageUrls);

		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(adapter.activity, ImagePagerActivity.class);
		adapter.activity.startActivity(intent);
	}
}
