/*
 * Writes log lines under the "app_log" tag, each prefixed with " --- " and built by StrBuffer from
 * the passed objects. The shared static mLogType starts at ALL, and only debug reads it.
 */
package com.brivano.zuche.common.utils;

import android.util.Log;

/**
 * 控制输出类
 * 
 */
public class LogControl {

	private static String mDefaultPrefix = " --- ";

	/**
	 * 输出类型
	 * 
	 */
	public static enum LogType {

		NONE, // 不做输出操作
		ALL, // 全部输出
	}

	private static LogType mLogType = LogType.ALL;

	public static LogType getLogType() {
		return mLogType;
	}

	public static void setLogType(LogType pLogType) {
		mLogType = pLogType;
	}

	public static final void out(Object... pObjects) {
		StrBuffer sb = new StrBuffer();
		sb.append(mDefaultPrefix);
		sb.append(pObjects);
		Log.i("app_log", sb.toString());
	}

	public static final void i(Object... pObjects) {
		StrBuffer sb = new StrBuffer();
		sb.append(mDefaultPrefix);
		sb.append(pObjects);
		Log.i("app_log", sb.toString());
	}

	public static final void e(Object... pObjects) {
		StrBuffer sb = new StrBuffer();
		sb.append(mDefaultPrefix);
		sb.append(pObjects);
		Log.i("app_log", sb.toString());
	}

	public static final void debug(Object... pObjects) {
		// Setting NONE through setLogType silences only this method; out, i and e log whatever the
		// setting.
		if (getLogType() == LogType.ALL) {
			StrBuffer sb = new StrBuffer();
			sb.append(mDefaultPrefix);
			sb.append(pObjects);
			Log.d("app_log", sb.toString());
		}
	}

}
