/*
 * Serializable holder for a booking order made from a computer, with the same rental fields as
 * ConCreateOrder plus an order_id. pay_type is an int here rather than text, while times, day
 * count, flags, fee and coordinates stay strings. All access goes through getters and setters that
 * store values unchanged, so defaults are null for strings and 0 for ints.
 */
package com.brivano.zuche.model.net;

import java.io.Serializable;

/**
 * 电脑获取车辆预约订单
 * */
public class ConOrder implements Serializable {
	/**
	 *cuid=用户id&carid=车辆ID&get_car_dt=取车时间&back_car_dt=还车时间&hire_days=租车天数&
	 *is_insurance=1&is_doorser=1&ser_km=15&cash_flag=0&address=详细收货地址&lng=经度&lat=纬度&remark=租车人备注
	 *params.put("is_doorser", 1);//1无，2有
	 *params.put("ser_km", 15);//当is_doorser =1时可不传，默认为15
	 *说明：
	 *ser_km 表示上门取车，车辆可开的限制公里数 is_doorser=1时必填。
	 *is_insurance：1不购买保险，2购买保险
	 */
	private static final long serialVersionUID = 1L;
	// 上传的参数
	private int cuid;// 用户ID
	/**
	 * Kept as text rather than a number, so it starts null, and string comparisons on it need
	 * equals rather than ==.
	 */
	private String order_id;
	private int carid;
	/**
	 * An int that reads 0 until set, which matches none of the PayType codes 1, 2 or 3.
	 */
	private int pay_type;
	private String get_car_dt;//取车时间
	private String back_car_dt;//还车时间
	private String hire_days;//租车天数
	private String is_insurance;//是否购买保险1不购买保险2购买保险
	private String is_doorser;//上门服务，1无，2有
	/**
	 * Per the class notes this may be left out when is_doorser is 1, with 15 km assumed in that
	 * case; the field itself has no default and stays null until set.
	 */
	private String ser_km;//最低接车公里数
	private String total_fee;
	private String address;
	private String lng;
	private String lat;
	private String remark;
	public int getCuid() {
		return cuid;
	}
	public void setCuid(int cuid) {
		this.cuid = cuid;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public int getCarid() {
		return carid;
	}
	public void setCarid(int carid) {
		this.carid = carid;
	}
	public int getPay_type() {
		return pay_type;
	}
	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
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
	public String getIs_insurance() {
		return is_insurance;
	}
	public void setIs_insurance(String is_insurance) {
		this.is_insurance = is_insurance;
	}
	public String getIs_doorser() {
		return is_doorser;
	}
	public void setIs_doorser(String is_doorser) {
		this.is_doorser = is_doorser;
	}
	public String getSer_km() {
		return ser_km;
	}
	public void setSer_km(String ser_km) {
		this.ser_km = ser_km;
	}
	public String getTotal_fee() {
		return total_fee;
	}
	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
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
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	
}
