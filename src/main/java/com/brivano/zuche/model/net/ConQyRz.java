/*
 * Serializable form for a company verification request: company name, registration number, legal
 * person, contact details, region, address, intro and a licence image path, keyed by the user id.
 * Plain getters and setters only; no field is checked or converted.
 */
package com.brivano.zuche.model.net;

import java.io.Serializable;

/**
 * 企业认证提交
 */
public class ConQyRz implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * User id of the submitter, the one int field while every other field is a String.
	 */
	private int cuid;
	private String name;	// 企业名称
	private String reg_code;	// 注册号
	private String legal_name;	// 法人
	private String legal_card;	// 法人证件号
	private String link_name;	// 联系人
	private String link_tel;	// 联系电话
	private String email;
	/**
	 * Province and city each come as a value plus a matching display text field (provinceText,
	 * cityText); setting one of a pair does not update the other.
	 */
	private String province;
	private String provinceText;
	private String city;
	private String cityText;
	/**
	 * Free-form street address, separate from the province and city pairs.
	 */
	private String address;
	private String intro;	// 简介
	private String yyzzpath;	// 营业执照图片

	public int getCuid() {
		return cuid;
	}
	public void setCuid(int cuid) {
		this.cuid = cuid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getReg_code() {
		return reg_code;
	}
	public void setReg_code(String reg_code) {
		this.reg_code = reg_code;
	}
	public String getLegal_name() {
		return legal_name;
	}
	public void setLegal_name(String legal_name) {
		this.legal_name = legal_name;
	}
	public String getLegal_card() {
		return legal_card;
	}
	public void setLegal_card(String legal_card) {
		this.legal_card = legal_card;
	}
	public String getLink_name() {
		return link_name;
	}
	public void setLink_name(String link_name) {
		this.link_name = link_name;
	}
	public String getLink_tel() {
		return link_tel;
	}
	public void setLink_tel(String link_tel) {
		this.link_tel = link_tel;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getProvinceText() {
		return provinceText;
	}
	public void setProvinceText(String provinceText) {
		this.provinceText = provinceText;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCityText() {
		return cityText;
	}
	public void setCityText(String cityText) {
		this.cityText = cityText;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getYyzzpath() {
		return yyzzpath;
	}
	public void setYyzzpath(String yyzzpath) {
		this.yyzzpath = yyzzpath;
	}
}
