/*
 * Rebuilds ReportNew.photoFiles from selectedPaths on whatever thread runs it. Each picked image
 * is size-checked, decoded through ImageUtils.decodeScaled with 600 by 600, and written as JPEG
 * into dirPath under its own file name. It reports only through activity.handler: 6 stops at once
 * on an oversized file, 7 marks one unreadable file and the loop goes on, and 5 means done. That
 * includes an empty selection.
 */
package com.cyvizo.runstar.merchants.activity.customer;

import android.graphics.Bitmap;

import com.cyvizo.runstar.merchants.util.ImageUtils;
import com.cyvizo.runstar.merchants.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

class ImageCompressTask implements Runnable {
	final ReportNew activity;
	final String dirPath;

	ImageCompressTask(ReportNew activity, String dirPath) {
		this.activity = activity;
		this.dirPath = dirPath;
	}

	@Override
	public void run() {
		activity.photoFiles = new ArrayList<File>();
		if (activity.selectedPaths != null && activity.selectedPaths.size() > 0) {
			int count = activity.selectedPaths.size();

			for (int index = 0; index < count; ++index) {
				String path = activity.selectedPaths.get(index);
				File source = new File(path);

				try {
					FileInputStream input = new FileInputStream(source);
					long size = input.getChannel().size();
					input.close();
					Logger.error(ReportNew.TAG, "file size:" + size);
					// The limit is 10,485,760 bytes. A file of exactly that size still passes,
					// since the check is strictly greater.
					long maxSize = 1024 * 1024 * 10;
					if (size > maxSize) {
						activity.handler.sendEmptyMessage(6);
						return;
					}
					Bitmap bitmap = ImageUtils.decodeScaled(path, 600, 600);
					File target = new File(dirPath + "/" + source.getName());
					if (!target.exists()) {
						target.createNewFile();
					}
					ImageUtils.saveJpeg(bitmap, target);
					activity.photoFiles.add(target);
				} catch (IOException e) {
					e.printStackTrace();
					// No return here, so after a 7 the loop continues and a 5 is still sent at the
					// end.
					activity.handler.sendEmptyMessage(7);
				}
			}
			activity.handler.sendEmptyMessage(5);
		} else {
			activity.handler.sendEmptyMessage(5);
		}
	}
}
