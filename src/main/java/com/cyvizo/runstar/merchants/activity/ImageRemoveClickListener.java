/*
 * Click handler for a thumbnail in the selection strip. It unchecks the grid toggle that added the
 * thumbnail and removes its path from the selection.
 */
package com.cyvizo.runstar.merchants.activity;

import android.view.View;
import android.widget.ToggleButton;

class ImageRemoveClickListener implements View.OnClickListener {

	final ImageSelectionHandler owner;
	final ToggleButton button;
	final String path;

	ImageRemoveClickListener(ImageSelectionHandler owner,
			ToggleButton toggleButton, String file) {
		this.owner = owner;
		this.button = toggleButton;
		this.path = file;
	}

	@Override
	public void onClick(View view) {
		// The toggle is reset here because removing the path alone does not touch the grid button.
		button.setChecked(false);
		ImageAblumActivity.removeSelectedPath(owner.activity, path);
	}
}
