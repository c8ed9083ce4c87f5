/*
 * Serializable bean for one car brand row of the local table: an int id, display text and an int
 * value, with plain getters and setters.
 */
package com.brivano.zuche.db.entities;

import java.io.Serializable;

/**
 * 车辆品牌（本地表）
 */
public class TCarClass implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String text;
	private int value;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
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
