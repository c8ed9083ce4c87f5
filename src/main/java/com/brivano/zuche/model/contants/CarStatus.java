package com.brivano.zuche.model.contants;

/**
 * NO_LIMIT (-1) means no filter. The other codes start at 2, not 1.
 */
public class CarStatus {
	public static final int NO_LIMIT = -1;// 不限
	public static final int XJ = 2;// 新车
	public static final int SJ = 3;// 试驾
	public static final int WQC = 4;// 网签车
	public static final int SYZ = 5;// 使用中
}
