/*
 * Covers the login screen reached from the My tab: the password eye toggle, a successful login
 * that updates the tab, the remember-password box, and the refusals made locally and by the
 * server. typeAndLogIn builds the screen from a given intent, fills both fields and taps login. It
 * is public static so ActivityRegisterTest can reuse it, and callers wait for the replies
 * themselves.
 */
package com.brivano.zuche.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.brivano.zuche.AppApplication;
import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.R;
import com.brivano.zuche.module.main.TabHostManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivityLoginTest extends AppTestBase {

	public static ActivityLogin typeAndLogIn(Intent intent, String tel, String pwd) {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
		((EditText) login.findViewById(R.id.login_user)).setText(tel);
		((EditText) login.findViewById(R.id.pwd_user)).setText(pwd);
		login.findViewById(R.id.login_login).performClick();
		return login;
	}

	@Test
	public void logsInFromTheMyTabAndFillsThePasswordNextTimeOnlyWhileRemembered() {
		Activity home = Robolectric.buildActivity(TabHostManager.class).setup().get();
		View my = home.findViewById(R.id.frag_3);
		my.findViewById(R.id.login_btn).performClick();
		// The My tab's login button must start ActivityLogin, and the recorded intent is then used
		// to build it.
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityLogin.class.getName(), open.getComponent().getClassName());

		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, open).setup().get();
		EditText pwd = login.findViewById(R.id.pwd_user);
		// The eye switches between plain-text and password input types, so a second click brings
		// the password type back.
		login.findViewById(R.id.pwd_eye).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT, pwd.getInputType());
		login.findViewById(R.id.pwd_eye).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
		// Ticking jzmm before this login turns remembering on.
		login.findViewById(R.id.jzmm).performClick();
		((EditText) login.findViewById(R.id.login_user)).setText("13800000001");
		pwd.setText("123456");
		login.findViewById(R.id.login_login).performClick();
		// Both replies are awaited before the checks. The same 10006 reply also follows each
		// logout below.
		waitFor(10003);
		waitFor(10006);
		assertTrue(login.isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// Once logged in, login_top_layout shows, logout_top_layout hides, and the phone view
		// shows the user's name.
		assertEquals(View.VISIBLE, my.findViewById(R.id.login_top_layout).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.logout_top_layout).getVisibility());
		assertEquals("张三", text(my, R.id.phone));

		// remembered: both fields come back; forgetting it keeps only the phone for next time
		my.findViewById(R.id.logout).performClick();
		waitFor(10006);
		login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		assertEquals("13800000001", text(login, R.id.login_user));
		assertEquals("123456", text(login, R.id.pwd_user));
		// This second jzmm click on the refilled screen is the forgetting step, and the login
		// reply is awaited before logging out.
		login.findViewById(R.id.jzmm).performClick();
		login.findViewById(R.id.login_login).performClick();
		waitFor(10003);
		my.findViewById(R.id.logout).performClick();
		waitFor(10006);
		login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		assertEquals("13800000001", text(login, R.id.login_user));
		assertEquals("", text(login, R.id.pwd_user));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() {
		// The empty phone is checked before the password, so each case gets its own toast.
		ActivityLogin login = typeAndLogIn(new Intent(), "", "123456");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		typeAndLogIn(new Intent(), "13800000001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		// A wrong password reaches the server. Its refusal keeps the screen open and leaves the
		// app logged out.
		login = typeAndLogIn(new Intent(), "13800000001", "654321");
		waitFor(10003);
		assertEquals("用户名或密码错误!", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(AppApplication.getInstance().isLogin());
	}
}
