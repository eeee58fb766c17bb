/*
 * Ties one image load in the pager to that page's progress bar. The bar shows when loading starts
 * and is removed when loading completes or fails; a failure also shows a toast on the pager
 * activity.
 */
package com.cyvizo.runstar.merchants.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageLoadProgressListener extends SimpleImageLoadingListener {
    final ProgressBar progressBar;
    final ImagePagerActivity.ImagePagerController owner;

    ImageLoadProgressListener(ImagePagerActivity.ImagePagerController owner, ProgressBar progressBar) {
        this.owner = owner;
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        String message = null;
        // Each failure type maps to its own short code in the toast text, so causes can be told
        // apart: a decoding failure, for example, gives the message ending in (DC).
        switch (failReason.getType()) {
            case IO_ERROR:
                message = "加载图片错误(IO)";
                break;
            case DECODING_ERROR:
                message = "加载图片错误(DC)";
                break;
            case NETWORK_DENIED:
                message = "加载图片错误(ND)";
                break;
            case OUT_OF_MEMORY:
                message = "加载图片错误(MW)";
                break;
            case UNKNOWN:
                message = "加载图片错误(UN)";
                break;
        }
        Toast.makeText(owner.activity, message, Toast.LENGTH_SHORT).show();
        // GONE rather than INVISIBLE frees the bar's layout space once loading ends.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        progressBar.setVisibility(View.GONE);
    }
}
