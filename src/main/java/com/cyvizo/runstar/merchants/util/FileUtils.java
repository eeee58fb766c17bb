package com.cyvizo.runstar.merchants.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FileUtils {

	/**
	 * Opens the file with an app that handles its type, found from the extension; any failure shows
	 * a toast instead of throwing.
	 */
	public static void openFile(Context context, String path) {
		try {
			File file = new File(path);
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					path.substring(path.lastIndexOf('.') + 1).toLowerCase());
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
			context.startActivity(intent);
		} catch (Exception e) {
			new ToastHelper(context).showToast("缺少打开该文件的程序!");
		}
	}
}
