/*
 * Serializable draft of a personal verification form: user id, name, certificate type, ID number
 * and four image paths, held in fields with getters and setters and no checks.
 */
package com.brivano.zuche.model;

import java.io.Serializable;

/**
 * 个人认证草稿
 */
public class RzGrData implements Serializable {
	private static final long serialVersionUID = 1L;

	private int cuid;
	private String name;
	private int cert_type;
	private String id_card;
	/**
	 * Four separate path slots; nothing here ties a slot to a particular picture or requires any
	 * of them to be set.
	 */
	private String path1;
	private String path2;
	private String path3;
	private String path4;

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
	public int getCert_type() {
		return cert_type;
	}
	public void setCert_type(int cert_type) {
		this.cert_type = cert_type;
	}
	public String getId_card() {
		return id_card;
	}
	public void setId_card(String id_card) {
		this.id_card = id_card;
	}
	public String getPath1() {
		return path1;
	}
	public void setPath1(String path1) {
		this.path1 = path1;
	}
	public String getPath2() {
		return path2;
	}
	public void setPath2(String path2) {
		this.path2 = path2;
	}
	public String getPath3() {
		return path3;
	}
	public void setPath3(String path3) {
		this.path3 = path3;
	}
	public String getPath4() {
		return path4;
	}
	public void setPath4(String path4) {
		this.path4 = path4;
	}
}
