/*
 * Static helpers for the chat module: turning JIDs into user names and avatar URLs, packing and
 * unpacking media message bodies, showing them as list text, formatting sizes, and downloading and
 * reading files. File messages round-trip through toFileMessage and parseFileInfo, and parseText
 * relies on parseFileInfo to label them. downloadFile and getLocalFilePath share the cache
 * subfolder "download", so a file saved under a name is found again under that name.
 */
package com.cyvizo.runstar.merchants.im.util;

import android.content.Context;
import android.text.TextUtils;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.im.entity.FileInfos;
import com.cyvizo.runstar.merchants.util.ActionUrls;
import com.cyvizo.runstar.merchants.util.AppConfig;
import com.cyvizo.runstar.merchants.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天用到的 JID、字符串、文件和下载工具。
 * 多媒体消息的正文以前缀区分：图片 "content:PicUri/"、语音 "content:VoiceUri/"、视频 "content:VedioUri/"，
 * 文件 "content:FileUri/" 后接 JSON {filePath, fileName, fileSize}。
 */
public class ChatUtil {
	private static final String TAG = ChatUtil.class.getName();
	private static final String FILE_PREFIX = "content:FileUri/";

	/**
	 * 用户头像地址：项目地址 + "files/avatar-<手机号>.png"；已是完整地址时原样返回。
	 */
	public static String buildImageUrl(String src) {
		// Null or empty input gives "" and a value containing "://" is taken as a full URL.
		// Anything else, such as "13800000001@host", becomes the project URL plus
		// "files/avatar-13800000001.png".
		if (TextUtils.isEmpty(src)) {
			return "";
		}
		if (src.contains("://")) {
			return src;
		}
		return AppConfig.getProjectUrl() + "files/avatar-" + JidUtil.parseUserName(src) + ".png";
	}

	/**
	 * 附加在请求地址后的公共参数。
	 */
	public static String buildQueryString() {
		return "secret=" + ActionUrls.appKey;
	}

	/**
	 * 下载到缓存目录 download 下，成功返回本地路径，失败返回 null。
	 */
	public static String downloadFile(Context context, String url, String fileName) {
		// The target name comes straight from fileName, so downloading under the same name
		// overwrites the earlier file.
		File file = new File(getCachePath(context, "download"), fileName);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 returns null before the file is opened, so nothing is
			// written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			ImLogger.log(TAG, "download failed: " + url, e);
			file.delete();
			return null;
		} finally {
			// Runs on every exit path, including the early non-200 return.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 已下载过的文件的本地路径，没有时返回 null。
	 */
	public static String getLocalFilePath(Context context, String fileName) {
		File file = new File(getCachePath(context, "download"), fileName);
		return file.exists() ? file.getAbsolutePath() : null;
	}

	public static String getCachePath(Context context, String dir) {
		return AppUtils.ensureCacheDir(context, dir);
	}

	/**
	 * 例如 512 得到 "512B"，2048 得到 "2.0KB"。
	 */
	public static String formatFileSize(long size) {
		// Binary units with one decimal: 1536 gives "1.5KB" and 1572864 gives "1.5MB".
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024 * 1024) {
			return String.format("%.1fKB", size / 1024.0);
		}
		return String.format("%.1fMB", size / (1024.0 * 1024.0));
	}

	public static String formatMobile(String mobile) {
		return mobile == null ? "" : JidUtil.parseUserName(mobile).trim();
	}

	public static String formatTitle(String title) {
		return title == null ? "" : JidUtil.parseUserName(title);
	}

	/**
	 * 小写的扩展名，没有扩展名时为 ""。
	 */
	public static String getFileSuffix(String fileName) {
		if (fileName == null) {
			return "";
		}
		// Uses the last dot, so "a.tar.gz" gives "gz" and "a.PDF" gives "pdf", while "a." gives
		// "".
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase();
	}

	/**
	 * 扩展名对应的 drawable "file_<扩展名>"，没有时用通用文件图标。
	 */
	public static int getFileIcon(Context context, String suffix) {
		int id = 0;
		if (!TextUtils.isEmpty(suffix)) {
			// getIdentifier returns 0 when no such drawable exists, which falls through to the
			// generic icon below.
			id = context.getResources().getIdentifier("file_" + suffix, "drawable", context.getPackageName());
		}
		return id != 0 ? id : R.drawable.file_explorer_file;
	}

