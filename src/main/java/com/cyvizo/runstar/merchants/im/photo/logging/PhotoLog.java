/*
 * Holds the log sink shared by the photo code, which writes to the Android log.
 */
package com.cyvizo.runstar.merchants.im.photo.logging;

public final class PhotoLog {

	private static LogSink logger = new AndroidLogSink();

	public static LogSink getLogger() {
		return logger;
	}

}
