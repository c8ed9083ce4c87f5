/*
 * Registration and password-reset screen, chosen by the key_data extra (1 means reset, anything
 * else means register). The code button asks for an SMS code and, on a 10001 reply with local
 * status 1, starts a countdown kept in num that blocks new requests. The submit button validates
 * phone, code and password and sends either a register or a reset request. After a successful
 * 10002 reply it logs in with the same tel and pwd, and the 10003 reply stores the User,
 * broadcasts pack 10006 and closes the screen two seconds later; a successful 10004 reply closes
 * it at once.
 */
package com.brivano.zuche.module.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivano.zuche.AppApplication;
import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.model.User;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.service.Broadcaster;
import com.brivano.zuche.service.netapi.ApiUser;
import com.brivano.zuche.service.netapi.utils.NetResultData;

public class ActivityRegister extends ActivityBase {

	private int type = 0;
	private EditText mName, mPwd, mCode;
	private TextView mCodeBtn;
	private boolean mShowPwd = false;
	/**
	 * Seconds left in the code countdown; 0 means a new code may be requested.
	 */
	private int num = 0;
	/**
	 * Kept from the last submit, so the automatic login after registration and the stored User use
	 * the same values.
	 */
	private String tel, pwd;
	private Handler mTimerHandler = new Handler();
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// Trace: with num at 60, the first run shows 59s and reposts; the run that brings num
			// to 0 restores the button text, so the label counts 59 down to 1.
			num--;
			if (num > 0) {
				mCodeBtn.setText("已发送(" + num + "s)");
				// Dropping any pending run first keeps a single chain of ticks.
				mTimerHandler.removeCallbacks(mRunnable);
				mTimerHandler.postDelayed(mRunnable, 1000);
			} else {
				num = 0;
				mCodeBtn.setText("获取验证码");
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_register);
		type = getIntent().getIntExtra("key_data", 0);
		((TextView) findViewById(R.id.btn_text))
				.setText(Html.fromHtml("注册代表你<u><font color='#c7d54c'>《同意用户协议》</font></u>"));
		initView();
	}

	@Override
	public void onDestroy() {
		// Stops the countdown so no tick touches the views after the screen is gone.
		mTimerHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}

	public void initView() {
		mName = (EditText) findViewById(R.id.login_user);
		mPwd = (EditText) findViewById(R.id.pwd_user);
		mCode = (EditText) findViewById(R.id.code);
		mCodeBtn = (TextView) findViewById(R.id.code_tip);
		mCodeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the countdown runs, a second code request is refused.
				if (num > 0) {
					toast("验证码已发送，如果未收到验证码请60s后再次点击获取。");
					return;
				}
				// This is a local variable, so requesting a code does not set the tel field.
				String tel = mName.getText().toString().trim();
				if (StringUtils.isEmpty(tel)) {
					toast("请输入手机号码!");
					return;
				} else {
					show();
					ApiUser.AccountGetPhoneCode(tel);
					return;
				}
			}
		});
		Button register = (Button) findViewById(R.id.register);
		if (type == 1) {
			register.setText("重置");
			((TextView) findViewById(R.id.btn_text)).setVisibility(View.GONE);
		} else {
			register.setText("注册");
		}
		register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tel = mName.getText().toString().trim();
				if (StringUtils.isEmpty(tel)) {
					toast("请输入手机号码!");
					return;
				}
				String code = mCode.getText().toString().trim();
				if (StringUtils.isEmpty(code)) {
					toast("请输入验证码!");
					return;
				}
				pwd = mPwd.getText().toString().trim();
				// A password needs at least 6 characters after trimming, so "12345" is refused.
				if (StringUtils.isEmpty(pwd) || pwd.trim().length() < 6) {
					toast("密码格式错误，长度至少6位!");
					return;
				}
				if (type == 1) {
					show("重置密码中...");
					ApiUser.AccountUserAlterPwd(tel, pwd, code);
				} else {
					show("注册中...");
					ApiUser.AccountUserReg(tel, pwd, code);
				}
			}
		});

		findViewById(R.id.pwd_eye).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mShowPwd) {
					mPwd.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					mPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				}
				Editable etable = mPwd.getText();
				Selection.setSelection(etable, etable.length());
				mShowPwd = mShowPwd ? false : true;
			}
		});
	}

	@Override
	protected boolean handleMessage(Message msg) {
		try {
			Bundle b = msg.getData();
			if (b != null) {
				NetResultData nd = (NetResultData) b
						.get("key_data");
				String msgStr = "";
				switch (nd.getPackId()) {
				case 10001:
					// This case checks getLocalStatus, while the other cases check getRes.
					if (nd.getLocalStatus() == 1) {
						num = 60;
						mTimerHandler.removeCallbacks(mRunnable);
						// A delay of 0 makes the first tick run right away, which moves the label
						// to 59s.
						mTimerHandler.postDelayed(mRunnable, 0);
						msgStr = "发送验证码成功，请注意查收。";
					} else {
						msgStr = "发送验证码失败!";
					}
					toast(msgStr, nd.getLocalMessage());
					dismiss();
					break;
				case 10002:
					if (nd.getRes() == 1) {
						// The progress dialog stays open through the automatic login, and the
						// 10003 branch dismisses it.
						ApiUser.AccountUserLogin(tel, pwd);
					} else {
						dismiss();
					}
					toast(nd.getLocalMessage());
					break;
				// No flag guards this case, so any 10003 reply that reaches this screen is
				// handled.
				case 10003:
					if (nd.getRes() == 1) {
						User user = (User) nd.getDataInfo();
						user.setLoginName(tel);
						user.setLoginPwd(pwd);
						AppApplication.getInstance().setLoginUser(user);
						msgStr = "登录成功";
						NetResultData rd = new NetResultData();
						rd.setPackId(10006);
						Broadcaster.onSendData(rd);
					} else {
						msgStr = "自动登录失败，请手动登录";
					}
					toast(msgStr, nd.getLocalMessage());
					// Waits 2000 ms so the toast can be read before the dialog closes and the
					// screen finishes, whatever the login result.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							dismiss();
							finish();
						}
					}, 2000);
					break;
				case 10004:
					if (nd.getRes() == 1) {
						finish();
					}
					toast(nd.getLocalMessage());
					dismiss();
					break;
				}
			}
		} catch (Exception e) {
		}
		// The empty catch drops any exception, such as a missing key_data payload, and the method
		// returns false in every case.
		return false;
	}
}
