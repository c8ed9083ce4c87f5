/*
 * Maps the transmission codes 3, 2 and 1 to short letter labels and to Chinese display text; ALL
 * (-1) and any other code give an empty string, never null, from both lookups.
 */
package com.brivano.zuche.model.contants;

public class AMT {
	public static final int AMT = 3;
	public static final int AT = 2;
	public static final int MT = 1;
	public static final int ALL = -1;
	public static String id2Letter(int id) {
		String letter = "";
		switch (id) {
		case AMT:
			letter = "AMT";
			break;
		case AT:
			letter = "AT";
			break;
		case MT:
			letter = "MT";
			break;
		default:
			break;
		}
		return letter;
	}
	public static String id2String(int id) {
		String value = "";
		switch (id) {
		case AMT:
			value = "手自一体";
			break;
		case AT:
			value = "自动";
			break;
		case MT:
			value = "手动";
			break;
		default:
			break;
		}
		return value;
	}
}
