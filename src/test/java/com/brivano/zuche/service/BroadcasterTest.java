/*
 * Checks that logout clears the user in AppApplication, keeps the saved login name, blanks the
 * saved password and delivers one NetResultData to a Handler registered with Broadcaster. After
 * unregistering, a further request delivers nothing.
 */
package com.brivano.zuche.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivano.zuche.AppApplication;
import com.brivano.zuche.model.User;
import com.brivano.zuche.service.netapi.ApiUser;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BroadcasterTest {

	@Test
	public void logoutClearsTheUserAndReachesRegisteredHandlersOnly() {
		AppApplication app = AppApplication.getInstance();
		User user = new User();
		user.setLoginName("13800000001");
		user.setLoginPwd("secret");
		app.setLoginUser(user);
		List<NetResultData> got = new ArrayList<>();
		// The callback keeps the NetResultData each message carries under key_data, so the list's
		// size counts deliveries.
		Handler handler = new Handler(Looper.getMainLooper(), (Message m) -> got.add((NetResultData) m.getData().get("key_data")));
		Broadcaster receiver = Broadcaster.registerBroadcast(app, handler);

		ApiUser.AccountUserLogout();
		// Work posted to Robolectric's main looper runs only when the looper is idled, so
		// deliveries are counted after this call.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(app.isLogin());
		assertEquals(1, got.size());
		assertEquals(10006, got.get(0).getPackId());
		// Logout keeps the saved login name but stores an empty password.
		assertEquals("13800000001", app.sp().getString("login_name"));
		assertEquals("", app.sp().getString("login_pwd"));

		Broadcaster.unRegisterBroadcast(app, receiver);
		ApiUser.updateUserLocation();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.size());
		assertNull(app.getLoginUser());
	}
}
