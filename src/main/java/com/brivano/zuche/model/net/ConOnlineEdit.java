/*
 * Serializable request body for editing a car's online listing: prices, door service, control
 * window, location, deposit, insurance and order options, keyed by cuid and carid. Every field is
 * set and read through plain accessors with no checks. Per the class notes, price and market_price
 * are recomputed by the server from the sale price, so a client may leave them null. car_type is
 * kept alongside the upload fields but, per its note, is not sent.
 */
package com.brivano.zuche.model.net;

import java.io.Serializable;

public class ConOnlineEdit implements Serializable {
	/**
	 *cuid=1&carid=33299&price=1000&market_price=1500&daily_price=350&is_doorser=2&ser_fee=50&is_ctrl=1&ctrl_day=15&address=详细地址&lng=经度&lat=纬度&cash_pledge=0.00&insurance=无&is_auto_order=2&is_full_discount=2&des=车辆描述
	 *price、market_price 会由后台根据汽车销售价重新计算，改安卓配合时，此2个参数可非必填。
	 */
	private static final long serialVersionUID = 1L;
	// 上传的参数
	private int cuid;// 用户ID
	private int carid;
	/**
	 * Price and market_price are in units of ten thousand yuan while daily_price and ser_fee are
	 * in plain yuan, so comparing them needs a factor of 10,000; for example, 1.5 here equals
	 * 15000 yuan.
	 */
	private String price;//优惠价格（万元）
	private String market_price;//指导价（万元）
	private String daily_price;//日租价格(元)
	private String is_doorser;//是否包含上门服务：1无，2有
	private String ser_fee;//上门服务费(元)
	private String is_ctrl;//是否允许控制车辆
	/**
	 * An int here but a String in ConCarRz, so copying between the two needs parsing; it reads 0
	 * until set.
	 */
	private int ctrl_day;//多少天内可以控制车辆
	private String address;
	private String lng;
	private String lat;
	private String cash_pledge;//抵押编号
	private String insurance;//保险服务说明
	/**
	 * Both order flags use the same 1-for-no, 2-for-yes text codes as is_doorser.
	 */
	private String is_auto_order;//是否预约自动成交：1无，2有
	private String is_full_discount;//是否买车满1年优惠：1无，2有
	private String des;//备注描述
	//冗余字段，不做上传修改使用
	private int car_type;
	
	public int getCuid() {
		return cuid;
	}
	public void setCuid(int cuid) {
		this.cuid = cuid;
	}
	public int getCarid() {
		return carid;
	}
	public void setCarid(int carid) {
		this.carid = carid;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getMarket_price() {
		return market_price;
	}
	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}
	public String getDaily_price() {
		return daily_price;
	}
	public void setDaily_price(String daily_price) {
		this.daily_price = daily_price;
	}
	public String getIs_doorser() {
		return is_doorser;
	}
	public void setIs_doorser(String is_doorser) {
		this.is_doorser = is_doorser;
	}
	public String getSer_fee() {
		return ser_fee;
	}
	public void setSer_fee(String ser_fee) {
		this.ser_fee = ser_fee;
	}
	public String getIs_ctrl() {
		return is_ctrl;
	}
	public void setIs_ctrl(String is_ctrl) {
		this.is_ctrl = is_ctrl;
	}
	public int getCtrl_day() {
		return ctrl_day;
	}
	public void setCtrl_day(int ctrl_day) {
		this.ctrl_day = ctrl_day;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getCash_pledge() {
		return cash_pledge;
	}
	public void setCash_pledge(String cash_pledge) {
		this.cash_pledge = cash_pledge;
	}
	public String getInsurance() {
		return insurance;
	}
	public void setInsurance(String insurance) {
		this.insurance = insurance;
	}
	public String getIs_auto_order() {
		return is_auto_order;
	}
	public void setIs_auto_order(String is_auto_order) {
		this.is_auto_order = is_auto_order;
	}
	public String getIs_full_discount() {
		return is_full_discount;
	}
	public void setIs_full_discount(String is_full_discount) {
		this.is_full_discount = is_full_discount;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public int getCar_type() {
		return car_type;
	}
	public void setCar_type(int car_type) {
		this.car_type = car_type;
	}
	
	
}
