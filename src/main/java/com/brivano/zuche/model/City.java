/*
 * Serializable text and value pair for a province or city; unlike BMS, the value is held as a
 * String.
 */
package com.brivano.zuche.model;

import java.io.Serializable;

/**
 * 省/市
 */
public class City implements Serializable {
	private static final long serialVersionUID = 1L;

	private String text;
	private String value;

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
