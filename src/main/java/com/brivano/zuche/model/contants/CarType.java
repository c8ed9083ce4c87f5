/*
 * Holds the numeric car-category codes and their Chinese or Latin display labels, and id2String
 * turns a stored code back into its label for display.
 */
package com.brivano.zuche.model.contants;

public class CarType {
	public static final int TYPE_NO_LIMIT = -1;
	public static final String TYPE_NO_LIMIT_TXT = "不限";

	public static final int TYPE_JJX = 1;
	public static final int TYPE_JYX = 2;
	public static final int TYPE_SWX = 3;
	public static final int TYPE_HHX = 4;
	public static final int TYPE_SUV = 5;
	public static final int TYPE_MPV = 6;
	public static final int TYPE_GXX = 7;
	
	public static final String TYPE_JJX_TXT = "经济型";
	public static final String TYPE_JYX_TXT = "家用型";
	public static final String TYPE_SWX_TXT = "商务型";
	public static final String TYPE_HHX_TXT = "豪华型";
	public static final String TYPE_SUV_TXT = "SUV";
	public static final String TYPE_MPV_TXT = "MPV";
	public static final String TYPE_GXX_TXT = "个性型";

	/**
	 * Looks the code up in the switch; -1 gives the no-limit text, while any code outside -1 and 1
	 * through 7, for example 0 or 8, falls to default and returns an empty string rather than
	 * null.
	 */
	public static String id2String(int id) {
		String value = "";
		switch (id) {
		case TYPE_NO_LIMIT:
			value = TYPE_NO_LIMIT_TXT;
			break;
		case TYPE_GXX:
			value = TYPE_GXX_TXT;
			break;
		case TYPE_HHX:
			value = TYPE_HHX_TXT;
			break;
		case TYPE_JJX:
			value = TYPE_JJX_TXT;
			break;
		case TYPE_JYX:
			value = TYPE_JYX_TXT;
			break;
		case TYPE_MPV:
			value = TYPE_MPV_TXT;
			break;
		case TYPE_SUV:
			value = TYPE_SUV_TXT;
			break;
		case TYPE_SWX:
			value = TYPE_SWX_TXT;
			break;
		default:
			break;
		}
		return value;
	}
}
