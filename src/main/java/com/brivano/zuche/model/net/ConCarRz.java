/*
 * Serializable data holder for a car registration: the user ID, brand, series and model IDs, plate
 * number, transmission, door-service and control settings, parking location, description and file
 * paths of the licence and car photos. Every field is read and written through plain getters and
 * setters with no validation, so each String field stays null and each int stays 0 until set. The
 * three name fields repeat brand, series and model as text next to their int IDs and, per their
 * note, are not uploaded.
 */
package com.brivano.zuche.model.net;

import java.io.Serializable;

public class ConCarRz implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	// 上传的参数
	private int cuid;// 用户ID
	/**
	 * Brand, series and model are numeric IDs; their text forms are set separately through the
	 * name fields, and nothing here keeps the two in step.
	 */
	private int brand;//车辆品牌
	private int set;//车辆车系
	private int model;//车辆车型
	private String car_num;//车牌号码
	/**
	 * Held as text such as "2", while AMT's constants are ints, so the value must be parsed before
	 * it can be passed to AMT.id2Letter or AMT.id2String.
	 */
	private String amt;//1：手动 2：自动 3：手自一体
	private String is_doorser;//是否有上门服务
	/**
	 * The fee stays a string in yuan; nothing here parses or range-checks it, so a non-numeric
	 * value passes through as given.
	 */
	private String ser_fee;//上门服务费(元)
	private String is_ctrl;//是否允许护照操作车辆
	private String ctrl_day;//多少天内允许使用车辆
	private String area_name;//指定区域名称
	private String address;//车辆停放地址
	/**
	 * Coordinates are strings here, unlike the double lng and lat in ConPickCar, so copying
	 * between the two needs formatting or parsing.
	 */
	private String lng;//车辆停放位置经度
	private String lat;//车辆停放位置纬度
	private String des;//车辆描述
	/**
	 * These hold file paths rather than image data; the two licence photos are indexed 0 and 1 and
	 * the four car photos 0 to 3.
	 */
	private String drivecard0_path;//驾驶证正面
	private String drivecard1_path;//驾驶证反面
	private String car0_path;//车辆正面照
	private String car1_path;//车辆反面照
	private String car2_path;//车辆第2张照片
	private String car3_path;//车辆第3张照片
	//冗余字段，不做上传修改使用
	private String brand_name;
	private String set_name;
	private String model_name;
	public int getCuid() {
		return cuid;
	}
	public void setCuid(int cuid) {
		this.cuid = cuid;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	public String getSet_name() {
		return set_name;
	}
	public void setSet_name(String set_name) {
		this.set_name = set_name;
	}
	public String getModel_name() {
		return model_name;
	}
	public void setModel_name(String model_name) {
		this.model_name = model_name;
	}
	public int getBrand() {
		return brand;
	}
	public void setBrand(int brand) {
		this.brand = brand;
	}
	public int getSet() {
		return set;
	}
	public void setSet(int set) {
		this.set = set;
	}
	public int getModel() {
		return model;
	}
	public void setModel(int model) {
		this.model = model;
	}
	public String getCar_num() {
		return car_num;
	}
	public void setCar_num(String car_num) {
		this.car_num = car_num;
	}
	public String getAmt() {
		return amt;
	}
	public void setAmt(String amt) {
		this.amt = amt;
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
	public String getCtrl_day() {
		return ctrl_day;
	}
	public void setCtrl_day(String ctrl_day) {
		this.ctrl_day = ctrl_day;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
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
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public String getDrivecard0_path() {
		return drivecard0_path;
	}
	public void setDrivecard0_path(String drivecard0_path) {
		this.drivecard0_path = drivecard0_path;
	}
	public String getDrivecard1_path() {
		return drivecard1_path;
	}
	public void setDrivecard1_path(String drivecard1_path) {
		this.drivecard1_path = drivecard1_path;
	}
	public String getCar0_path() {
		return car0_path;
	}
	public void setCar0_path(String car0_path) {
		this.car0_path = car0_path;
	}
	public String getCar1_path() {
		return car1_path;
	}
	public void setCar1_path(String car1_path) {
		this.car1_path = car1_path;
	}
	public String getCar2_path() {
		return car2_path;
	}
	public void setCar2_path(String car2_path) {
		this.car2_path = car2_path;
	}
	public String getCar3_path() {
		return car3_path;
	}
	public void setCar3_path(String car3_path) {
		this.car3_path = car3_path;
	}

	
	
}
