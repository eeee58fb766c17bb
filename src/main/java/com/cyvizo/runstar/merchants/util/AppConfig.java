/*
 * Holds server and storage settings in static fields and builds base URLs from them. init copies
 * the protocol, host, port and project path from string resources and resolves the cache and log
 * directories. Before init runs, every field is empty and getProjectUrl returns just a slash.
 */
package com.cyvizo.runstar.merchants.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.cyvizo.runstar.merchants.R;

public class AppConfig {
	public static boolean debuggable = false;
	public static String mode = "1";
	public static String protocol = "";
	public static String serverIp = "";
	public static String serverPort = "";
	public static String storageDir = "";
	public static String logDir = "";
	public static String projectPath = "";

	public static void init(Context context) {
		protocol = context.getResources().getString(R.string.server_protocol);
		serverIp = context.getResources().getString(R.string.http_server_ip);
		serverPort = context.getResources().getString(
				R.string.http_server_port);
		projectPath = context.getResources().getString(R.string.project_path);
		storageDir = AppUtils.getCacheDirPath(context);
		logDir = AppUtils.ensureCacheDir(context, "log");

		debuggable = isDebuggable(context);

	}

	/**
	 * Reads the debuggable bit from the application's flags; any exception while reading counts as
	 * not debuggable.
	 */
	public static boolean isDebuggable(Context context) {
		try {
			return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			return false;
		}
	}

	public static String getServerUrl() {
		StringBuffer url = new StringBuffer();
		url.append(protocol).append(serverIp);
		url.append(":").append(serverPort);
		url.append("/");
		return url.toString();
	}

	/**
	 * Unlike getServerUrl, this leaves out the colon when the port is empty and adds the project
	 * path with a trailing slash. For example, port 8080 and path app give protocol, host, then
	 * :8080/app/.
	 */
	public static String getProjectUrl() {
		StringBuffer url = new StringBuffer();
		url.append(protocol).append(serverIp);
		url.append(!TextUtils.isEmpty(serverPort) ? ":" : "").append(serverPort);
		url.append("/");
		if (!TextUtils.isEmpty(projectPath)) {
			url.append(projectPath).append('/');
		}
		return url.toString();
	}
}
