/*
 * Formats the current time, or re-formats a time string to minute precision and falls back to the
 * current time when the string does not match the given format.
 */
package com.lorvinia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtile {
	public static final String FORMAT = "yyyy-MM-dd HH:mm";

	/** 当前时间，yyyy-MM-dd HH:mm:ss */
	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 按 format 解析 time，转成 yyyy-MM-dd HH:mm；解析不了时用当前时间 */
	public static String getsimpleDateForString(String time, String format) {
		Date date;
		try {
			// Example: 2021-03-04 08:05:33 with format yyyy-MM-dd HH:mm:ss comes out as 2021-03-04
			// 08:05.
			date = new SimpleDateFormat(format).parse(time);
		} catch (ParseException e) {
			date = new Date();
		}
		return new SimpleDateFormat(FORMAT).format(date);
	}
}
