/*
 * Writes debug and info messages to the Android system log and returns the result of the Log call.
 */
package com.cyvizo.runstar.merchants.im.photo.logging;

import android.util.Log;

public class AndroidLogSink implements LogSink {

	@Override
	public int debug(String tag, String msg) {
		return Log.d(tag, msg);
	}

	@Override
	public int info(String tag, String msg) {
		return Log.i(tag, msg);
	}

}
