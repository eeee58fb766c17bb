/*
 * Scans the current directory off the UI thread. onPreExecute shows the loading view. The
 * background step lists the subdirectories of currentDir and gathers image paths from each into
 * one list. onPostExecute then replaces the activity's images and refreshes the adapter.
 */
package com.cyvizo.runstar.merchants.activity;

import android.os.AsyncTask;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("rawtypes")
class LoadImagesTask extends AsyncTask {

	final ImageAblumActivity activity;

	LoadImagesTask(ImageAblumActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return scanImages((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showImages((ArrayList<String>) result);
	}

	@Override
	protected void onPreExecute() {
		activity.loadingView.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

	protected ArrayList<String> scanImages(Void... params) {
		final ArrayList<String> images = new ArrayList<String>();
		ArrayList<String> dirs;

		dirs = ImageAblumActivity.listSubDirs(activity, new File(
				activity.currentDir));

		System.out.println("cameraDir==================" + activity.currentDir);

		// The paths from all subdirectories go into a single list, in the order listSubDirs
		// returned the directories.
		for (int i = 0; i < dirs.size(); i++) {
			ImageAblumActivity.collectImagesInto(activity,
					new File(dirs.get(i)), images);
		}
		return images;
	}

	protected void showImages(ArrayList<String> result) {
		// The result is dropped if the activity is finishing, so a late scan does not touch a
		// closing screen's views.
		if (activity != null && !activity.isFinishing()) {
			activity.loadingView.setVisibility(View.GONE);
			// The old list is cleared, not appended to, so switching folders shows only the new
			// folder's images.
			activity.images.clear();
			activity.images.addAll(result);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
