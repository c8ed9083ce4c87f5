/*
 * Carries one API reply: the server's res, msg and raw data JSON, plus fields filled locally (the
 * parsed object, a local status and message, the request's packId and taskFlag). It is
 * Serializable, so screens receive it in a message Bundle under "key_data". They choose replies by
 * packId and treat res == 1 as success.
 */
package com.brivano.zuche.service.netapi.utils;

import java.io.Serializable;

/**
 * 接口返回：服务器字段 res、msg、data（JSON 文本），以及本地填写的处理结果
 */
public class NetResultData implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the serialized form compatible across builds.
	 */
	private static final long serialVersionUID = 1L;

	private int res;	// 服务器结果，1 成功
	private String msg;	// 服务器消息
	private String data;	// 服务器数据（JSON 文本）

	/**
	 * The receiver casts this to the type it expects, such as CzInfo for pack 10035.
	 */
	private Object dataInfo;	// data 解析出的对象或列表
	private int localStatus;	// 1 成功，-1 服务器拒绝，-2 解析出错，-1000 网络异常
	private String localMessage;
	/**
	 * Identifies the request a reply belongs to, such as 10029 for an order submit or 10035 for
	 * the balance, as the screens use it.
	 */
	private int packId;
	private String taskFlag;

	public int getRes() {
		return res;
	}
	public void setRes(int res) {
		this.res = res;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public Object getDataInfo() {
		return dataInfo;
	}
	public void setDataInfo(Object dataInfo) {
		this.dataInfo = dataInfo;
	}
	public int getLocalStatus() {
		return localStatus;
	}
	public void setLocalStatus(int localStatus) {
		this.localStatus = localStatus;
	}
	public String getLocalMessage() {
		return localMessage;
	}
	public void setLocalMessage(String localMessage) {
		this.localMessage = localMessage;
	}
	public int getPackId() {
		return packId;
	}
	public void setPackId(int packId) {
		this.packId = packId;
	}
	public String getTaskFlag() {
		return taskFlag;
	}
	public void setTaskFlag(String taskFlag) {
		this.taskFlag = taskFlag;
	}
}
