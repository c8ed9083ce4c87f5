/*
 * Serializable bean for one city row of the local table: its own int id plus an area id and area
 * name, each read and written through plain accessors.
 */
package com.brivano.zuche.db.entities;

import java.io.Serializable;

/**
 * 城市（本地表）
 */
public class TCity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int area_id;
	private String area_name;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getArea_id() {
		return area_id;
	}
	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
}
