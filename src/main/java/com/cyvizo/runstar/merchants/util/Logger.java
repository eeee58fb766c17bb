/*
 * Wraps android.util.Log so messages are written only when AppConfig.debuggable is true; when it
 * is false every method does nothing, and a null msg is always dropped.
 */
package com.cyvizo.runstar.merchants.util;

import android.annotation.SuppressLint;
import android.util.Log;

public class Logger {
	public static void debug(String tag, String msg) {
		if (!isReleaseBuild()) {
			if (msg != null)
				Log.d(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (!isReleaseBuild()) {
			if (msg != null)
				Log.e(tag, msg);
		}
	}

	public static void verbose(String tag, String msg) {
		if (!isReleaseBuild()) {
			if (msg != null)
				Log.v(tag, msg);
		}
	}

	/**
	 * The exception's stack trace is logged only when msg is non-null.
	 */
	public static void errorWithException(String tag, String msg, Exception e) {
		if (!isReleaseBuild()) {
			if (msg != null)
				Log.e(tag, msg, e);
		}
	}
	public static void errorWithThrowable(String tag, String msg, Throwable e) {
		if (!isReleaseBuild()) {
			if (msg != null)
				Log.e(tag, msg, e);
		}
	}
	
	@SuppressLint("DefaultLocale")
	private static boolean isReleaseBuild() {
		return !AppConfig.debuggable;
	}

}
