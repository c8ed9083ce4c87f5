/*
 * Serializable holder for an account balance and the counts of ongoing and finished bookings, all
 * kept as Strings exactly as set, with plain accessors and no parsing.
 */
package com.brivano.zuche.model;

import java.io.Serializable;

/**
 * 余额及预定统计信息
 */
public class CzInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String balance;	// 余额
	private String order_ing;	// 进行中的预定
	private String order_ed;	// 已完成的预定
	
	
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getOrder_ing() {
		return order_ing;
	}
	public void setOrder_ing(String order_ing) {
		this.order_ing = order_ing;
	}
	public String getOrder_ed() {
		return order_ed;
	}
	public void setOrder_ed(String order_ed) {
		this.order_ed = order_ed;
	}
	
	
}
