/*
 * Holds the details of one rental car as a Serializable bean, with a getter and a setter per field
 * and no other logic. Most values, prices and distances included, are kept as Strings exactly as
 * set, while the flag fields, carid and amt are ints. The getters do no parsing, trimming or
 * defaulting, so a String field that was never set reads as null and an int field reads as 0.
 */
package com.brivano.zuche.model;

import java.io.Serializable;

/**
 * 车辆详细信息
 */
public class CarDetail implements Serializable {
	/**
	 * Fixed at 1, so when fields are added or removed without changing it, older serialized copies
	 * still load, with any missing fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private String cuid;		// 企业id
	private String org_name;	// 企业名称
	private String tel; 		// 客服电话
	private String distance;	// 距离
	/**
	 * Kept beside distance as a separate String; nothing here derives one from the other, so
	 * callers set both.
	 */
	private String distance_num;// 距离数字
	/**
	 * The int flags is_auto_order, is_full_discount, is_rented and is_collected read 0 on a new
	 * object until their setters run.
	 */
	private int is_auto_order;	// 是否支持门店自动订车
	private int is_full_discount;// 是否支持门店加油
	private int carid;			// 汽车id
	private int is_rented;		// 是否租了
	private int is_collected;	// 是否收藏了
	/**
	 * Latitude and longitude are Strings, so any numeric use needs parsing by the caller, which
	 * throws on null or non-numeric text.
	 */
	private String lat;			// 纬度
	private String lng;			// 经度
	private String set_txt;		
	private String model_txt;
	private String name;			//汽车名称
	private String price;
	private String cash_pledge; // 车辆押金
	private String market_price;
	private String daily_price; // 日租价格
	private String icon_path;
	/**
	 * Unlike the int flags above, is_doorser is a String, so it is compared as text rather than as
	 * a number.
	 */
	private String is_doorser;	// 是否有上门取车
	private String ser_fee;		// 上门取车费
	/**
	 * Four separate path fields, each with its own accessors rather than a shared collection, so
	 * code that wants all of them calls each getter in turn.
	 */
	private String car0_path;	
	private String car1_path;	
	private String car2_path;	
	private String car3_path;	
	private String address;		// 车辆的地址
	private String order_count;	// 车辆被预定的次数
	private String area_name;	// 车辆城市
	private String des;			// 描述
	/**
	 * As an int it already reads 0 on a fresh object, the value the field comment marks as none.
	 */
	private int amt;				// 0--表示无
	private String vip_level;	// 会员级别
	private String insurance; 	// 保险
	
	
	public String getCuid() {
		return cuid;
	}
	
	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public String getOrg_name() {
		return org_name;
	}
	
	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}
	
	public String getDistance() {
		return distance;
	}
	
	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	public String getDistance_num() {
		return distance_num;
	}
	
	public void setDistance_num(String distance_num) {
		this.distance_num = distance_num;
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
	
	public int getCarid() {
		return carid;
	}
	
	public void setCarid(int carid) {
		this.carid = carid;
	}
	
	public int getIs_rented() {
		return is_rented;
	}
	
	public void setIs_rented(int is_rented) {
		this.is_rented = is_rented;
	}
	
	public int getIs_collected() {
		return is_collected;
	}
	
	public void setIs_collected(int is_collected) {
		this.is_collected = is_collected;
	}
	
	public String getLat() {
		return lat;
	}
	
	public void setLat(String lat) {
		this.lat = lat;
	}
	
	public String getLng() {
		return lng;
	}
	
	public void setLng(String lng) {
		this.lng = lng;
	}
	
	public String getSet_txt() {
		return set_txt;
	}
	
	public void setSet_txt(String set_txt) {
		this.set_txt = set_txt;
	}
	
	public String getModel_txt() {
		return model_txt;
	}
	
	public void setModel_txt(String model_txt) {
		this.model_txt = model_txt;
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
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getOrder_count() {
		return order_count;
	}
	
	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}
	
	public String getArea_name() {
		return area_name;
	}
	
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	
	public int getAmt() {
		return amt;
	}
	
	public void setAmt(int amt) {
		this.amt = amt;
	}
	
	public String getDes() {
		return des;
	}
	
	public void setDes(String des) {
		this.des = des;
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
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getVip_level() {
		return vip_level;
	}

	public void setVip_level(String vip_level) {
		this.vip_level = vip_level;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getIcon_path() {
		return icon_path;
	}

	/**
	 * Setters here store the reference as given with no check, so null or empty values pass
	 * straight through to the getters.
	 */
	public void setIcon_path(String icon_path) {
		this.icon_path = icon_path;
	}


	
}
