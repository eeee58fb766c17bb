/*
 * Bitmap helpers for image capture and display. saveJpeg and saveToCameraDir write a Bitmap to
 * disk: saveJpeg as a JPEG shrunk toward about 100 KB, saveToCameraDir as a full-quality PNG.
 * decodeScaled reads a file at reduced size, and the build*Options methods return Universal Image
 * Loader settings with a rounded-corner displayer and one placeholder resource. saveToCameraDir
 * names its file through createImageFileName. All members are static and share no state.
 */
package com.cyvizo.runstar.merchants.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {

	/**
	 * 保存jpeg图片
	 */
	public static void saveJpeg(Bitmap bmp, File filename) {
		// Compresses into memory first so the size can be checked before the file is touched.
		// Starting at quality 90, each pass that leaves more than 100 whole KB resets the buffer
		// and retries 10 lower; the division is integer, so 102,400 bytes already passes. For
		// example, 180 KB at 90 and 95 KB at 80 stops at 80. Quality 0 is the last try, so the
		// result can still exceed the limit.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		int quality = 90;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, stream);
		while (stream.toByteArray().length / 1024 > 100 && quality > 0) {
			stream.reset();
			quality -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, stream);
		}

		try {
			FileOutputStream fstream = new FileOutputStream(filename);
			fstream.write(stream.toByteArray());
			fstream.flush();
			fstream.close();
			// The bitmap is recycled only after a successful write, so callers must not draw it
			// afterwards; if opening or writing the file throws, the trace is printed and the
			// bitmap is left as it was.
			bmp.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Decodes an image no larger than roughly maxWidth by maxHeight, returning null if decoding
	 * fails or any exception occurs, since the catch swallows it. A first pass with
	 * inJustDecodeBounds reads only the dimensions without allocating pixels.
	 */
	public static Bitmap decodeScaled(String path, int maxWidth, int maxHeight) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			// Decode just the boundaries
			BitmapFactory.decodeFile(path, options);

			int actualWidth = options.outWidth;
			int actualHeight = options.outHeight;
			double scale = 0;

			// Scale down along the longer side, keeping the aspect ratio
			if (actualWidth >= maxWidth && actualHeight >= maxHeight) {

				// Scaling happens only when both sides reach their limits. For example, 4000x3000
				// against 800x600 gives scale 5.0 and a derived height of 600, while 4000x500
				// falls to the else branch and keeps full size.
				if (actualWidth > actualHeight) {
					scale = ((double) actualWidth / (double) maxWidth);
					maxHeight = (int) ((double) actualHeight / scale);
				} else {
					scale = ((double) actualHeight / (double) maxHeight);
					maxWidth = (int) ((double) actualWidth / scale);
				}
			} else {
				maxWidth = actualWidth;
				maxHeight = actualHeight;
			}

			// Decode with inSampleSize
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			// The sample size is the integer part of the ratio plus one, so scale 5.0 gives 6 and
			// the unscaled case, scale 0, gives 1, a full-size decode.
			decodeOptions.inSampleSize = (int) scale + 1;
			decodeOptions.inJustDecodeBounds = false;

			decodeOptions.outHeight = maxHeight;
			decodeOptions.outWidth = maxWidth;

			bitmap = BitmapFactory.decodeFile(path, decodeOptions);
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * Returns the text after the last occurrence of afterThe, e.g. "a/b/c.png" with "/" finds
	 * index 3 and returns "c.png". When afterThe is absent the start index lies past the end,
	 * substring throws, and the catch returns str unchanged; a null argument ends the same way.
	 */
	public static String substringAfterLast(String str, String afterThe) {
		try {
			int pos = str.lastIndexOf(afterThe);
			return str.substring((pos == -1 ? str.length() : pos)
					+ afterThe.length());
		} catch (Exception ex) {
			return str;
		}
	}

	/**
	 * Create a name for imageFile
	 */
	@SuppressLint("SimpleDateFormat")
	public static String createImageFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Quoting IMG makes it a literal, so the name is IMG_, eight date digits, an underscore
		// and six time digits, followed by .png; two calls in the same second produce the same
		// name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		String timeName = dateFormat.format(date);
		return timeName + ".png";
	}

	/**
	 * Rounded-corner options that clear the view before each load, cache on disk and honour EXIF
	 * orientation, with resId shown for empty URIs and failures. The later imageScaleType call
	 * replaces the earlier one, so EXACTLY_STRETCHED is the one in effect.
	 */
	public static DisplayImageOptions buildDisplayOptions(int resId, int borderSize) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(resId)
				.showImageOnFail(resId).displayer(new RoundedBitmapDisplayer(borderSize))
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).resetViewBeforeLoading()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisc(true).considerExifParams(true).build();
		return options;
	}

	/**
	 * Same as buildDisplayOptions except that the old image stays in the view while loading and
	 * EXIF orientation is ignored.
	 */
	public static DisplayImageOptions buildDisplayOptionsNoReset(int resId, int borderSize) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(resId)
				.showImageOnFail(resId).displayer(new RoundedBitmapDisplayer(borderSize))
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).resetViewBeforeLoading(false)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisc(true).considerExifParams(false).build();
		return options;
	}

	/**
	 * Unlike the two builders above, this one also shows resId while loading, caches in memory as
	 * well as on disk, decodes as ARGB_8888 and keeps IN_SAMPLE_POWER_OF_2 scaling.
	 */
	public static DisplayImageOptions buildLoadingOptions(int resId, int borderSize) {
		DisplayImageOptions optionsInSample = new DisplayImageOptions.Builder().showImageOnLoading(resId)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageForEmptyUri(resId).showImageOnFail(resId).displayer(new RoundedBitmapDisplayer(borderSize))
				.cacheInMemory(true).cacheOnDisc(true).build();
		return optionsInSample;
	}

	/**
	 * Writes the bitmap as a lossless PNG into the DCIM/Camera directory resolved by
	 * AppUtils.ensureCacheDir, creating that directory if needed, and returns the file. Failures
	 * of createNewFile, flush and close are only logged; any exception reaching the outer catch
	 * shows a toast and returns null.
	 */
	@SuppressLint("SdCardPath")
	public static File saveToCameraDir(Context context, Bitmap bitmap) {
		File file = null;
		try {
			String dir = AppUtils.ensureCacheDir(context, "/DCIM/Camera");
			File dirFile = new File(dir);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			file = new File(dirFile.getAbsoluteFile() + "/" + ImageUtils.createImageFileName());
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.toString();
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			new ToastHelper(context).showToast("加载失败");
			file = null;
		}
		return file;
	}
}
