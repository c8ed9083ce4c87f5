/*
 * Integer codes 1 to 3 for the kinds of user account.
 */
package com.brivano.zuche.model.contants;

public class UserType {
	public static final int PT = 1;// 普通用户
	public static final int SF = 2;// 司法
	public static final int CZ = 3;// 城租
}
