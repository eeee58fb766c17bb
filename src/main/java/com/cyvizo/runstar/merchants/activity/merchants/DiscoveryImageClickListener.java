/*
 * Opens the image pager for one row's pictures. On click, the captured URL list goes into a bundle
 * under IMAGES_URLS, and an explicit intent to ImagePagerActivity is started from the adapter's
 * context.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvizo.runstar.merchants.activity.ImagePagerActivity;

import java.util.ArrayList;

class DiscoveryImageClickListener implements View.OnClickListener {
	final DiscoveryActivity.RepairAdapter adapter;
	final ArrayList imageUrls;

	DiscoveryImageClickListener(
			DiscoveryActivity.RepairAdapter adapter,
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
		intent.setClass(adapter.context, ImagePagerActivity.class);
		adapter.context.startActivity(intent);

	}
}
