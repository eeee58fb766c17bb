/*
 * Background task that rebuilds activity.files from imagePaths, replacing very large images with
 * scaled JPEG copies in cacheDir, then posts message 5 to the activity's handler. An IOException
 * while handling a file posts message 7, and that file is left out of the list.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.graphics.Bitmap;

import com.cyvizo.runstar.merchants.util.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

class RepairNewImageCompressTask implements Runnable {
	final RepairNew activity;
	final String cacheDir;

	RepairNewImageCompressTask(RepairNew activity, String cacheDir) {
		this.activity = activity;
		this.cacheDir = cacheDir;
	}

	@Override
	public void run() {
		activity.files = new ArrayList<File>();
		if (activity.imagePaths != null && activity.imagePaths.size() > 0) {

			int size = activity.imagePaths.size();
			for (int i = 0; i < size; i++) {
				String imgPath = activity.imagePaths.get(i);
				File f = new File(imgPath);

				FileInputStream fis = null;
				try {
					fis = new FileInputStream(f);
					File file = null;
					// Integer division by 5 MB must exceed 1, so only files of 10 MB or more are
					// scaled. A 7 MB file gives 1 and is kept as is; a 12 MB file gives 2 and is
					// compressed.
					if ((fis.getChannel().size() / (1024 * 1024 * 5)) > 1) {
						// 压缩文件
						Bitmap bm = ImageUtils.decodeScaled(imgPath, 600, 600);
						// The copy keeps the source file's name inside cacheDir, and the JPEG is
						// written into that file.
						file = new File(cacheDir + "/" + f.getName());
						if (!file.exists()) {
							file.createNewFile();
						}
						ImageUtils.saveJpeg(bm, file);
						activity.files.add(file);
					} else {
						file = f;
						activity.files.add(file);
					}
				} catch (IOException e) {
					e.printStackTrace();
					activity.handler
							.sendEmptyMessage(7);
				} finally {
					try {
						// The stream is closed for every path, and a failure to close is ignored.
						if (fis != null) fis.close();
					} catch (IOException e) {
					}
				}
			}
			// Message 5 is posted once the loop ends, and also when there are no images at all.
			activity.handler.sendEmptyMessage(5);
		} else {
			activity.handler.sendEmptyMessage(5);
		}

	}
}
