/*
 * Each public method builds a JSON payload for one server function, wraps it with getRequestParams
 * and posts it to getUrl through a new NetHelper. It passes a numeric code and, for list replies,
 * the bean class to parse into. Payloads are either hand-built JSONObjects, often carrying the
 * logged-in user's cuid and the position from addCurrentLatLng, or a request object converted
 * whole with JSONObject.toJSON. Some calls use the NetHelper overload with an extra string
 * carrying the status, car id or type. Nothing is returned; results come back through NetHelper.
 */
package com.brivano.zuche.service.netapi;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.lidroid.xutils.http.RequestParams;
import com.brivano.zuche.AppApplication;
import com.brivano.zuche.model.BMS;
import com.brivano.zuche.model.CarDetail;
import com.brivano.zuche.model.CarManager;
import com.brivano.zuche.model.Comment;
import com.brivano.zuche.model.Order;
import com.brivano.zuche.model.net.ConOnlineEdit;
import com.brivano.zuche.model.net.ConOrder;
import com.brivano.zuche.model.net.ConPickCar;
import com.brivano.zuche.service.netapi.utils.NetHelper;

/**汽车相关接口*/
public class ApiCar extends ApiBase {
	
	/**
	 * 租车首页界面数据
     * cuid:客户id（登陆用户id，未登录为0）
     * lat:当前位置
     * lng:
	 */
	public static void IndexGetData() {
		JSONObject data = new JSONObject();
		// An exception while filling the payload is only printed, and the request is still posted
		// with the fields already set. The other hand-built payloads below follow the same
		// pattern.
		try {
			data = addCurrentLatLng(data);
			if (AppApplication.getInstance().isLogin()) {
				data.put("cuid",AppApplication.getInstance().getLoginUser().getCuid());
			} else {
				// A logged-out user is sent as the number 0 here, whereas OrgGetBms sends an empty
				// string.
				data.put("cuid", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestParams params = getRequestParams("IndexGetData",data);
		new NetHelper<>().post(getUrl(), params, 10009, null);
	}
	/***
	 * 获取筛选汽车列表
	 * @param con
	 */
	public static void GetCarList(ConPickCar con) {
		// The current position overwrites the lat and lng already in con only when a location is
		// known; otherwise con keeps its own values.
		BDLocation location=AppApplication.getInstance().getLocation();
		if (location!=null) {
			try {
				con.setLat(location.getLatitude());
				con.setLng(location.getLongitude());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// toJSON converts the whole request bean, so its properties become the payload fields.
		JSONObject data = (JSONObject) JSONObject.toJSON(con);
		RequestParams params = getRequestParams("CarGetList",data);
		new NetHelper<CarDetail>().post(getUrl(), params, 10010, CarDetail.class);
	}
	/***
	 * 机构 - 获取机构商列表
	 * @param type
	 * @param parent_value
	 */
	public static void OrgGetBms(String type,String parent_value) {
		JSONObject data = new JSONObject();
		try {
			if (AppApplication.getInstance().isLogin()) {
				data.put("cuid",AppApplication.getInstance().getLoginUser().getCuid());
			}else {
				data.put("cuid", "");
			}
			
			data.put("type", type);
			data.put("parent_value", parent_value);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = getRequestParams("OrgGetBms",data);
		new NetHelper<BMS>().post(getUrl(), params, 10017, BMS.class);
	}
	/***
	 * 机构 - 获取汽车列表
	 * @param status
	 * @param pageIndex
	 */
	public static void OrgCarGetList(int status,int pageIndex) {
		JSONObject data = new JSONObject();
		try {
			// Unlike IndexGetData, there is no login check here; the cuid lookup runs inside the
			// try.
			data.put("cuid",AppApplication.getInstance().getLoginUser().getCuid());
			data = addCurrentLatLng(data);
			
			data.put("status", status);
			data.put("page_index", pageIndex);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = getRequestParams("OrgCarGetList",data);
		// This call and OrgCarManager pass the status as text through the overload that takes an
		// extra string.
		new NetHelper<CarManager>().post(getUrl(), params, status+"",10019, CarManager.class);
	}
	/**
	 * 添加当前经纬度
	 * @param data
	 */
	public static JSONObject addCurrentLatLng(JSONObject data){
		BDLocation bd=AppApplication.getInstance().getLocation();
		// Without a location, both coordinates are sent as the string "200". Otherwise they are
		// sent as decimal text, so a latitude of 31.2304 becomes "31.2304".
		String lat = bd==null?"200":new StringBuilder().append(bd.getLatitude()).toString();
		String lng = (bd==null?"200":new StringBuilder().append(bd.getLongitude()).toString());
		data.put("lat",lat);
		data.put("lng",lng);
		return data;
	}
	/**
	 * 机构 - 汽车管理（上线下线删除）
	 * @param status	1=上线，0=下线，2=删除
	 * @param carid 
	 */
	public static void OrgCarManager(int status,int carid) {
		JSONObject data = new JSONObject();
		try {
			
			data.put("cuid", AppApplication.getInstance().getLoginUser().getCuid());
			data.put("carid", carid);
			data.put("status", status);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = getRequestParams("OrgCarManager",data);
		new NetHelper<>().post(getUrl(), params,status+"", 10020, null);
	}
	
	/**
	 * 机构 - 修改汽车信息
	 * @param carid
	 */
	public static void OrgAlterCarDetail(int carid) {
		JSONObject data = new JSONObject();
		try {
			data.put("carid", carid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = getRequestParams("OrgAlterCarDetail",data);
		new NetHelper<ConOnlineEdit>().post(getUrl(), params, 10021, ConOnlineEdit.class);
	}
	
	
	/**
	 * 机构 - 修改汽车信息提交
	 * @param con
	 */
	public static void OrgAlterCarSubmit(ConOnlineEdit con) {
		
		JSONObject data = (JSONObject) JSONObject.toJSON(con);
		
		RequestParams params = getRequestParams("OrgAlterCarSubmit",data);
		new NetHelper<>().post(getUrl(), params, 10022, null);
	}
	
	/***
	 * 获取汽车详情
	 * @param carid
	 */
	public static void CarGetDetail(int carid) {
		JSONObject data = new JSONObject();
		try {
			data.put("carid", carid);
			data.put("cuid", AppApplication.getInstance().getLoginUser().getCuid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		RequestParams params = getRequestParams("CarGetDetail",data);
		new NetHelper<>().post(getUrl(), params, 10024, null);
	}
	
	/***
	 * 个人/机构/车 - 获取汽车评论列表
	 * @param carid 汽车ID
	 * @param page_index 页码
	 */
	public static void CarGetComments(int carid,int page_index) {
		JSONObject data = new JSONObject();
		try {
			data.put("carid", carid);
			data.put("page_index", page_index);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		RequestParams params = getRequestParams("CarGetComments", data);
		new NetHelper<Comment>().post(getUrl(), params, 10025, Comment.class);
	}
	

	/***
	 * 个人 - 收藏车辆
	 * @param carid 汽车ID
	 */
	public static void UserCollectCar(int carid) {
		JSONObject data = new JSONObject();
		try {
			data.put("carid", carid);
			data.put("cuid", AppApplication.getInstance().getLoginUser().getCuid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		RequestParams params = getRequestParams("UserCollectCar", data);
		// The car id goes along as the extra string argument, as it does in UserDelCollectCar.
		new NetHelper<>().post(getUrl(), params, carid+"",10026, null);
	}
	
	/***
	 * 个人 - 取消收藏
	 * @param carid 汽车ID
	 */
	public static void UserDelCollectCar(int carid) {
		JSONObject data = new JSONObject();
		try {
			data.put("carid", carid);
			data.put("cuid", AppApplication.getInstance().getLoginUser().getCuid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		RequestParams params = getRequestParams("UserDelCollectCar", data);
		new NetHelper<>().post(getUrl(), params, carid+"",10027, null);
	}
	
	/***
	 * 个人 - 获取收藏汽车列表
	 * @param pageIndex 页码
	 */
	public static void UserGetColCarList(int pageIndex) {
		JSONObject data = new JSONObject();
		try {
			data.put("cuid", AppApplication.getInstance().getLoginUser().getCuid());
			// addCurrentLatLng adds lat and lng to this same object and returns it, so reassigning
			// data keeps the cuid already put.
			data = addCurrentLatLng(data);
			data.put("page_index", pageIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		RequestParams params = getRequestParams("UserGetColCarList", data);
		new NetHelper<Order>().post(getUrl(), params, 10028, Order.class);
	}
	
	/***
	 * 个人 - 预约汽车提交
	 * @param con
	 */
	public static void CarOrderSubmit(ConOrder con) {
		
		// As in OrgAlterCarSubmit, the whole request bean becomes the payload, with no cuid or
		// position added.
		JSONObject data = (JSONObject) JSONObject.toJSON(con);
		RequestParams params = getRequestParams("CarOrderSubmit",data);
		new NetHelper<>().post(getUrl(), params, 10029, null);
	}
	/***
	 * 个人 - 评论汽车
	 * 
	 * @param carid 汽车ID
	 * @param star_level 评论等级（分 5 级，1 - 5，表示差评到好评）
	 * @param content  评论内容
	 */
	public static void UserCommentCar(int carid,int star_level,String content) {
		JSONObject data = new JSONObject();
		try {
			data.put("cuid", AppApplication.getInstance().getLoginUser().getCuid());
			data.put("carid", carid);
			// star_level is sent as given, so the 1 to 5 range in the method comment is up to the
			// caller.
			data.put("star_level", star_level);
			data.put("content", content);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		RequestParams params = getRequestParams("UserCommentCar",data);
		new NetHelper().post(getUrl(), params, 10038, Order.class);
	}
}
