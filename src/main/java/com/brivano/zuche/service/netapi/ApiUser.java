/*
 * Static request builders for the account, authentication, order and company endpoints. Each
 * network call packs its arguments into a JSONObject and passes it with an action name to
 * getRequestParams. Some calls also attach image files as body parts. The call then posts to
 * getUrl() through a new NetHelper. Nothing is returned: the outcome reaches listeners through
 * Broadcaster, tagged with the packId passed here. Most calls read the cuid of the logged-in user
 * from AppApplication. Logout and location update send no request and broadcast a result object at
 * once.
 */
package com.brivano.zuche.service.netapi;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.brivano.zuche.AppApplication;
import com.brivano.zuche.common.utils.LogControl;
import com.brivano.zuche.model.CzInfo;
import com.brivano.zuche.model.Order;
import com.brivano.zuche.model.User;
import com.brivano.zuche.model.net.ConCarRz;
import com.brivano.zuche.model.net.ConQyRz;
import com.brivano.zuche.service.Broadcaster;
import com.brivano.zuche.service.netapi.utils.NetHelper;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import java.io.File;

/**
 * Methods need no instance; the shared state lives in AppApplication, and each call creates its
 * own NetHelper.
 */
public class ApiUser extends ApiBase {

	/**
	 * 账户-获取注册验证码
	 * 
	 * @param tel 手机号
	 */
	public static void AccountGetPhoneCode(String tel) {
		JSONObject data = new JSONObject();
		// A failure while filling fields is only printed; the request below is still sent with
		// whatever fields were put before the failure.
		try {
			data.put("tel", tel);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		RequestParams params = getRequestParams("AccountGetPhoneCode", data);
		// A null class leaves the response's data string unmapped, so listeners get only status
		// and message.
		new NetHelper().post(getUrl(), params, 10001, null);

	}

	/**
	 * 账户-注册
	 * 
	 * @param tel 手机号
	 * @param pwd 密码
	 * @param verify_code 验证码
	 */
	public static void AccountUserReg(String tel, String pwd, String verify_code) {
		JSONObject data = new JSONObject();
		try {
			data.put("tel", tel);
			data.put("pwd", pwd);
			data.put("verify_code", verify_code);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		RequestParams params = getRequestParams("AccountUserReg", data);
		new NetHelper().post(getUrl(), params, 10002, null);

	}
	/**
	 * 账户-修改密码
	 * 
	 * @param tel 手机号
	 * @param pwd 密码
	 * @param verify_code 验证码
	 */
	public static void AccountUserAlterPwd(String tel, String pwd, String verify_code) {
		JSONObject data = new JSONObject();
		try {
			data.put("tel", tel);
			data.put("pwd", pwd);
			data.put("verify_code", verify_code);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		RequestParams params = getRequestParams("AccountUserAlterPwd", data);
		new NetHelper().post(getUrl(), params, 10004, null);

	}
	/**
	 * 
	 * 账户-登录
	 * 
	 * @param tel 手机号
	 * @param pwd 密码
	 */
	public static void AccountUserLogin(final String tel, final String pwd) {
		JSONObject data = new JSONObject();
		try {
			data.put("tel", tel);
			data.put("pwd", pwd);
		} catch (Exception e2) {
			e2.printStackTrace();
		}


		RequestParams params = getRequestParams("AccountUserLogin", data);
		// User.class makes NetHelper map the response data to a User, or to a list of them if it
		// is a JSON array; the login user is not stored here.
		new NetHelper<User>().post(getUrl(), params, 10003, User.class);

	}

	


	/**
	 * 账户-账户-退出登录
	 */
	public static void AccountUserLogout() {
		NetResultData data = new NetResultData();
		// The login user is cleared before the broadcast, so listeners reacting to the logout
		// already find no user set.
		AppApplication.getInstance().setLoginUser(null);
		data.setPackId(10006);
		Broadcaster.onSendData(data);
	}
	


	/**
	 * 用户-自己更新地理位置
	 */
	public static void updateUserLocation() {
		// No request is made; a new NetResultData carrying only this packId is broadcast at once,
		// so its status and messages are whatever a fresh object holds.
		NetResultData data = new NetResultData();
		data.setPackId(10011);
		Broadcaster.onSendData(data);
	}

	/**
	 * 用户-身份认证提交
	 * 
	 * @param name 真实姓名
	 * @param cert_type 证件类型ID
	 * @param id_card 证件号码
	 * @param file 图片文件
	 */
	public static void UserRealNameAuth(String name, String cert_type, String id_card, String[] file) {
		JSONObject data = new JSONObject();
		try {
			// If reading the cuid throws, the catch swallows it and the request goes out without
			// cuid, name, cert_type or id_card, because the puts stop at the first failure.
			data.put("cuid", AppApplication.getInstance().getLoginUser().getCuid());
			data.put("name", name);
			data.put("cert_type", cert_type);
			data.put("id_card", id_card);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		RequestParams params = getRequestParams("UserRealNameAuth", data);
		// file must hold at least four paths in the order of the four part names below; a shorter
		// array or a null entry throws outside the try. Paths that are not existing regular files
		// are skipped, e.g. with only the first two valid, just idcard0_path and idcard1_path are
		// uploaded.
		File file1 = new File(file[0]);
		if (file1.isFile()) {
			params.addBodyParameter("idcard0_path", file1);
		}
		File file2 = new File(file[1]);
		if (file2.isFile()) {
			params.addBodyParameter("idcard1_path", file2);
		}
		File file3 = new File(file[2]);
		if (file3.isFile()) {
			params.addBodyParameter("drivecard0_path", file3);
		}
		File file4 = new File(file[3]);
		if (file4.isFile()) {
			params.addBodyParameter("drivecard1_path", file4);
		}
		// Logs, for each slot, whether the path is a regular file, so skipped images can be
		// traced.
		LogControl.debug(file1.isFile() + " idcard0_path = " + file[0]);
		LogControl.debug(file2.isFile() + " idcard1_path = " + file[1]);
		LogControl.debug(file3.isFile() + " drivecard0_path = " + file[2]);
		LogControl.debug(file4.isFile() + " drivecard1_path = " + file[3]);

		new NetHelper().post(getUrl(), params, 10014, null);

	}
	/**
	 * 企业认证提交
	 * 
	 * @param con 企业认证信息，含营业执照图片路径
	 */
	public static void OrgAuthSubmit(ConQyRz con) {
		// fastjson turns every bean property of con into a form field, including the image path
		// itself; the cast holds because toJSON yields a JSONObject for a bean.
		JSONObject data=(JSONObject) JSONObject.toJSON(con);

		RequestParams params = getRequestParams("OrgAuthSubmit", data);
		File file1 = new File(con.getYyzzpath());
		// isFile is only logged; unlike UserRealNameAuth, the file is attached even when it does
		// not exist.
		LogControl.out("isfile = " + file1.isFile());
		params.addBodyParameter("cert_path", file1);
		new NetHelper().post(getUrl(), params, 10016, null);

	}
	/**
	 * 车辆认证提交
	 * 
	 * @param con 认证信息，含驾驶证与车辆图片路径
	 */
	public static void OrgCarAuthSubmit(ConCarRz con) {
		JSONObject data=(JSONObject) JSONObject.toJSON(con);

		RequestParams params = getRequestParams("OrgCarAuthSubmit", data);
		// All six images are attached without checking that the paths exist; a null path throws
		// NullPointerException from File.
		params.addBodyParameter("drivecard0_path", new File(con.getDrivecard0_path()));
		params.addBodyParameter("drivecard1_path", new File(con.getDrivecard1_path()));
		params.addBodyParameter("car0_path", new File(con.getCar0_path()));
		params.addBodyParameter("car1_path", new File(con.getCar1_path()));
		params.addBodyParameter("car2_path", new File(con.getCar2_path()));
		params.addBodyParameter("car3_path", new File(con.getCar3_path()));

		new NetHelper().post(getUrl(), params, 10018, null);

	}
	
	
	
	
	

	/**
	 * 用户-获取我的订单列表
	 * 
	 * @param type 请求类型：1 进行中的，2 已经完成或取消流程的
	 * @param user_type 用户身份类型：0 个人用户 1 企业用户
	 * @param page_index 第几页，默认为1
	 */
	public static void UserGetOrderList(int type, int user_type, int page_index) {
		JSONObject data = new JSONObject();
		try {
			data.put("cuid", AppApplication.getInstance().getLoginUser().getCuid());
			data.put("type", type);
			// addCurrentLatLng returns the object to continue with, so the result is reassigned
			// and user_type and page_index go into it.
			data = ApiCar.addCurrentLatLng(data);
			data.put("user_type",user_type);
			data.put("page_index", page_index);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		RequestParams params = getRequestParams("UserGetOrderList", data);

		// type is sent as the taskFlag, so a listener can tell a type 1 list from a type 2 list
		// arriving under the same packId; Order.class maps each entry when the data is a JSON
		// array.
		new NetHelper().post(getUrl(), params, type + "", 10030, Order.class);

	}

	

	
	/**
	 * 用户-订单详情
	 * 
	 * @param orderId 订单id
	 */
	public static void UserGetOrderDetail(String orderId) {
		JSONObject data = new JSONObject();
		try {
			data.put("cuid", AppApplication.getInstance().getLoginUser().getCuid());
			data.put("order_id", orderId);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		RequestParams params = getRequestParams("UserGetOrderDetail", data);
		// Order.class maps the detail payload to an Order, or a list if the server sends an array.
		new NetHelper().post(getUrl(), params, 10034, Order.class);

	}

	/**
	 * 用户-取消订单
	 * 
	 * @param orderId 订单id
	 * @param user_type user_type
	 */
	public static void UserCancelOrder(String orderId, String user_type) {
		JSONObject data = new JSONObject();
		try {
			data.put("cuid", AppApplication.getInstance().getLoginUser().getCuid());
			data.put("order_id", orderId);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		RequestParams params = getRequestParams("UserCancelOrder", data);
		new NetHelper().post(getUrl(), params, 10031, null);

	}

	/**
	 * 企业租车流程中通知车辆操作
	 * 
	 * @param car_status 1 设置租出，2 设置收回
	 * @param order_ids 订单数字的字符拼接(1,2,3,4)
	 */

	public static void OrgAlertUserGbCar(int car_status, String order_ids) {
		JSONObject data = new JSONObject();
		try {
			data.put("cuid", AppApplication.getInstance().getLoginUser().getCuid());
			data.put("car_status", car_status);
			// order_ids is one comma-joined string, e.g. "1,2,3", sent unchanged.
			data.put("order_ids", order_ids);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		RequestParams params = getRequestParams("OrgAlertUserGbCar", data);
		// car_status becomes the taskFlag, so results for status 1 and status 2 are told apart
		// under one packId.
		new NetHelper().post(getUrl(), params, car_status + "", 10032, null);

	}

	/**
	 * 企业租车流程中扫用户二维码确定租出车
	 * 
	 * @param car_status 3 租车流程中确定租出 4 续约流程中确定租出
	 * @param order_id 订单id
	 */
	public static void UserScan2Code(String car_status, String order_id) {
		JSONObject data = new JSONObject();
		try {
			data.put("cuid", AppApplication.getInstance().getLoginUser().getCuid());
			// Here car_status is sent as a string, whereas OrgAlertUserGbCar sends an int.
			data.put("car_status", car_status);
			data.put("order_id", order_id);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		RequestParams params = getRequestParams("UserScan2Code", data);
		new NetHelper().post(getUrl(), params, 10033, null);

	}

	/**
	 * 企业-获取 在租车辆 驳回认证 账户余额的数据
	 */
	public static void OrgGetIndexData() {
		JSONObject data = new JSONObject();
		try {
			data.put("cuid", AppApplication.getInstance().getLoginUser().getCuid());
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		RequestParams params = getRequestParams("OrgGetIndexData", data);
		// CzInfo.class maps the index payload.
		new NetHelper().post(getUrl(), params, 10035, CzInfo.class);

	}
	

	

	/**
	 * 企业-提现提交
	 * 
	 * @param pay_type 提现类型‘’1 银行卡 2 支付宝 3 微信’‘
	 * @param cash 提现金额
	 */
	public static void OrgGetCashSubmit(int pay_type, String cash) {
		JSONObject data = new JSONObject();
		try {
			data.put("cuid", AppApplication.getInstance().getLoginUser().getCuid());
			data.put("pay_type", pay_type);
			// cash is passed through as the caller's string, with no parsing or rounding here.
			data.put("cash", cash);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		RequestParams params = getRequestParams("OrgGetCashSubmit", data);
		new NetHelper().post(getUrl(), params, 10036, null);

	}

	/**
	 * 账户-上传用户头像
	 * 
	 * @param path 文件路径
	 */
	public static void AccountAlterIcon(String path) {
		JSONObject data = new JSONObject();
		try {
			data.put("cuid", AppApplication.getInstance().getLoginUser().getCuid());
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		File file = new File(path);
		// isFile is only logged; a second File for the same path is attached whether or not it
		// exists.
		LogControl.debug("aaa = " + file.isFile());
		RequestParams params = getRequestParams("AccountAlterIcon", data);
		params.addBodyParameter("icon_path", new File(path));

		new NetHelper().post(getUrl(), params, 10039, null);

	}

	/**
	 * 账户-上传用户名称
	 * 
	 * @param name 名称
	 */
	public static void AccountAlterName(String name) {
		JSONObject data = new JSONObject();
		try {
			data.put("cuid", AppApplication.getInstance().getLoginUser().getCuid());
			data.put("name", name);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		RequestParams params = getRequestParams("AccountAlterName", data);
		new NetHelper().post(getUrl(), params, 10041, null);

	}

	/**
	 * 用户-删除订单
	 * 
	 * @param order_ids 订单id拼接
	 */
	public static void UserDeleteOrder(String order_ids) {
		JSONObject data = new JSONObject();
		try {
			data.put("cuid", AppApplication.getInstance().getLoginUser().getCuid());
			data.put("order_ids", order_ids);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		RequestParams params = getRequestParams("UserDeleteOrder", data);
		new NetHelper().post(getUrl(), params, 10042, null);

	}

}
