/*
 * Keeps app-wide state for the process. onCreate publishes the single instance together with the
 * preferences wrapper, the database handle and an empty pick-car condition, and other code reaches
 * them through getInstance. The login user, location, city, address bundle and flags live only in
 * memory and are lost with the process, except that setLoginUser also writes the login name and,
 * depending on remember_pwd, the password to preferences. sendBroadcastApp wraps a bundle in a
 * fixed action and sends it under a fixed permission.
 */
package com.brivano.zuche;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.DbUtils;
import com.brivano.zuche.common.AppShareData;
import com.brivano.zuche.db.entities.TCity;
import com.brivano.zuche.model.User;
import com.brivano.zuche.model.net.ConPickCar;

import java.util.UUID;

/**
 * 应用：登录用户、本地存储、数据库、当前位置与城市、选车条件、送车地址、退出标志、更新标志，以及应用内广播
 */
public class AppApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null if called before the application object is
	 * created.
	 */
	private static AppApplication instance;

	private AppShareData mShareData;

	private DbUtils mDbUtils;

	private User mLoginUser;

	private BDLocation mLocation;

	private TCity mCity;

	private ConPickCar mCon;

	private Bundle mTcAddress;	// 地址选择页选中的地址（latitude、longitude、address、city）

	private boolean mFinish;

	private boolean mShowUpdate;

	private boolean mShowLogin;

	public static AppApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mShareData = new AppShareData(this);
		// Opens or creates the local database file zuche.db; every caller shares this one handle.
		mDbUtils = DbUtils.create(this, "zuche.db");
		// Starts with a fresh condition object; setCon can replace it, and getCon hands out the
		// shared instance, not a copy.
		mCon = new ConPickCar();
	}

	public AppShareData sp() {
		return mShareData;
	}

	public DbUtils getDbUtils() {
		return mDbUtils;
	}

	public User getLoginUser() {
		return mLoginUser;
	}

	/**
	 * 记下登录用户；登录名总是保存，密码只在“记住密码”打开时保存
	 */
	public void setLoginUser(User user) {
		mLoginUser = user;
		// A null user clears only the in-memory login; the saved name and password stay in
		// preferences.
		if (user != null) {
			mShareData.setData("login_name", user.getLoginName());
			// With remember_pwd off, an empty string overwrites any password saved earlier, so
			// turning the option off also forgets the old password on the next login.
			mShareData.setData("login_pwd", mShareData.getBoolean("remember_pwd", false) ? user.getLoginPwd() : "");
		}
	}

	public boolean isLogin() {
		return mLoginUser != null;
	}

	/** 是否已登录 */
	public boolean checkLoginStatus(Context context) {
		return isLogin();
	}

	/** 推送用的设备标识，首次生成后保存 */
	public void initDeviceToken() {
		// getString defaults to "", so an empty value means no token has been generated yet; once
		// stored, the same UUID is kept on later calls.
		if (mShareData.getString("device_token").length() == 0) {
			mShareData.setData("device_token", UUID.randomUUID().toString());
		}
	}

	public BDLocation getLocation() {
		return mLocation;
	}

	public void setLocation(BDLocation location) {
		mLocation = location;
	}

	public TCity getCity() {
		return mCity;
	}

	public void setCity(TCity city) {
		mCity = city;
	}

	public ConPickCar getCon() {
		return mCon;
	}

	public void setCon(ConPickCar con) {
		mCon = con;
	}

	public Bundle getTcAddress() {
		return mTcAddress;
	}

	public void setTcAddress(Bundle address) {
		mTcAddress = address;
	}

	public void finish(boolean finish) {
		mFinish = finish;
	}

	public boolean isFinish() {
		return mFinish;
	}

	public boolean isShowUpdate() {
		return mShowUpdate;
	}

	public void setShowUpdate(boolean showUpdate) {
		mShowUpdate = showUpdate;
	}

	public void setShowLogin(boolean showLogin) {
		mShowLogin = showLogin;
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed, so this is not expected; it is rethrown
			// unchecked so callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 应用内广播：Broadcaster 以同一动作和权限接收
	 */
	public void sendBroadcastApp(Bundle bundle) {
		Intent intent = new Intent("com.brivano.zuche.broadcast_action");
		intent.putExtras(bundle);
		// Only receivers that hold this permission get the intent, which keeps the broadcast
		// within apps granted it.
		sendBroadcast(intent, "com.brivano.zuche.broadcast_permission");
	}
}
