/*
 * Formats epoch values and the current time as strings, and turns the gap between an event and now
 * into short Chinese relative-time labels. Formatters are built per call rather than shared. The
 * relative-time methods reduce both instants to whole seconds, then test the difference against
 * fixed thresholds, smallest first.
 */
package com.melridex.ddandroid.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
	public static Calendar calendar = Calendar.getInstance();

	/**
	 * The argument is multiplied by 1000, so it is read as seconds and formatted as a UTC date:
	 * 86400 gives 1970-01-02.
	 */
	public static String getMillisecondToTime(Long millisecond) {
		DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		TimeZone tz = TimeZone.getTimeZone("Etc/GMT+0");
		Date curDate = new Date(millisecond* 1000);
		dateFormatter.setTimeZone(tz);
		return dateFormatter.format(curDate);
	}

	/**
	 * expireTime is in seconds, and the result is whole days left, truncated toward zero: 1.9 days
	 * left gives 1, and half a day past gives 0. The zone given to Calendar does not change the
	 * epoch millis.
	 */
	public static Long getDistanceTime(Long expireTime) {
		TimeZone tz = TimeZone.getTimeZone("Etc/GMT+0");
		Calendar c = Calendar.getInstance(tz);
		long cur_time = c.getTimeInMillis();
		return (1000L *expireTime - cur_time) / (24 * 60 * 60 * 1000);
	}

	public static String getFormatTime(Long millisecond) {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm:ss");
		return format.format(new Date(millisecond));
	}

	public static String getDate(String date_format) {
		SimpleDateFormat simple = new SimpleDateFormat(date_format);
		return simple.format(new Date());
	}

	public static String getDateAndMinute() {
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return simple.format(new Date());
	}

	public static String getFullDate() {
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simple.format(new Date());
	}

	/**
	 * 获取时间文字的描述
	 *
	 * @param eventTime 事件的具体时间
	 * @return 例如 1分钟前  1小时前  3天前
	 */
	public static String fromNow(Date eventTime) {
		String format = null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(eventTime);
		// 先算出秒
		long back = eventTime.getTime() / 1000;
		long now = new Date().getTime() / 1000;
		long pass = now - back;
		// A future eventTime makes pass negative, so it also lands in this branch.
		if (pass <= 1 * 60 * 60) {// 1小时内，按分钟算
			pass = pass / 60;
			format = pass + "分钟前";
		} else if (pass <= 1 * 24 * 60 * 60) {// 1天内，按小时算            86400
			// Integer division truncates, so 5400 s becomes 1 hour.
			pass = pass / 60 / 60;
			format = pass + "小时前";
		} else if (pass <= 2 * 24 * 60 * 60) {// 2天内，显示是"昨天"   172800
			format = "昨天";
		} else if (pass <= 3 * 24 * 60 * 60) {// 259200
			format = "前天";
		} else if (pass <= 30 * 24 * 60 * 60) {// 30天内显示为“13天前”的格式   ，2592000
			pass = pass / 60 / 60 / 24;
			format = pass + "天前";
		} else if (pass <= 12 * 30 * 24 * 60 * 60) {// 12个月前显示为8个月前  ，31104000
			// Months count as 30 days, so 100 days (8640000 s) gives 3.
			int month = (int) (pass / 60 / 60 / 24 / 30);
			int days = (int) (pass / 60 / 60 / 24 % 30);
			format = month + "个月";
		} else {// 时间太久的直接显示年月日
			// Years count as 360 days, while the month and day shown come from the event's own
			// date in calendar.
			int year = (int) (pass / 60 / 60 / 24 / 30 / 12);
			int month = calendar.get(Calendar.MONTH) + 1;
			format = year + "年前" + month + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
		}
		return format;
	}

	/**
	 * 获取时间文字的描述
	 *
	 * @param eventTime 事件的具体时间
	 * @return 例如 1分钟前  1小时前  11-25
	 */
	public static String fromNow(Long eventTime) {
		// eventTime here is epoch milliseconds. Unlike the Date overload, this one adds a label
		// for the first minute, has no separate third-day label, and shows the event's date rather
		// than a count past 30 days.
		String format = null;
		// 先算出秒
		long back = eventTime / 1000;
		long now = new Date().getTime() / 1000;
		long pass = now - back;
		if (pass <= 1 * 60) {// 1分钟内
			format = "刚刚";
		} else if (pass <= 1 * 60 * 60) {// 1小时内，按分钟算
			pass = pass / 60;
			format = pass + "分钟前";
		} else if (pass <= 1 * 24 * 60 * 60) {// 1天内，按小时算
			pass = pass / 60 / 60;
			format = pass + "小时前";
		} else if (pass <= 2 * 24 * 60 * 60) {// 2天内，显示是"昨天"
			format = "昨天";
		} else if (pass <= 30 * 24 * 60 * 60) {// 30天内显示为“13天前”的格式
			pass = pass / 60 / 60 / 24;
			format = pass + "天前";
		} else if (pass <= 12 * 30 * 24 * 60 * 60) {// 12个月前显示为月日
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
			// DateFormat.format accepts a Number as epoch milliseconds, so the Long is formatted
			// directly in the default time zone.
			format = sdf.format(eventTime);
		} else {// 时间太久的直接显示年月日
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
			format = sdf.format(eventTime);
		}
		return format;
	}
	/**
	 *
	 * @param eventTime 事件的具体时间
	 * @return 例如 12秒  5分钟  3小时  2天
	 */
	public static String getRemainTime(Long eventTime) {
		// 先算出秒
		long target = eventTime / 1000;
		long now = new Date().getTime() / 1000;
		// pass is the number of seconds remaining: 7200 s falls in the hour branch and gives 2
		// hours, and a past target gives "0".
		long pass = target - now;
		Log.e("TimeUtils", target + "-->now=" + now);
		String format = "";
		if (pass <= 0) {
			format = "0";
		} else if (pass <= 60) {
			format = pass + "秒";
		} else if (pass <= 60 * 60) {
			format = pass / 60 + "分钟";
		} else if (pass <= 24 * 60 * 60) {
			format = pass / 60 / 60 + "小时";
		} else
			format = pass / 60 / 60 / 24 + "天";
		return format;
	}
}
