/*
 * Applies a grid toggle to the album's selection. A checked image is added to the horizontal strip
 * as a thumbnail, recorded in viewMap and selectedPaths, and counted on the confirm button. An
 * unchecked image goes through removeSelectedPath. A later click on the thumbnail removes it
 * through ImageRemoveClickListener, and the strip scrolls to its end after each addition.
 */
package com.cyvizo.runstar.merchants.activity;

import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cyvizo.runstar.merchants.R;

class ImageSelectionHandler implements ImageAblumActivity.ImageCheckCallback {

	final ImageAblumActivity activity;

	ImageSelectionHandler(ImageAblumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageChecked(final ToggleButton toggleButton, int position, final String file,boolean checked) {
		// At the limit, every toggle is reverted. removeSelectedPath is still tried so that an
		// already selected image can be deselected, and the toast appears only when that call
		// returns false.
		if (activity.selectedPaths.size() >= activity.maxCount) {
			toggleButton.setChecked(false);
			if (!ImageAblumActivity.removeSelectedPath(activity, file)) {
				Toast.makeText(activity,
						"只能选择" + activity.maxCount + "张图片", 200).show();
			}
			return;
		}
		if (checked) {
			
			// Keying viewMap by path stops the same image from being added to the strip twice.
			if (!activity.viewMap.containsKey(file)) {
				ImageView item = (ImageView) activity.inflater.inflate(
						R.layout.choose_imageview, activity.container, false);
				activity.container.addView(item);
				// The 100 ms delay gives the new thumbnail time to be laid out, so the container's
				// measured width includes it before scrolling.
				item.postDelayed(new ScrollToEndTask(this), 100);
				activity.viewMap.put(file, item);
				activity.selectedPaths.add(file);
				activity.imageLoader.displayImage("file://" + file, item);
				item.setOnClickListener(new ImageRemoveClickListener(this,toggleButton,file));
				// With maxCount 9 and three selected, the button reads 完成(3/9).
				activity.confirmButton.setText("完成(" + activity.selectedPaths.size()
						+ "/" + activity.maxCount + ")");
			}
		} else {
			ImageAblumActivity.removeSelectedPath(activity, file);
		}
	}
}
