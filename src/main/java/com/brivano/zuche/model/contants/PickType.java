/*
 * Integer codes 1 to 4 for the car-selection modes, with -1 meaning no restriction.
 */
package com.brivano.zuche.model.contants;

public class PickType {
	public static final int TYPE_NO_LIMIT = -1;
	
	//个性选车、优惠车辆、厅停优惠、最附近车辆
	public static final int TYPE_GXXC = 1;
	public static final int TYPE_YHCL = 2;
	public static final int TYPE_TTYC = 3;
	public static final int TYPE_FJCL = 4;
}
