/*
 * Serializable car-search filter whose fields start in a no-limit state: the int and double
 * filters start at -1, the two times and car_type at the string "-1", page_index at 1 and area_id
 * at 0. A caller overwrites only the filters the user picked through the setters. brand and
 * brand_name add a brand filter, and the two centre-X fields store horizontal scroll edges for the
 * app view. toString prints the query fields but omits brand, brand_name and the two scroll
 * fields.
 */
package com.brivano.zuche.model.net;

import java.io.Serializable;

public class ConPickCar implements Serializable {
	/**
	 * Sentinel meaning no filter, shared by the int fields and, widened to -1.0, by lng and lat.
	 */
	public static final int DEFAULT_VALUE = -1;
	private static final long serialVersionUID = 1L;
	/**
	 * Unlike the other filters, area_id has no sentinel and starts at 0.
	 */
	private int area_id;
	private int use_type = DEFAULT_VALUE;//车辆使用类型：-1全部，1商务用车，2私家车，3考驾照，4婚庆用车，5旅行出游(默认选-1)
	private double lng = DEFAULT_VALUE;
	private double lat = DEFAULT_VALUE;
	/**
	 * Times use "-1" as their no-limit value, the text form of DEFAULT_VALUE.
	 */
	private String get_car_dt = "-1";
	private String back_car_dt = "-1";
	private int price_start = DEFAULT_VALUE;//最低天租价
	private int price_end = DEFAULT_VALUE;//最高天租价
	private int amt = DEFAULT_VALUE;//车辆变型箱：1手动，2自动，3：手自一体
	private int is_distance = DEFAULT_VALUE;//按距离排序，1是，2否 作废
	private int is_doorser = DEFAULT_VALUE; //1无，2有
	private String car_type = "-1";
	/**
	 * Pages count from 1, not 0.
	 */
	private int page_index = 1;
	//App组件添加字段：车的品牌
	private int brand = DEFAULT_VALUE;
	private String brand_name = "";
	//App横向ScrollView的滑动左右边缘坐标
	private int lowerCenterX = 0;
	private int upperCenterX = 0;
	
	public int getLowerCenterX() {
		return lowerCenterX;
	}

	public void setLowerCenterX(int lowerCenterX) {
		this.lowerCenterX = lowerCenterX;
	}

	public int getUpperCenterX() {
		return upperCenterX;
	}

	public void setUpperCenterX(int upperCenterX) {
		this.upperCenterX = upperCenterX;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	public int getBrand() {
		return brand;
	}
	public void setBrand(int brand) {
		this.brand = brand;
	}
	public int getArea_id() {
		return area_id;
	}
	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}
	public int getUse_type() {
		return use_type;
	}
	public void setUse_type(int use_type) {
		this.use_type = use_type;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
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
	public int getPrice_start() {
		return price_start;
	}
	public void setPrice_start(int price_start) {
		this.price_start = price_start;
	}
	public int getPrice_end() {
		return price_end;
	}
	public void setPrice_end(int price_end) {
		this.price_end = price_end;
	}
	public int getAmt() {
		return amt;
	}
	public void setAmt(int amt) {
		this.amt = amt;
	}
	public int getIs_distance() {
		return is_distance;
	}
	public void setIs_distance(int is_distance) {
		this.is_distance = is_distance;
	}
	public int getIs_doorser() {
		return is_doorser;
	}
	public void setIs_doorser(int is_doorser) {
		this.is_doorser = is_doorser;
	}
	public String getCar_type() {
		return car_type;
	}
	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}
	public int getPage_index() {
		return page_index;
	}
	public void setPage_index(int page_index) {
		this.page_index = page_index;
	}
	/**
	 * Lists only the query fields; because brand, brand_name and the scroll edges are left out,
	 * two filters that differ only in brand print the same text.
	 */
	@Override
	public String toString() {
		return "ConPickCar [area_id=" + area_id + ", use_type=" + use_type
				+ ", lng=" + lng + ", lat=" + lat + ", get_car_dt="
				+ get_car_dt + ", back_car_dt=" + back_car_dt
				+ ", price_start=" + price_start + ", price_end=" + price_end
				+ ", amt=" + amt + ", is_distance=" + is_distance
				+ ", is_doorser=" + is_doorser + ", car_type=" + car_type
				+ ", page_index=" + page_index + "]";
	}
}
