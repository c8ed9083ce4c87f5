/*
 * Serializable bean for app version data: an int version code, a display name, a download address
 * and the update notes.
 */
package com.brivano.zuche.model;

import java.io.Serializable;

/**
 * 版本信息
 */
public class VersionInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as an int so it can be compared numerically, unlike version_name.
	 */
	private int version_code;
	private String version_name;
	private String down_url;	// 下载地址
	private String content;	// 更新说明

	public int getVersion_code() {
		return version_code;
	}
	public void setVersion_code(int version_code) {
		this.version_code = version_code;
	}
	public String getVersion_name() {
		return version_name;
	}
	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}
	public String getDown_url() {
		return down_url;
	}
	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
