/*
 * Turns a yyyy-MM-dd HH:mm:ss timestamp into a relative label from its age in seconds, and falls
 * back to a full date from DateUtil once the age reaches three days.
 */
package com.cyvizo.runstar.merchants.util;

import com.cyvizo.runstar.merchants.im.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class TimeFormatter {
	
	 private static String datePattern = "yyyy-MM-dd HH:mm:ss";
	/**
	 * 将时间转换成相对时间：刚刚、几分钟前、几小时前、昨天、前天、具体日期
	 */
	public static String formatRelativeTime(String createTime) {
		
	    Calendar c = Calendar.getInstance();
	    c.get(Calendar.DAY_OF_MONTH);
	    long now = c.getTimeInMillis();
        Date date = DateUtil.parse(createTime, datePattern);
        // An unparsable string comes back unchanged, and so does a future time, because its
        // negative age matches no branch.
        if (date != null) {
            c.setTime(date);
            long lastTime = c.getTimeInMillis();

            // Boundaries: 0 to 60 s is just now, 61 to 3599 s counts whole minutes, under a day
            // counts whole hours, and then come yesterday and the day before, counted in 24-hour
            // blocks rather than calendar days. Example: 7300 s gives 2 hours.
            long deta = (now - lastTime) / 1000;// 得到相差的秒数
            StringBuffer sb = new StringBuffer();
            if (deta >= 0 && deta <= 60) {
                sb.append("刚刚");
                return sb.toString();
            } else if (deta > 60 && deta < 3600) {
                sb.append(deta / 60 + "分钟前");
                return sb.toString();
            } else if (deta >= 3600 && deta < 3600 * 24) {
                sb.append(deta / 3600 + "小时前");
                return sb.toString();
            } else if (deta >= 3600 * 24 && deta < 3600 * 24 * 2) {
                sb.append("昨天");
                return sb.toString();
            } else if (deta >= 3600 * 24 * 2 && deta < 3600 * 24 * 3) {
                sb.append("前天");
                return sb.toString();
            } else if (deta >= 3600 * 24 * 3) {
            	return DateUtil.format(c.getTimeInMillis());
            }
        }
		return createTime;
	}
}
