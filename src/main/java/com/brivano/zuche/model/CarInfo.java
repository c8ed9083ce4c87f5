/*
 * Serializable summary of one car with plain accessors, except getDistance, which cleans the
 * stored distance before returning it. Prices and is_doorser are ints here. The fields have
 * package access, so classes in the same package can read or write them directly and skip that
 * cleaning.
 */
package com.brivano.zuche.model;

import com.brivano.zuche.common.utils.AppHelper;
import com.brivano.zuche.common.utils.StringUtils;

import java.io.Serializable;

public class CarInfo  implements Serializable {

	private static final long serialVersionUID = 1L;
	int carid;
	String set;
	int price;
	int is_doorser;
	int amt;
	String address;
	String distance;
	String car0_path;
	String set_txt;
	String model;
	int market_price;
	int daily_price;
	String url;
	/**
	 * Defaults to 0, the first state in the comment's list, until setType is called.
	 */
	int type = 0; //0表示该车辆已预定,1表示未预订,2表示预定状态未知
	
	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	public String getModel() {
		return model;
	}


	public void setModel(String model) {
		this.model = model;
	}


	public String getSet_txt() {
		return set_txt;
	}


	public void setSet_txt(String set_txt) {
		this.set_txt = set_txt;
	}


	public int getMarket_price() {
		return market_price;
	}


	public void setMarket_price(int market_price) {
		this.market_price = market_price;
	}


	public int getDaily_price() {
		return daily_price;
	}


	public void setDaily_price(int daily_price) {
		this.daily_price = daily_price;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getCarid() {
		return carid;
	}
	public void setCarid(int carid) {
		this.carid = carid;
	}
	public String getSet() {
		return set;
	}
	public void setSet(String set) {
		this.set = set;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getIs_doorser() {
		return is_doorser;
	}
	public void setIs_doorser(int is_doorser) {
		this.is_doorser = is_doorser;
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
	public String getDistance() {
		// Returns an empty string when StringUtils.isEmpty reports the field empty. Otherwise it
		// trims the whitespace, writes the trimmed text back into the field and then hands it to
		// AppHelper.trim0. Example: a stored " 3.50 " becomes "3.50" in the field before trim0
		// runs.
		if(StringUtils.isEmpty(distance)){
			return "";
		}
		distance = distance.trim();
		return AppHelper.trim0(distance);
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getCar0_path() {
		return car0_path;
	}
	public void setCar0_path(String car0_path) {
		this.car0_path = car0_path;
	}
	
}
