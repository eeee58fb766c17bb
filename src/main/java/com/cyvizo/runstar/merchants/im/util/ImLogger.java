/*
 * Thin front for Logger. Message-only calls go to debug under the fixed tag "IM", and tagged calls
 * use the caller's tag. Calls with a throwable go to error level, and print uses verbose.
 */
package com.cyvizo.runstar.merchants.im.util;

import com.cyvizo.runstar.merchants.util.Logger;

/**
 * 即时通讯模块的日志，经 Logger 输出，所以只在可调试的构建中打印。
 */
public class ImLogger {
	private static final String TAG = "IM";

	public static void log(String msg) {
		Logger.debug(TAG, msg);
	}

	public static void log(String tag, String msg) {
		Logger.debug(tag, msg);
	}

	/**
	 * 带异常时按错误级别输出，异常为 null 时同 log(tag, msg)。
	 */
	public static void log(String tag, String msg, Throwable e) {
		if (e == null) {
			Logger.debug(tag, msg);
		} else {
			Logger.errorWithThrowable(tag, msg, e);
		}
	}

	/**
	 * Unlike the three-argument log, this always logs at error level, whatever e is.
	 */
	public static void logWithException(String tag, String msg, Throwable e) {
		Logger.errorWithThrowable(tag, msg, e);
	}

	public static void print(String msg) {
		Logger.verbose(TAG, msg);
	}
}
