/*
 * Serializable bean for the signed-in user: fields such as id, phone, user type and verification
 * status, plus a locally kept login name and password. clone copies it into any class by a round
 * trip through fastjson.
 */
package com.brivano.zuche.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 登录用户
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private int cuid;	// 用户id
	private String tel;	// 手机号
	private String name;	// 昵称
	private String icon_path;	// 头像
	private int user_type;	// 1 个人 2 企业 3 车主
	private int status;	// -2 认证被拒 -1 审核中 1 未认证 2 已认证
	private int nopass_status;	// -1 企业认证审核中 -3 车主认证审核中
	private String vip_level;	// 会员等级
	private String loginName;	// 登录名（本地）
	private String loginPwd;	// 登录密码（本地）

	public int getCuid() {
		return cuid;
	}
	public void setCuid(int cuid) {
		this.cuid = cuid;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon_path() {
		return icon_path;
	}
	public void setIcon_path(String icon_path) {
		this.icon_path = icon_path;
	}
	public int getUser_type() {
		return user_type;
	}
	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getNopass_status() {
		return nopass_status;
	}
	public void setNopass_status(int nopass_status) {
		this.nopass_status = nopass_status;
	}
	public String getVip_level() {
		return vip_level;
	}
	public void setVip_level(String vip_level) {
		this.vip_level = vip_level;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getLoginPwd() {
		return loginPwd;
	}
	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	/**
	 * A copy of this user as the given class, through its JSON form.
	 */
	public <T> T clone(Class<T> clazz) {
		// Serializes this object to a JSON string with fastjson and parses it into clazz, so
		// properties are matched by name: ones the target lacks are dropped and ones only the
		// target has keep their defaults. The result is a new object. This overloads rather than
		// overrides Object.clone, which takes no argument.
		return JSON.parseObject(JSON.toJSONString(this), clazz);
	}
}
