/*
 * Integer codes 0 to 2 for the pickup and return stages.
 */
package com.brivano.zuche.model.contants;

public class CarUserStatus {
	public static final int DQC = 0;// 待取车
	public static final int YQC = 1;// 用取车
	public static final int YHC = 2;// 用还车
	
}
