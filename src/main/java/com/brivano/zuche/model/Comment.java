/*
 * Serializable bean for one car review: reviewer name, text, star rating and time. All four are
 * kept as strings, so any parsing of score or insert_dt is left to the code that reads them.
 */
package com.brivano.zuche.model;

import java.io.Serializable;

/**
 * 车辆评论
 */
public class Comment implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;	// 评论人
	private String content;	// 内容
	private String score;	// 星级
	private String insert_dt;	// 时间

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getInsert_dt() {
		return insert_dt;
	}
	public void setInsert_dt(String insert_dt) {
		this.insert_dt = insert_dt;
	}
}
