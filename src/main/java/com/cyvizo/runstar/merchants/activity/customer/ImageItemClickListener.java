/*
 * Opens ImagePagerActivity for a report row, passing the row's image list under IMAGES_URLS. The
 * adapter's context is cast to Activity to start it, so an adapter built with a non-Activity
 * context makes the click throw ClassCastException.
 */
package com.cyvizo.runstar.merchants.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvizo.runstar.merchants.activity.ImagePagerActivity;

import java.util.ArrayList;

class ImageItemClickListener implements View.OnClickListener {
	final ReportListActivity.ReportAdapter adapterOwner;
	final ArrayList imageUrls;

	ImageItemClickListener(ReportListActivity.ReportAdapter adapterOwner, ArrayList list) {
		this.adapterOwner = adapterOwner;
		this.imageUrls = list;
	}

	@Override
	public void onClick(View view) {
		Bundle mBundle = new Bundle();
		mBundle.putStringArrayList("IMAGES_URLS", imageUrls);
		Intent mIntent = new Intent();
		mIntent.putExtras(mBundle);
		mIntent.setClass(adapterOwner.context, ImagePagerActivity.class);
		((Activity) adapterOwner.context).startActivity(mIntent);
	}
}
