/*
 * Serializable bean for one booking or order. It holds the booking data (order_id, car_type,
 * status, pick-up and return times, hire_days, icon path, phone) together with car fields. Every
 * member is a plain getter or setter with no validation, so unset Strings read null and unset ints
 * read 0.
 */
package com.brivano.zuche.model;

import java.io.Serializable;

/**
 * 订单信息
 */
public class Order implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String order_id;// 预定id
	/**
	 * Defaults to 0, the reservation value in the comment, until setCar_type runs.
	 */
	private int car_type;	// =0-预定,=1-订单
	private String car_code;
	private String order_status;	// 订单状态
	/**
	 * Also starts at 0, the waiting state in the comment, on a new object.
	 */
	private int car_status;		// =0-等待,=1-确定
	/**
	 * The times are Strings kept as given, and no format is parsed or checked here.
	 */
	private String get_car_dt;		// 领车时间
	private String back_car_dt;		// 还车时间
	/**
	 * hire_days is text, not a number, so any arithmetic on it needs parsing by the caller.
	 */
	private String hire_days;
	private String icon_path;
	private String tel;
	
	/**
	 * The fields from carid to distance match CarManager's in name and type, but the two classes
	 * are unrelated, so turning one into the other means copying each field.
	 */
	private int carid;
	private String set_txt;
	private int price;
	private int is_auto_order;
	private int is_full_discount;
	private int amt;
	private String address;//门店地址
	private String car0_path;//缩略图
	private String distance;
	
	
	public String getCar_code() {
		return car_code;
	}

	public void setCar_code(String car_code) {
		this.car_code = car_code;
	}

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

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public int getCar_type() {
		return car_type;
	}

	public void setCar_type(int car_type) {
		this.car_type = car_type;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public int getCar_status() {
		return car_status;
	}

	public void setCar_status(int car_status) {
		this.car_status = car_status;
	}

	public String getGet_car_dt() {
		return get_car_dt;
	}

	public void setGet_car_dt(String get_car_dt) {
		this.get_car_dt = get_car_dt;
	}

	public String getBack_car_dt() {
		return back_car_dt;
	}

	public void setBack_car_dt(String back_car_dt) {
		this.back_car_dt = back_car_dt;
	}

	public String getHire_days() {
		return hire_days;
	}

	public void setHire_days(String hire_days) {
		this.hire_days = hire_days;
	}

	public String getIcon_path() {
		return icon_path;
	}

	public void setIcon_path(String icon_path) {
		this.icon_path = icon_path;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	
}
