/*
 * Two Volley request types that POST to the server and hand back a JSONObject. FormJsonRequest
 * sends a form map from getParams and attaches the cookie from CachedStringHolder when sendCookies
 * is set. On response it wraps a top-level JSON array and copies the Set-Cookie value into the
 * result under "Cookie". EntityJsonRequest writes the HttpEntity from a RequestParams into the
 * body, takes its content type from that entity, attaches the stored cookie and accepts only JSON
 * objects. Both report parse failures to the error listener as a ParseError.
 */
package com.cyvizo.runstar.merchants.util;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VolleyRequests {

	/**
	 * Tag for Logger, whose output appears only in debuggable builds.
	 */
	protected static final String logTag = VolleyRequests.class.getName();

	/**
	 * Form-encoded request whose parsed body goes to the listener on success; every constructor
	 * passes POST to Volley.
	 */
	public static class FormJsonRequest extends Request<JSONObject> {
		HashMap<String, String> params = new HashMap<String, String>();
		private Response.Listener<JSONObject> listener;
		private HashMap<String, String> headers = new HashMap<String, String>();
		private int method = Method.GET;
		private int timeout;
		private String responseCookie;
		
		private boolean sendCookies = true;

		/**
		 * @param sendCookies
		 *            {true:发送cookie信息，false:不发送cookies}
		 */
		public FormJsonRequest(String url, Response.Listener<JSONObject> listener,
				Response.ErrorListener errorListener, HashMap<String, String> params,
				boolean sendCookies) {
			// Takes a full URL and lets the caller turn cookie handling off.
			super(Method.POST, url, errorListener);
			this.sendCookies = sendCookies;
			Logger.error(logTag, "发送请求URL:" + url.toString());
			this.params = params;
			this.listener = listener;
		}

		public FormJsonRequest(int actionCode,
				Response.Listener<JSONObject> listener,
				Response.ErrorListener errorListener, HashMap<String, String> params) {
			// Defaults timeout to 1 and leaves sendCookies at its initial true.
			this(actionCode, listener, errorListener, params,
					1);
		}

		public FormJsonRequest(int actionCode,
				Response.Listener<JSONObject> listener,
				Response.ErrorListener errorListener, HashMap<String, String> params,
				int timeout) {
			// The URL comes from ActionUrls for actionCode; the code is also kept in the method
			// field, and cookies stay enabled.
			super(Method.POST, ActionUrls.getActionUrl(actionCode),
					errorListener);
			this.params = params;
			this.listener = listener;
			this.method = actionCode;
			this.timeout = timeout;
		}

		/**
		 * 暂存到需要发送到服务器的参数
		 */
		protected HashMap<String, String> currentParams() {
			// Logs the form parameters before Volley encodes them into the body.
			Logger.error(logTag, "发送请求Params:" + this.params.toString());
			return params;
		}

		@Override
		protected void deliverResponse(JSONObject response) {
			dispatchResponse(response);
		}

		protected void dispatchResponse(JSONObject response) {
			listener.onResponse(response);
		}

		@Override
		protected Map<String, String> getParams() {
			return currentParams();
		}

		/**
		 * Adds the cached cookie under Cookie only when sendCookies is set and the cached value is
		 * non-empty; the same map is returned each time, so a value put once stays for later
		 * calls.
		 */
		public HashMap<String, String> buildCookieHeaders() {
			if (sendCookies) {
				String cookieValue = CachedStringHolder.getInstance().getValue();
				
				if (!TextUtils.isEmpty(cookieValue)) {
					headers.put("Cookie",cookieValue);
				}
				
			}
			return headers;

		}

		@Override
		public Map<String, String> getHeaders() {
			return buildCookieHeaders();
		}

		@Override
		protected Response<JSONObject> parseNetworkResponse(
				NetworkResponse response) {
			Response<JSONObject> retObj = null;
			String jsonString = null;
			try {
				// Decodes using the charset named in the response headers, falling back to
				// Volley's default charset when none is given.
				jsonString = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));

				Logger.error(logTag, "parseNetworkResponse---"+jsonString);
				
				// nextValue reveals the top-level type: an object is used as it is, and an array
				// such as [1,2] becomes an object holding [1,2] under the RP_DATA key, so
				// listeners receive an object.
				Object json = new JSONTokener(jsonString).nextValue();
				JSONObject object = null;
				if (json instanceof JSONObject) {
					object = new JSONObject(jsonString);
					
				} else if (json instanceof JSONArray) {
					object = new JSONObject();
					JSONArray array = new JSONArray(jsonString);
					object.put(ParseData.Base.RP_DATA, array);
				}

				// Only the first Set-Cookie match is used: in the header map's text, e.g.
				// "{Set-Cookie=name=value; Path=/}", the lazy pattern stops at the first ';' and
				// gives "Set-Cookie=name=value;".
				if (sendCookies) {
					// for cookie only
					String kvcookie = response.headers
							.toString();

					String cookieRegex = "Set-Cookie.*?;";
					Pattern pat = Pattern.compile(cookieRegex);
					Matcher m = pat.matcher(kvcookie);
					if (m.find()) {
						responseCookie = m.group();
					}
					Logger.error(logTag, "cookieInResponse:"
							+ (responseCookie != null));
					// strip the leading "Set-Cookie=" and the trailing ';'
					if (responseCookie != null
							&& responseCookie.lastIndexOf(";") > -1) {
						// Index 11 skips "Set-Cookie=" (10 letters plus '='), and dropping the
						// last character removes ';', leaving "name=value".
						responseCookie = responseCookie.substring(
								11,
								responseCookie.length() - 1);
					}

					// When nothing matched, responseCookie is null and null is the value put under
					// "Cookie".
					object.put("Cookie", responseCookie);
					// for cookie only
				}

				// Cache headers from the response set the cache entry for this result.
				retObj = Response.success(object,
						HttpHeaderParser.parseCacheHeaders(response));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				retObj = Response.error(new ParseError(e));
			} catch (JSONException je) {
				je.printStackTrace();
				retObj = Response.error(new ParseError(je));
			} catch (Exception e) {
				// Any other exception is reported as a ParseError as well, so nothing propagates
				// out of parsing.
				e.printStackTrace();
				retObj = Response.error(new ParseError(e));
			}
			return retObj;
		}

	}

	/**
	 * 请求用HttpEntity来发送数据（不仅非字符串，且可以发送文件）
	 * 
	 */
	public static class EntityJsonRequest extends Request<JSONObject> {
		private int method = Method.GET;
		private Response.Listener<JSONObject> listener;
		private Response.ErrorListener errorListener;
		HashMap<String, String> headers = new HashMap<String, String>();
		/**
		 * Source of the body; getBody fills entity from it, and getBodyContentType then reads
		 * entity.
		 */
		private RequestParams bodyProvider = null;
		private HttpEntity entity = null;

		public EntityJsonRequest(int actionCode, RequestParams body,
				Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
			super(Method.POST, ActionUrls.getActionUrl(actionCode),
					errorListener);
			this.bodyProvider = body;
			this.listener = listener;
			this.errorListener = errorListener;
			this.method = actionCode;
		}

		@Override
		public byte[] getBody() {
			// Serialises the entity into memory; with no provider, no entity or an IOException,
			// the body is whatever was written, possibly nothing.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			if (bodyProvider != null) {
				entity = bodyProvider.getEntity();
				if (bos != null && entity != null) {
					try {
						entity.writeTo(bos);
					} catch (IOException e) {
						e.printStackTrace();
						Logger.debug(logTag,
								"IOException writing to ByteArrayOutputStream");
					}
				}
			}
			// Decodes with the platform charset only for the debug log; the raw bytes are what is
			// sent.
			String bodyString = new String(bos.toByteArray());
			Logger.debug(logTag, "bodyString is :" + bodyString);

			return bos.toByteArray();
		}

		@Override
		protected void deliverResponse(JSONObject response) {
			dispatchResponse(response);
		}

		@Override
		protected Response<JSONObject> parseNetworkResponse(
				NetworkResponse response) {
			Response<JSONObject> retObj = null;
			try {
				String jsonString = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
				Logger.error(logTag, jsonString);
				// Only a top-level JSON object parses; an array or any other value throws
				// JSONException and becomes a ParseError carrying the raw response.
				JSONObject res = new JSONObject(jsonString);

				retObj = Response.success(res,
						HttpHeaderParser.parseCacheHeaders(response));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				retObj = Response.error(new ParseError(response));
			} catch (JSONException je) {
				je.printStackTrace();
				retObj = Response.error(new ParseError(response));
			}
			return retObj;
		}

		@Override
		public void deliverError(VolleyError error) {
			// Logs the error and forwards it to the listener given at construction.
			Logger.error(logTag, error.toString());
			errorListener.onErrorResponse(error);
		}

		@Override
		public Map<String, String> getHeaders() {
			// Unlike FormJsonRequest, this request sends the cached cookie whenever it is
			// non-empty.
			String cookieValue = CachedStringHolder.getInstance().getValue();
			if (!TextUtils.isEmpty(cookieValue)) {
				headers.put("Cookie", cookieValue);
			}
			return headers;
		}

		@Override
		public String getBodyContentType() {
			String contentTypeHeader;
			// entity is set only by getBody, so the entity's content type is used only after
			// getBody has run; before that, Volley's default applies.
			if (entity != null) {
				contentTypeHeader = entity.getContentType().getValue();
				Logger.error(logTag, "getBodyContentType:" + contentTypeHeader);
			} else {
				contentTypeHeader = super.getBodyContentType();
			}
			return contentTypeHeader;
		}

		/**
		 * Passes the parsed object to the success listener.
		 */
		protected void dispatchResponse(JSONObject response) {
			listener.onResponse(response);
		}

	}
}
