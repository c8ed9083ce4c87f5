/*
 * Provides the shared plumbing for server calls. Each request is one POST form field "p" holding
 * JSON with "nm" set to the function name and "data" set to the payload. It is sent to the address
 * from getUrl. Replies are parsed with fastjson into NetResultData, or into lists of beans through
 * getDatas and toJavaObject. http hands out one static HttpUtils that every caller reuses.
 */
package com.brivano.zuche.service.netapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.brivano.zuche.common.AppContants;
import com.brivano.zuche.common.utils.LogControl;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import java.util.ArrayList;

public class ApiBase implements AppContants {


	public static final String ERROR_UNKOWN = "网络异常或访问服务器异常！";
	public static final String ERROR_PARSE_ERROR = "数据解析出错!";
	public static final String SUCCESS_NO_DATA = "没有数据";
	public static final String SUCCESS = "获取数据成功";
	public static final String SUCCESS_DATA_ERROR = "服务器返回数据异常！";
	public static final String SUCCESS_DATA_PARSE_ERROR = "数据解析异常！";


	public static HttpUtils mHttpUtils = new HttpUtils();
	public static String CHARSET = "utf-8";// HTTP.UTF_8

	/**
	 * Reconfigures the shared instance on each call, so its cache setting and timeout apply to
	 * every later request that uses it. A timeout of zero or less becomes 10000 ms.
	 */
	public static HttpUtils http(int timeOut) {
		if (mHttpUtils == null) {
			mHttpUtils = new HttpUtils();
		}
		// 缓存有效期，为0则不使用缓存
		mHttpUtils.configCurrentHttpCacheExpiry(0);
		if (timeOut <= 0) {
			timeOut = 10 * 1000;// 默认10秒
		}
		// 连接超时
		mHttpUtils.configTimeout(timeOut);
		return mHttpUtils;
	}

	/**
	 * 接口地址（post）
	 */
	public static String getUrl() {
		// The system property zuche.url, when set, replaces the built-in default address.
		String furl=System.getProperty("zuche.url", "http://203.0.113.10/app.php");
		LogControl.debug(furl);
		return furl;
	}

	/**
	 * 构造请求参数
	 * @param funName
	 * @param data
	 */
	public static RequestParams getRequestParams(String funName,JSONObject data) {
		RequestParams params = new RequestParams();
		try {
			// If building the JSON throws, the error is logged and the params come back without
			// the "p" field.
			params.addBodyParameter("p", initParams(funName,data));
		} catch (Exception e) {
			e.printStackTrace();
			LogControl.out(funName + " 接口构造json参数异常!");
		}
		return params;
	}

	/**
	 * 构造请求参数
	 * @param funName
	 * @param data
	 */
	public static String initParams(String funName,JSONObject data) throws Exception{
		JSONObject jsonData = new JSONObject();

		// Example: funName "CarGetDetail" with data {"carid":5} yields an object whose nm is
		// "CarGetDetail" and whose data is {"carid":5}.
		jsonData.put("nm", funName);
		jsonData.put("data", data);

		String fdata =jsonData.toString();
		LogControl.debug(funName + " " + fdata);
		return fdata;
	}

	/**
	 * 返回包裹组装成javabean
	 * @param result
	 */
	public static NetResultData createData(String result) {
		LogControl.debug(result);
		return JSON.parseObject(result, NetResultData.class);
	}

	/**
	 * 返回数据组装成javabean
	 * @param result
	 */
	public static <T> ArrayList<T> getDatas(String result,Class<T> clazz) {
		JSONArray jsonArray=JSON.parseArray(result);
		return toJavaObject(jsonArray,clazz);
	}
	/**
	 * 返回数据组装成javabean
	 * @param result
	 */
	public static <T> ArrayList<T> getDatas(String result,Class<T> clazz,String key) {
		// The key must name an array of objects in the reply object.
		JSONArray jsonArray=JSON.parseObject(result).getJSONArray(key);
		return toJavaObject(jsonArray,clazz);
	}

	/**
	 * json数组转javabean数组
	 * @param jsonArray
	 * @param clazz
	 */
	public static <T> ArrayList<T> toJavaObject(JSONArray jsonArray,Class<T> clazz){
		ArrayList<T> list=new ArrayList<T>();
	    for (Object object : jsonArray) {
			// Each element must be a JSON object, or the cast throws ClassCastException.
			list.add(toJavaObject((JSONObject)object, clazz));
		}
		return list;
	}
	/**
	 * json转对应javabean
	 * @param json
	 * @param clazz
	 */
	public static <T> T toJavaObject(JSONObject json,Class<T> clazz){
		return  JSON.toJavaObject(json, clazz);
	}

}
