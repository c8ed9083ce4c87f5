/*
 * Sends one HTTP request through the client returned by http(-1) and turns its outcome into a
 * NetResultData broadcast. The post and get overloads only fix the HTTP method and default
 * taskFlag to the empty string before calling send. On a response, the body is parsed and the
 * server's data string is mapped to clazz as a single bean or an ArrayList. Local status, message,
 * packId and taskFlag are then set before Broadcaster.onSendData. On failure a result holding no
 * server fields is broadcast. NetCallBack is a separate path that hands the raw response to
 * subclass hooks, with no parsing or broadcast.
 */
package com.brivano.zuche.service.netapi.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.brivano.zuche.common.utils.LogControl;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.service.Broadcaster;
import com.brivano.zuche.service.netapi.ApiBase;

import java.util.ArrayList;

/**
 * Each request ends in exactly one Broadcaster.onSendData carrying packId and taskFlag.
 * localStatus is 1 on success (the server's res is 1), -1 when the server refused the request, -2
 * when the body could not be parsed, and -1000 on network or HTTP failure.
 */
public class NetHelper<T> extends ApiBase {

	/**
	 * Without a taskFlag the broadcast carries "", so listeners tell results apart by packId
	 * alone.
	 */
	public void post(String url, RequestParams params, int packId, final Class<T> clazz) {
		send(HttpMethod.POST, url, params, "", packId, clazz);
	}

	public void post(String url, RequestParams params, String taskFlag, int packId, final Class<T> clazz) {
		send(HttpMethod.POST, url, params, taskFlag, packId, clazz);
	}

	public void get(String url, RequestParams params, int packId, final Class<T> clazz) {
		send(HttpMethod.GET, url, params, "", packId, clazz);
	}

	public void get(String url, RequestParams params, String taskFlag, int packId, final Class<T> clazz) {
		send(HttpMethod.GET, url, params, taskFlag, packId, clazz);
	}

	public void send(HttpMethod httpType, String url, RequestParams params, final String taskFlag, final int packId, final Class<T> clazz) {
		// packId, taskFlag and clazz are final so the anonymous callback can still read them when
		// the response arrives.
		http(-1).send(httpType, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				int status;
				String message;
				NetResultData data = null;
				try {
					// If createData throws, data stays null and is replaced below by an empty
					// result. If a later step throws, data keeps the server's fields but the
					// status still becomes -2.
					data = createData(responseInfo.result);
					// Any res other than 1, e.g. 0, gives -1, yet the data payload is still mapped
					// below.
					status = data.getRes() == 1 ? 1 : -1;
					if (StringUtils.isEmpty(data.getMsg())) {
						message = "";
					} else {
						message = data.getMsg();
					}
					// a leading "[" means the payload is a list
					if (!StringUtils.isEmpty(data.getData()) && clazz != null) {
						if (data.getData().trim().indexOf("[") == 0) {
							ArrayList<T> list = getDatas(data.getData().trim(), clazz);
							data.setDataInfo(list);
						} else {
							JSONObject jsonObj = JSON.parseObject(data.getData().trim());
							data.setDataInfo(toJavaObject(jsonObj, clazz));

						}

					}

				} catch (Exception e) {
					e.printStackTrace();
					status = -2;
					message = ERROR_PARSE_ERROR;
				}
				// Keeps a result object even when createData failed, so the broadcast still
				// carries packId and taskFlag.
				if (data == null) {
					data = new NetResultData();
				}
				data.setLocalMessage(message);
				data.setLocalStatus(status);
				data.setPackId(packId);
				data.setTaskFlag(taskFlag);
				Broadcaster.onSendData(data);

			}

			@Override
			public void onFailure(HttpException ex, String message) {
				// The library's message is only logged; listeners get the fixed ERROR_UNKOWN text
				// instead.
				LogControl.debug(message);
				NetResultData data = new NetResultData();
				data.setPackId(packId);
				data.setLocalMessage(ERROR_UNKOWN);
				data.setLocalStatus(-1000);
				data.setTaskFlag(taskFlag);

				Broadcaster.onSendData(data);
			}
		});
		LogControl.debug("packId = " + packId);

	}

	/**
	 * A non-static inner class: an instance needs an enclosing NetHelper, whose http(-1) it uses.
	 * success and failure are package-private, so subclasses must be in this package.
	 */
	public abstract class NetCallBack<ResultType> {

		public NetCallBack() {
		}

		abstract void success(ResponseInfo<String> responseInfo);

		abstract void failure(HttpException ex, String message);

		public void post(int packId, String url, RequestParams params) {
			send(HttpMethod.POST, packId, url, params);
		}

		public void get(int packId, String url, RequestParams params) {
			send(HttpMethod.GET, packId, url, params);
		}

		/**
		 * packId is only logged here; the response goes straight to success or failure without
		 * parsing or broadcasting.
		 */
		public void send(HttpMethod httpType, final int packId, String url, RequestParams params) {
			http(-1).send(httpType, url, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					NetCallBack.this.success(responseInfo);
				}

				@Override
				public void onFailure(HttpException ex, String message) {
					NetCallBack.this.failure(ex, message);

				}
			});
			LogControl.debug("packId = " + packId);
			LogControl.debug("params = " + params);

		}

	}

}
