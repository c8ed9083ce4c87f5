/*
 * Covers the register screen in the two modes it opens in: registering a new number, which logs in
 * and fills the My tab, and resetting a forgotten password, after which only the new password logs
 * in. submit types the phone, can ask for a code and read it from the server's record of sent
 * codes, then fills in code and password and taps register. Callers wait for the replies that
 * follow.
 */
package com.brivano.zuche.module.user;

import static com.brivano.zuche.module.user.ActivityLoginTest.typeAndLogIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brivano.zuche.AppApplication;
import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.R;
import com.brivano.zuche.module.main.TabHostManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ActivityRegisterTest extends AppTestBase {

	private ActivityRegister open(Intent intent) {
		return Robolectric.buildActivity(ActivityRegister.class, intent).setup().get();
	}

	/** Asks for a code, then submits the form. */
	private void submit(ActivityRegister screen, String tel, String code, String pwd) {
		((EditText) screen.findViewById(R.id.login_user)).setText(tel);
		// A null code means asking for a real one. Any other value, even an empty one, is typed as
		// given, which the refusal cases use.
		if (code == null) {
			screen.findViewById(R.id.code_tip).performClick();
			waitFor(10001);
			code = server.sentCode(tel);
		}
		((EditText) screen.findViewById(R.id.code)).setText(code);
		((EditText) screen.findViewById(R.id.pwd_user)).setText(pwd);
		screen.findViewById(R.id.register).performClick();
	}

	@Test
	public void registersFromTheMyTabAndIsLoggedIn() {
		Activity home = Robolectric.buildActivity(TabHostManager.class).setup().get();
		View my = home.findViewById(R.id.frag_3);
		my.findViewById(R.id.register_btn).performClick();
		ActivityRegister screen = open(shadowOf(home).getNextStartedActivity());
		assertEquals("注册", text(screen, R.id.register));

		submit(screen, "13900000009", null, "abcdef");
		// Right after the code is sent, the countdown shows 59 seconds left.
		assertEquals("已发送(59s)", text(screen, R.id.code_tip));
		waitFor(10002);
		waitFor(10003);
		// Two seconds of main-looper time must pass before the screen reports finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(screen.isFinishing());
		assertEquals("13900000009", AppApplication.getInstance().getLoginUser().getTel());
		assertEquals("13900000009", text(my, R.id.phone));
		assertEquals("未认证", text(my, R.id.usertype));
	}

	@Test
	public void emptyFieldsAShortPasswordAndAWrongCodeAreRefused() {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		login.findViewById(R.id.login_register).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		// The register link passes key_data 0. The default of -1 makes a missing extra fail this
		// check.
		assertEquals(0, intent.getIntExtra("key_data", -1));
		ActivityRegister screen = open(intent);
		screen.findViewById(R.id.code_tip).performClick();
		// Asking for a code without a phone is refused, as is each submit below that lacks a phone
		// or a code, or has a password of three characters against the minimum of six.
		assertEquals("请输入手机号码!", ShadowToast.getTextOfLatestToast());
		submit(screen, "", "1", "abcdef");
		assertEquals("请输入手机号码!", ShadowToast.getTextOfLatestToast());
		submit(screen, "13900000009", "", "abcdef");
		assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
		submit(screen, "13900000009", "1", "abc");
		assertEquals("密码格式错误，长度至少6位!", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.login_user)).setText("1391234");
		// A seven-digit number is refused by the server, and a second later the code button still
		// shows the same text, so no countdown started.
		screen.findViewById(R.id.code_tip).performClick();
		waitFor(10001);
		assertEquals("发送验证码失败!", ShadowToast.getTextOfLatestToast());
		String ask = text(screen, R.id.code_tip);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ask, text(screen, R.id.code_tip)); // no countdown

		// A real code is requested, but the wrong code x is submitted. The server's refusal shows
		// and nobody is logged in.
		screen.findViewById(R.id.code_tip).performClick();
		waitFor(10001);
		submit(screen, "13900000009", "x", "abcdef");
		waitFor(10002);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isShowing());
		assertFalse(AppApplication.getInstance().isLogin());
	}

	@Test
	public void forgottenPasswordIsResetWithACode() {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		login.findViewById(R.id.wjmm).performClick();
		ActivityRegister screen = open(shadowOf(login).getNextStartedActivity());
		// In reset mode the button reads reset and btn_text is hidden.
		assertEquals("重置", text(screen, R.id.register));
		assertEquals(View.GONE, screen.findViewById(R.id.btn_text).getVisibility());

		// The password changes from 123456 to 654321. The old password is then refused and the new
		// one accepted.
		submit(screen, "13800000001", null, "654321");
		waitFor(10004);
		assertTrue(screen.isFinishing());

		typeAndLogIn(new Intent(), "13800000001", "123456");
		waitFor(10003);
		assertEquals("用户名或密码错误!", ShadowToast.getTextOfLatestToast());
		typeAndLogIn(new Intent(), "13800000001", "654321");
		waitFor(10003);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}
}
