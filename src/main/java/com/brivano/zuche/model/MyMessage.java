/*
 * Serializable bean for one message with title, content and time, all plain strings with getters
 * and setters; insert_dt is stored unparsed.
 */
package com.brivano.zuche.model;

import java.io.Serializable;

/**
 * 消息
 */
public class MyMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String insert_dt;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getInsert_dt() {
		return insert_dt;
	}
	public void setInsert_dt(String insert_dt) {
		this.insert_dt = insert_dt;
	}
}
