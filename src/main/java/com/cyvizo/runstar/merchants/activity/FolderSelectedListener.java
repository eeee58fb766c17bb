/*
 * Handles a choice in the album's folder spinner by pointing the activity's current directory at
 * the chosen folder and then rescanning images with reloadImages.
 */
package com.cyvizo.runstar.merchants.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;

import com.cyvizo.runstar.merchants.im.entity.FileInfos;

class FolderSelectedListener implements AdapterView.OnItemSelectedListener {

	final ImageAblumActivity activity;

	FolderSelectedListener(ImageAblumActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("SdCardPath")
    @Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		FileInfos fileInfo = (FileInfos) parent.getItemAtPosition(position);
		// Position 0 stands for the root itself. Other entries are folder names appended straight
		// to rootDir, so rootDir must end with a separator: "/a/" plus "b" gives "/a/b/".
		if (position == 0) {
			activity.currentDir = activity.rootDir;
		} else {
			activity.currentDir = activity.rootDir + fileInfo.getFileName() + "/";
		}
		activity.reloadImages();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
