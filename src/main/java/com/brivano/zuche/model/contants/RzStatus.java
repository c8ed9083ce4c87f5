package com.brivano.zuche.model.contants;

/**
 * Codes run from -2 to 2. NO sits above JY, so numeric order is not a progression.
 */
public class RzStatus {
	public static final int SHBTG = -2;// 审核不通过
	public static final int SHZ = -1;// 审核中
	public static final int JY = 0;// 交押
	public static final int NO = 1;// 没交押金
	public static final int RZ = 2;// 已认证
}
