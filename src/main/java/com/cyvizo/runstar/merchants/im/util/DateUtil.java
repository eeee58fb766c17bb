/*
 * Formats and parses message timestamps in one fixed pattern, using the default locale and time
 * zone. A new SimpleDateFormat is made on each call because instances are not thread-safe.
 */
package com.cyvizo.runstar.merchants.im.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，消息时间统一使用 "yyyy-MM-dd HH:mm:ss"。相对时间见 TimeFormatter。
 */
public class DateUtil {
	public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 无法解析时返回 null。
	 */
	public static Date parse(String date, String pattern) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String format(long millis) {
		return formatDate(new Date(millis));
	}

	public static String formatDate(Date date) {
		return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(date);
	}

	/**
	 * 按统一格式重新格式化；无法解析时原样返回。
	 */
	public static String formatDate(String date) {
		// Normalises any string the pattern accepts and hands back unparseable input unchanged,
		// including null.
		Date parsed = parse(date, PATTERN);
		return parsed == null ? date : formatDate(parsed);
	}

	public static String getCurrentDate() {
		return formatDate(new Date());
	}
}