	public static String getUserName(String jid) {
		return JidUtil.parseUserName(jid);
	}

	public static String parseNick(String nick) {
		return JidUtil.parseUserName(nick);
	}

	/**
	 * 群消息须有正文，且来自房间内的成员（发送者带资源名），房间本身发出的通知不算。
	 */
	public static boolean isValidGroupMessage(Message message) {
		// A room member's message comes from room@service/nick. A sender without "/" is the room
		// itself and is rejected, as is an empty body.
		return !TextUtils.isEmpty(message.getBody()) && message.getFrom() != null
				&& message.getFrom().contains("/");
	}

	public static String newRoomName() {
		// Derived from the current time in milliseconds: "room" followed by the millis value.
		return "room" + System.currentTimeMillis();
	}

	public static String toFileMessage(FileInfos fileInfos) {
		JSONObject json = new JSONObject();
		try {
			json.put("filePath", fileInfos.getFilePath());
			json.put("fileName", fileInfos.getFileName());
			json.put("fileSize", fileInfos.getFileSize());
		} catch (JSONException e) {
			// A failing put is only logged, so the result can still be the prefix plus a partial
			// JSON object.
			ImLogger.log(TAG, "toFileMessage", e);
		}
		// The body is the prefix followed by a JSON object with the three keys; key order inside
		// the string is not guaranteed.
		return FILE_PREFIX + json.toString();
	}

	/**
	 * toFileMessage 的逆过程；不是 JSON 时把前缀后的内容当作路径。
	 */
	public static FileInfos parseFileInfo(String content) {
		FileInfos fileInfos = new FileInfos();
		// Accepts the content with or without the file prefix.
		String body = content.startsWith(FILE_PREFIX) ? content.substring(FILE_PREFIX.length()) : content;
		try {
			JSONObject json = new JSONObject(body);
			// optString and optLong give "" and 0 for missing keys, so partial JSON still yields a
			// FileInfos.
			fileInfos.setFilePath(json.optString("filePath"));
			fileInfos.setFileName(json.optString("fileName"));
			fileInfos.setFileSize(json.optLong("fileSize"));
		} catch (JSONException e) {
			// Plain-path fallback: "/data/docs/a.pdf?v=1" keeps the whole string as path and takes
			// "a.pdf" as the name. The name comes from cutting at the first "?" and then keeping
			// what follows the last "/".
			fileInfos.setFilePath(body);
			fileInfos.setFileName(substringAfter(substringBefore(body, "?"), "/"));
		}
		return fileInfos;
	}

	/**
	 * 消息正文的显示文字：多媒体消息显示为 [图片]、[语音]、[视频]、[文件] 文件名。
	 */
	public static String parseText(String text) {
		if (text == null) {
			return "";
		}
		// The prefixes are distinct, so the order of these checks does not change the result; text
		// without a known prefix is returned as is.
		if (text.startsWith("content:PicUri/")) {
			return "[图片]";
		}
		if (text.startsWith("content:VoiceUri/")) {
			return "[语音]";
		}
		if (text.startsWith("content:VedioUri/")) {
			return "[视频]";
		}
		if (text.startsWith(FILE_PREFIX)) {
			return "[文件]" + parseFileInfo(text).getFileName();
		}
		return text;
	}

	/**
	 * Reads the whole file into memory; the input stream is closed even when reading fails.
	 */
	public static byte[] readBytes(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * separator 之前的部分；没有 separator 时原样返回。
	 */
	public static String substringBefore(String str, String separator) {
		if (str == null) {
			return null;
		}
		// First occurrence: ("a?b?c", "?") gives "a".
		int pos = str.indexOf(separator);
		return pos < 0 ? str : str.substring(0, pos);
	}

	/**
	 * 最后一个 separator 之后的部分；没有 separator 时原样返回。
	 */
	public static String substringAfter(String str, String separator) {
		if (str == null) {
			return null;
		}
		// Last occurrence: ("a/b/c", "/") gives "c".
		int pos = str.lastIndexOf(separator);
		return pos < 0 ? str : str.substring(pos + separator.length());
	}

	public static String toText(Object value) {
		return value == null ? "" : String.valueOf(value);
	}
}
