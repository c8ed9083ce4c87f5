/*
 * Serializable request body for a company's bulk rental inquiry: organisation, contact, address,
 * usage time and purpose, plus a list of ConTtItem entries, each matching one object of the cars
 * array in the class notes. Fields are set and read through plain accessors, with cars available
 * for appending items directly.
 */
package com.brivano.zuche.model.net;

import java.io.Serializable;
import java.util.ArrayList;

public class ConTt implements Serializable {
	/**
	 *org_name=公司名称&link_name=联系人&tel=联系电话&address=住址&use_dt=取车时间&car_use=用车信息 &
	 *cars=[{"price":"优惠价格（天租包N公里）","carid":"车辆号码","is_doorser":"是否包含上门服务：1无，2有","ser_fee":"上门服务费（元）","is_ctrl":"是否允许对车辆操作","ctrl_day":"使用时长","tt_qty":"拟定租聘采购数量"}]
	 *说明：cars为数组，多个
	 */
	private static final long serialVersionUID = 1L;
	// 上传的参数
	private String org_name;
	private String link_name;
	private String tel;
	private String address;
	private String use_dt;
	private String car_use;
	/**
	 * Starts as an empty list so getCars().add works without calling setCars. getCars returns this
	 * live list rather than a copy, and setCars replaces it outright. Serializing this object also
	 * serializes every item, so ConTtItem must be Serializable too.
	 */
	private ArrayList<ConTtItem> cars = new ArrayList<ConTtItem>();
	
	public ArrayList<ConTtItem> getCars() {
		return cars;
	}
	public void setCars(ArrayList<ConTtItem> cars) {
		this.cars = cars;
	}
	public String getOrg_name() {
		return org_name;
	}
	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}
	public String getLink_name() {
		return link_name;
	}
	public void setLink_name(String link_name) {
		this.link_name = link_name;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getUse_dt() {
		return use_dt;
	}
	public void setUse_dt(String use_dt) {
		this.use_dt = use_dt;
	}
	public String getCar_use() {
		return car_use;
	}
	public void setCar_use(String car_use) {
		this.car_use = car_use;
	}
	
	
}
