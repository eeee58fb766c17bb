/*
 * Image-loader listener that fades a bitmap in over 500 ms only the first time its URI finishes
 * loading, remembering shown URIs in a static list shared by every instance.
 */
package com.cyvizo.runstar.merchants.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 只载入adapter调用的时候载入一次
 */
public class FadeInOnceListener extends SimpleImageLoadingListener {

	/**
	 * Shared across all instances; entries are only added here, so it grows by one for each
	 * distinct URI.
	 */
	static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !loadedUris.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				loadedUris.add(imageUri);
			}
		}
	}
}
