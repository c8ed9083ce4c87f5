/*
 * Serializable request body for creating a rental order from the phone, matching the query string
 * in the class notes field by field. Only cuid and carid are ints; pay type, times, day count,
 * flags, fee, address and coordinates are all carried as text. The setters store whatever they are
 * given, so the caller must produce values in the formats the notes show.
 */
package com.brivano.zuche.model.net;

import java.io.Serializable;

/**
 * 创建手机获取车辆订单
 * */
public class ConCreateOrder implements Serializable {
	/**
	 *cuid=用户号码&carid=车辆号码&pay_type=1&get_car_dt=20150715101010&back_car_dt=
	 *20160715121212&hire_days=1&is_insurance=1&is_doorser=2&ser_km=30&total_fee=2.
	 *43&address=详细收货地址&lng=经度&lat=纬度&remark=租车人备注!a1.2a.3
	 *说明：
	 *ser_km 表示上门取车，车辆可开的限制公里数 is_doorser=1时必填。
	 *is_insurance：1不购买保险，2购买保险
	 */
	private static final long serialVersionUID = 1L;
	// 上传的参数
	private int cuid;// 用户ID
	private int carid;
	/**
	 * Text here, whereas ConOrder keeps pay_type as an int, so moving a value between the two
	 * classes requires parsing or formatting.
	 */
	private String pay_type;
	/**
	 * Both times are fourteen-digit yyyyMMddHHmmss strings with no separators, as in the example
	 * query above; no parsing or ordering check happens here.
	 */
	private String get_car_dt;//取车时间
	private String back_car_dt;//还车时间
	private String hire_days;//租车天数
	private String is_insurance;//是否购买保险1不购买保险2购买保险
	private String is_doorser;//上门服务，1无，2有
	private String ser_km;//最低接车公里数
	/**
	 * The total is passed as formatted text, like 2.43 in the example; nothing here computes it,
	 * so the caller supplies the final figure.
	 */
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
	public int getCarid() {
		return carid;
	}
	public void setCarid(int carid) {
		this.carid = carid;
	}
	public String getPay_type() {
		return pay_type;
	}
	public void setPay_type(String pay_type) {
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
