/*
 * Closes the image album activity when its attached view is clicked; no result is set here.
 */
package com.cyvizo.runstar.merchants.activity;

import android.view.View;

class ImageAlbumFinishListener implements View.OnClickListener {
    final ImageAblumActivity activity;

    ImageAlbumFinishListener(ImageAblumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
