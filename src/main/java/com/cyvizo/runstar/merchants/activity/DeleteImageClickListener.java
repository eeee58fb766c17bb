/*
 * Handles the pager's delete click by removing the image on the current page from the activity's
 * list, then finishing with RESULT_OK so the caller sees the change.
 */
package com.cyvizo.runstar.merchants.activity;

import android.app.Activity;
import android.view.View;

class DeleteImageClickListener implements View.OnClickListener {

    final ImagePagerActivity activity;

	DeleteImageClickListener(ImagePagerActivity imagePagerActivity) {
		this.activity = imagePagerActivity;
	}

    @Override
    public void onClick(View v) {
    	// The pager position is used directly as the list index, so pages and list entries must
    	// stay in the same order.
    	activity.images.remove(activity.pager.getCurrentItem());
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
