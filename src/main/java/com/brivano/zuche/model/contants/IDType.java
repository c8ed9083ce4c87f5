/*
 * Integer codes telling an identity card (1) from a driving licence (2).
 */
package com.brivano.zuche.model.contants;

public class IDType {
	public static final int TYPE_SFZ = 1;//身份证
	public static final int TYPE_JSZ = 2;//驾驶证
}
