/*
 * Destination for tagged debug and info log messages.
 */
package com.cyvizo.runstar.merchants.im.photo.logging;

public interface LogSink {

	public int debug(String tag, String msg);
	
	public int info(String tag, String msg);
	
}
