package com.brivano.zuche.model.contants;

/**
 * 支付方式：1支付宝，2微信，3:其它
 * */
public class PayType {
	/**
	 * ConOrder holds this code as an int, ConCreateOrder as a String.
	 */
	public static final int ZFB = 1;// 支付宝
	public static final int WX = 2;// 微信
	public static final int QT = 3;// 其他，用作判断
}
