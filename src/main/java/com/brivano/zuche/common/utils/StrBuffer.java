/*
 * Collects values into one StringBuilder; append takes any number of objects, adds each through
 * StringBuilder.append (null becomes "null") and returns this for chaining.
 */
package com.brivano.zuche.common.utils;

/**
 * 拼接日志文本，数组逐项拼接
 */
public class StrBuffer {

	private final StringBuilder mBuilder = new StringBuilder();

	public StrBuffer append(Object... objects) {
		for (Object o : objects) {
			mBuilder.append(o);
		}
		return this;
	}

	@Override
	public String toString() {
		return mBuilder.toString();
	}
}
