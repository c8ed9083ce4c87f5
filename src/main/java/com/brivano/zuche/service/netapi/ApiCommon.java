/*
 * Posts the server calls that are not tied to one car: area and city lists, feedback, update
 * checks, message lists, service texts and the team-rent submission. Each method follows ApiBase's
 * pattern of a JSON payload wrapped by getRequestParams and posted through a new NetHelper with
 * its own numeric code. Only doUpdateApp keeps state between calls. It reads and writes timestamps
 * in AppApplication's sp() store to limit how often the version request is sent.
 */
package com.brivano.zuche.service.netapi;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.brivano.zuche.AppApplication;
import com.brivano.zuche.db.entities.TCity;
import com.brivano.zuche.model.City;
import com.brivano.zuche.model.MyMessage;
import com.brivano.zuche.model.User;
import com.brivano.zuche.model.VersionInfo;
import com.brivano.zuche.model.net.ConTt;
import com.brivano.zuche.service.netapi.utils.NetHelper;

/**公共接口*/
public class ApiCommon extends ApiBase {
	
	/**
	 * 获取地区列表
	 */
	public static void IndexGetAreaList() {
		// The payload is an empty object, so the request carries only the function name and data
		// {}.
		JSONObject data = new JSONObject();
		
		RequestParams params = getRequestParams("IndexGetAreaList",data);
		new NetHelper<TCity>().post(getUrl(), params, 10005, TCity.class);
	}
	
	/***
	 * 获取城市列表
	 * @param type
	 * @param parent_value
	 */
	public static void OrgGetPca( String type,String parent_value) {
		JSONObject data = new JSONObject();
		try {
			// No login check is made before the cuid lookup; a failure there is only printed, and
			// the request is posted with whatever was set.
			data.put("cuid", AppApplication.getInstance().getLoginUser().getCuid());
			data.put("type", type);
			data.put("parent_value", parent_value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		RequestParams params = getRequestParams("OrgGetPca",data);
		new NetHelper<City>().post(getUrl(), params, 10015, City.class);
	}
	
	/***
	 * 提交反馈意见
	 * @param newCity
	 */
	public static void IndexSubmitFeedback(String newCity) {
		JSONObject data = new JSONObject();
		User user=AppApplication.getInstance().getLoginUser();
		try {
			// Logged-out feedback sends cuid as the string "0"; newCity holds the feedback text.
			data.put("cuid", user!=null?user.getCuid():"0");
			data.put("content", newCity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		RequestParams params = getRequestParams("IndexSubmitFeedback",data);
		new NetHelper<>().post(getUrl(), params, 10008, null);
	}
	/**
	 * 检查应用更新
	 * 
	 * @param force force为true强制检查版本
	 */
	public static void doUpdateApp(boolean force) {
		// Unless forced, the request is skipped when the last success is at most 12 hours old or
		// the last attempt is at most 6 hours old. Example: an attempt 3 hours ago and a success
		// 20 hours ago give 3 h <= 6 h, so it returns. Math.abs also treats timestamps in the
		// future as recent.
		if (!force) {
			long time=AppApplication.getInstance().sp().getLong("check_version_date");
			long successTime=AppApplication.getInstance().sp().getLong("check_version_success_date");
			//12小时
			int sucessGap=60*60*12*1000;
			//6小时
			int failGap=60*60*6*1000;
			if (Math.abs(System.currentTimeMillis() - successTime) <= sucessGap||Math.abs(System.currentTimeMillis() - time) <= failGap) {
				return;
			}
		}
		
		AppApplication.getInstance().setShowUpdate(false);
		// The attempt time is stored before posting, so a failed request still holds off the next
		// unforced check for 6 hours.
		AppApplication.getInstance().sp().setData("check_version_date",System.currentTimeMillis());
		JSONObject data = new JSONObject();
		try {
			// 操作系统类型
			data.put("os", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		RequestParams params = getRequestParams("SysUpdateVersion",data);
		new NetHelper<VersionInfo>().post(getUrl(), params, 1001, VersionInfo.class);
	}
	
	
	/***
	 * 个人/机构 - 消息列表
	 * @param type 1=交易消息，2=系统消息
	 * @param pageIndex 页码
	 */
	public static void UserGetMsgList(int type,int pageIndex) {
		JSONObject data = new JSONObject();
		try {
			data.put("cuid", AppApplication.getInstance().getLoginUser().getCuid());
			data.put("type", type);
			data.put("page_index", pageIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		RequestParams params = getRequestParams("UserGetMsgList",data);
		// The message type goes along as the extra string argument.
		new NetHelper<MyMessage>().post(getUrl(), params, type+"",10023, MyMessage.class);
	}
	
	/***
	 * 服务 - 获取服务类协议
	 * @param type siteAbout-关于界面,siteDeclaration-免责声明界面,siteAgreement-用户协议界面,siteGuide-使用帮助界面,
	 */
	public static void SerGetTypeContent(String type) {
		JSONObject data = new JSONObject();
		try {
			data.put("type", type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		RequestParams params = getRequestParams("SerGetTypeContent", data);
		// The type string itself is passed as the extra argument.
		new NetHelper<>().post(getUrl(), params, type, 10037, null);
	}
	
	/***
	 * 发布汽车提交(组合融资 - 提交注册)
	 * @param con
	 */
	public static void CarTeamRent(ConTt con) {
		
		// The whole request bean becomes the payload, with no cuid added here.
		JSONObject data = (JSONObject) JSONObject.toJSON(con);
		RequestParams params = getRequestParams("CarTeamRent",data);
		new NetHelper<>().post(getUrl(), params, 10043, null);
	}
}
