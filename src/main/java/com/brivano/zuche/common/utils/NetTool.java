/*
 * Answers connectivity questions from the active network that ConnectivityManager reports, probes
 * a URL for an HTTP 200 answer, and splits a URL's query into a key-value map. The methods share
 * no state, and the ones that take a Context need it to supply the connectivity service.
 */
package com.brivano.zuche.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetTool {
	
	/**
	 * Codes returned by getNetConnectedType; UNKOWN covers an available network that is neither
	 * mobile nor Wi-Fi.
	 */
	public static final int NET_CONNECTED_NONE=-1;
	public static final int NET_CONNECTED_UNKOWN=0;
	public static final int NET_CONNECTED_MOBILE=1;
	public static final int NET_CONNECTED_WIFI=2;
	
	/**
	 * Returns false when there is no active network, otherwise the active network's availability.
	 */
	public static boolean isNetConnected(Context paramContext) {
		ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo localNetworkInfo = localConnectivityManager
				.getActiveNetworkInfo();
		boolean connected;
		if (localNetworkInfo == null) {
			connected = false;
		} else {
			connected = localNetworkInfo.isAvailable();
		}
		return connected;
	}
	
	/**
	 *    检测服务器链接
	 */
	public  static boolean checkURL(String pUrl) {
		boolean flag = false;
		HttpURLConnection con = null;
		try {
			URL url = new URL(pUrl);
			con = (HttpURLConnection) url.openConnection();
			// getResponseCode performs the blocking request, so this has to run off the main
			// thread; any response other than 200, or any I/O failure, gives false.
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				flag = true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return flag;
	}
	
	/**
	 * 获取网络连接类型
	 * @param paramContext
	 * @return
	 */
	public static int getNetConnectedType(Context paramContext){
		 int netType=NET_CONNECTED_UNKOWN;
		ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo localNetworkInfo = localConnectivityManager
				.getActiveNetworkInfo();
		if (localNetworkInfo == null||!localNetworkInfo.isAvailable()) {
			netType=NET_CONNECTED_NONE;
		} else {
			if(localNetworkInfo.getType()==ConnectivityManager.TYPE_MOBILE){
				netType=NET_CONNECTED_MOBILE;
			}else if(localNetworkInfo.getType()==ConnectivityManager.TYPE_WIFI){
				netType=NET_CONNECTED_WIFI;
				
			}
		}
		return netType;
	}
	
	public static HashMap<String, String> getUrlParams(String aUrl) {
		HashMap<String, String> params = null;
		
		try {
			if (!StringUtils.isEmpty(aUrl)) {
				// The trailing "&" lets the last parameter match, since the pattern needs an "&"
				// after each value; "x?a=1&b=2" gives a→1 and b→2.
				aUrl += "&";
				// 匹配参数正则表达式
				Pattern pattern = Pattern.compile("(?<=\\?|&).+?(?=&)");
				Matcher pm = pattern.matcher(aUrl);
				params = new HashMap<String, String>();
				while (pm.find()) {
					String[] temp = pm.group().trim()
							.split("=");
					
					// A segment with nothing after "=" splits to one element, and it is kept with
					// an empty value only when its key has two or more characters: "ab=" stays,
					// while "a=" and "flag" are dropped. A value that contains "=" keeps only the
					// part before its second "=".
					int eqIndex=pm.group().trim().indexOf("=");
					
					if (temp.length >= 2) {
						params.put(temp[0].trim(), temp[1].trim());
					} else if (temp.length == 1) {
						if(eqIndex>1){
							params.put(temp[0].trim(), "");
						} 
					}
					
				}

			}
		} catch (Exception e) {
			
			e.printStackTrace();
			// The result is null for an empty input or on failure, and an empty map when the URL
			// has no parameters.
			if (params != null) {
				params.clear();
				params = null;
			}
		}
		return params;
	}

}
