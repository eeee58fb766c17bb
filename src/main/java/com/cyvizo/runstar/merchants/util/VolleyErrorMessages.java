/*
 * Turns a Volley request failure into a Chinese message for the user. It checks for a timeout
 * first, then server-side failures, then connectivity, with a generic fallback for anything else.
 */
package com.cyvizo.runstar.merchants.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.net.SocketException;

public class VolleyErrorMessages {

	public VolleyErrorMessages() {
	}

	public String getErrorMessage(Object result) {
		String errorMessage;
		if (result instanceof TimeoutError) {
			errorMessage = "连接服务器超时,请检查网络设置";
		} else if (isServerError(result)) {
			errorMessage = getHttpStatusMessage(result);
		} else if (isNetworkError(result)) {
			errorMessage = "网络连接失败，请检查网络设置";
		} else {
			errorMessage = "连接服务器失败,服务器无响应";
		}
		return errorMessage;
	}

	/**
	 * Takes Object so that a plain SocketException, which is not a VolleyError, can match too.
	 */
	private boolean isNetworkError(Object error) {
		return (error instanceof NetworkError)
				|| (error instanceof NoConnectionError)
				|| (error instanceof SocketException);
	}

	private boolean isServerError(Object error) {
		return (error instanceof ServerError)
				|| (error instanceof AuthFailureError);
	}

	private String getHttpStatusMessage(Object error) {
		// The cast holds because getErrorMessage calls this only for ServerError or
		// AuthFailureError, and both are VolleyError subclasses.
		VolleyError volleyError = (VolleyError) error;
		String msg = "";
		NetworkResponse response = volleyError.networkResponse;
		if (response != null) {
			// For example, a ServerError carrying status 503 maps to the service-unavailable text;
			// any status other than 401, 404, 422 and 500 to 507 gets the generic text.
			switch (response.statusCode) {
			case 401:
				msg = "未认证错误";
				break;
			case 404:
				msg = "无法访问该服务";
				break;
			case 422:
				msg = "无法处理该请求";
				break;
			case 500:
			case 501:
			case 502:
			case 503:
			case 504:
			case 505:
			case 506:
			case 507:
				msg = "服务不可用";
				break;
			default:
				msg = "无法访问该服务失败";
				break;
			}
		} else {
			msg = "无法访问该服务失败";
		}
		return msg;
	}

}
