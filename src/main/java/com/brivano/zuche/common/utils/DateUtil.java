/*
 * Formats the current time with the caller's pattern in the default locale; a new formatter per
 * call avoids sharing SimpleDateFormat between threads.
 */
package com.brivano.zuche.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}
}
