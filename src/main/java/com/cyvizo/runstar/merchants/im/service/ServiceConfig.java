/*
 * Holds the package prefix for service and broadcast actions, and an init that only hands over to
 * SessionStore.init.
 */
package com.cyvizo.runstar.merchants.im.service;

import android.content.Context;

import com.cyvizo.runstar.merchants.im.storage.SessionStore;

/**
 * 聊天服务的配置：广播和服务 action 的前缀，以及服务启动时的初始化。
 */
public class ServiceConfig {
	public static final String PACKAGE_PREFIX = "com.cyvizo.runstar.merchants";

	/**
	 * 初始化服务用到的账号和联系人存储，可重复调用。
	 */
	public static void init(Context context) {
		SessionStore.init(context);
	}
}
