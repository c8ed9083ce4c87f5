/*
 * Login screen: it prefills the name and password fields from stored preferences, checks the typed
 * values on the login click, starts the login request, and reads the reply in handleMessage by
 * pack id. A 10003 reply with res 1 stores the returned User, with the typed credentials on it, as
 * the app's login user, broadcasts a NetResultData with pack id 10006 and closes the screen. The
 * app-wide show-login flag is set in onCreate and cleared in onDestroy, and onResume closes the
 * screen whenever the app already reports a login.
 */
package com.brivano.zuche.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.brivano.zuche.AppApplication;
import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.model.User;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.service.Broadcaster;
import com.brivano.zuche.service.netapi.ApiUser;
import com.brivano.zuche.service.netapi.utils.NetResultData;

public class ActivityLogin extends ActivityBase {

	private String mName, mPwd;
	private boolean mShowPwd = false;
	/**
	 * Set just before the login request and cleared on the first 10003 reply, so a 10003 reply
	 * this screen did not ask for is ignored.
	 */
	private boolean mMyTask = false; // 是否是我发起的请求

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_login);
		AppApplication.getInstance().setShowLogin(true);
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so a login completed while another activity was on
		// top also closes this one.
		if (app.isLogin()) {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppApplication.getInstance().setShowLogin(false);
	}

	public void initView() {
	}

	public void initListener() {
		final EditText etName = (EditText) findViewById(R.id.login_user);
		final EditText etPwd = (EditText) findViewById(R.id.pwd_user);
		// Empty strings are the defaults, so without stored values the fields start blank.
		mName = AppApplication.getInstance().sp().getString("login_name", "");
		etName.setText(mName);
		mPwd = AppApplication.getInstance().sp().getString("login_pwd", "");
		etPwd.setText(mPwd);

		Button loginBtn = (Button) findViewById(R.id.login_login);
		loginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both values are trimmed and kept in the fields because handleMessage copies
				// mName and mPwd onto the returned User.
				mName = etName.getText().toString().trim();
				if (StringUtils.isEmpty(mName)) {
					toast(getResources().getString(R.string.login_user_hint));
					return;
				}
				mPwd = etPwd.getText().toString().trim();
				if (StringUtils.isEmpty(mPwd)) {
					toast(getResources().getString(R.string.login_pwd_hint));
					return;
				}
				// 登陆
				AppApplication.getInstance().initDeviceToken();
				show("登录中...");
				mMyTask = true;
				ApiUser.AccountUserLogin(mName, mPwd);
			}
		});

		findViewById(R.id.pwd_eye).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mShowPwd) {
					// The plain text class shows the characters, and adding the password variation
					// hides them again.
					etPwd.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}
				Editable etable = etPwd.getText();
				// Changing the input type can move the caret, so it is put back at the end of the
				// text.
				Selection.setSelection(etable, etable.length());
				mShowPwd = mShowPwd ? false : true;
			}
		});

		findViewById(R.id.login_register).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityLogin.this, ActivityRegister.class);
				// The register screen reads this extra: 0 gives the registration form, and the 1
				// sent below gives the password reset form.
				intent.putExtra("key_data", 0);
				startActivity(intent);
			}
		});

		findViewById(R.id.wjmm).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityLogin.this, ActivityRegister.class);
				intent.putExtra("key_data", 1);
				startActivity(intent);
			}
		});

		final ImageView tv = (ImageView) findViewById(R.id.jzmm);
		boolean isRemember = AppApplication.getInstance().sp().getBoolean("remember_pwd", false);
		tv.setBackgroundResource(isRemember ? R.drawable.login_remember_pwd : R.drawable.login_forget_pwd);
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isRemember = false;
				// Flips the stored remember_pwd flag and redraws the icon to match; in this class
				// the flag is read only here and at setup.
				if (!AppApplication.getInstance().sp().getBoolean("remember_pwd", false)) {
					isRemember = true;
				}
				AppApplication.getInstance().sp().setData("remember_pwd", isRemember);
				tv.setBackgroundResource(isRemember ? R.drawable.login_remember_pwd : R.drawable.login_forget_pwd);
			}
		});
	}

	@Override
	protected boolean handleMessage(Message msg) {
		try {
			Bundle b = msg.getData();
			if (b != null) {
				// A message without a NetResultData under key_data throws here, and the catch
				// below swallows it.
				NetResultData nd = (NetResultData) b.get("key_data");
				switch (nd.getPackId()) {
				case 10003:
					if (mMyTask) {
						mMyTask = false; // 接受请求
						String msgStr = "";
						if (nd.getRes() == 1) {
							User user = (User) nd.getDataInfo();
							user.setLoginName(mName);
							user.setLoginPwd(mPwd);
							AppApplication.getInstance().setLoginUser(user);
							msgStr = "登录成功";
							NetResultData rd = new NetResultData();
							rd.setPackId(10006);
							Broadcaster.onSendData(rd);
							// The toast and dismiss below still run after finish, because finish
							// only schedules the close.
							finish();
						} else {
							msgStr = "用户名或密码错误!";
						}
						toast(msgStr, nd.getLocalMessage());
						dismiss();
					}
					break;

				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always false, whatever the pack id.
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
