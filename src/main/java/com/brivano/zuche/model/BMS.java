/*
 * Serializable text and int value pair used for brand, series and model choices, with plain
 * getters and setters.
 */
package com.brivano.zuche.model;

import java.io.Serializable;

/**
 * 品牌/车系/车型
 */
public class BMS implements Serializable {
	private static final long serialVersionUID = 1L;

	private String text;
	private int value;

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
}
