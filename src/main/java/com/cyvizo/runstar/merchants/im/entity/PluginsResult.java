/*
 * Error result built from both values at once; only the message can be read back.
 */
package com.cyvizo.runstar.merchants.im.entity;

/**
 * 接口调用失败的结果，携带服务器返回的 errorcode 和 errormsg。
 */
public class PluginsResult {
	private String errorcode;
	private String errormsg;

	public PluginsResult(String errorcode, String errormsg) {
		this.errorcode = errorcode;
		this.errormsg = errormsg;
	}

	public String getErrormsg() {
		return errormsg;
	}
}
