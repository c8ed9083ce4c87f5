/*
 * Serializable row of a group rental request: a car model text, a count and a budget. count and
 * money are Strings, so any number parsing is up to the code that reads them.
 */
package com.brivano.zuche.model.net;

import java.io.Serializable;

/**
 * 团体用车的一种车
 */
public class ConTtItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String bsm_txt;	// 车型
	private String count;	// 数量
	private String money;	// 预算

	public String getBsm_txt() {
		return bsm_txt;
	}
	public void setBsm_txt(String bsm_txt) {
		this.bsm_txt = bsm_txt;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
}
