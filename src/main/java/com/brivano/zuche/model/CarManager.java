/*
 * Serializable bean for one car in a managed list, holding an id, a display name, the price for
 * the rental period, amt, two int flags, a store address, a thumbnail path and a distance. Each
 * field has a plain getter and setter with no checks or conversions, so unset Strings read null
 * and unset ints read 0.
 */
package com.brivano.zuche.model;

import java.io.Serializable;

public class CarManager implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int carid;// 车辆id
	private String set_txt;//显示车辆的型号：“奥迪A4L”
	private int price;// 租期内费用
	private int amt;// 0--表示无
	/**
	 * Two int flags that start at 0 like the other ints; nothing in the class gives meaning to any
	 * other value.
	 */
	private int is_auto_order;
	private int is_full_discount;
	private String address;//门店地址
	private String car0_path;//缩略图
	private String distance;
	
	
	public int getCarid() {
		return carid;
	}
	public void setCarid(int carid) {
		this.carid = carid;
	}
	
	public String getSet_txt() {
		return set_txt;
	}
	public void setSet_txt(String set_txt) {
		this.set_txt = set_txt;
	}

	
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getIs_auto_order() {
		return is_auto_order;
	}
	public void setIs_auto_order(int is_auto_order) {
		this.is_auto_order = is_auto_order;
	}
	public int getIs_full_discount() {
		return is_full_discount;
	}
	public void setIs_full_discount(int is_full_discount) {
		this.is_full_discount = is_full_discount;
	}
	public int getAmt() {
		return amt;
	}
	public void setAmt(int amt) {
		this.amt = amt;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCar0_path() {
		return car0_path;
	}
	public void setCar0_path(String car0_path) {
		this.car0_path = car0_path;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}

	
	
	
	
	
}
