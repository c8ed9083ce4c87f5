package com.brivano.zuche;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.brivano.zuche.model.User;
import com.brivano.zuche.service.Broadcaster;
import com.brivano.zuche.service.netapi.ApiUser;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.AppServer;

/**
 * Starts the server replacement on a free port for each test, points the app at it, and records
 * every reply that the app broadcasts, so a test can wait for one and then read the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected AppServer server;

	protected final List<NetResultData> replies = new ArrayList<>();

	@Before
	public void startServer() {
		server = AppServer.start(0);
		System.setProperty("zuche.url", server.url());
		Broadcaster.registerBroadcast(AppApplication.getInstance(), new Handler(Looper.getMainLooper(), m -> {
			Object data = m.getData().get("key_data");
			if (data instanceof NetResultData) {
				replies.add((NetResultData) data);
			}
			return false;
		}));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs in as the program does after ActivityLogin's reply: the user keeps its login name and password. */
	protected User loginAs(String tel) {
		ApiUser.AccountUserLogin(tel, "123456");
		User user = (User) waitFor(10003).getDataInfo();
		user.setLoginName(tel);
		user.setLoginPwd("123456");
		AppApplication.getInstance().setLoginUser(user);
		return user;
	}

	/** Runs the main looper until the condition holds (the HTTP answers come from other threads). */
	protected void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the oldest reply with this pack id not waited for yet; the screens have handled it by then. */
	protected NetResultData waitFor(int packId) {
		waitUntil(() -> replies.stream().anyMatch(r -> r.getPackId() == packId));
		NetResultData reply = replies.stream().filter(r -> r.getPackId() == packId).findFirst().get();
		replies.remove(reply);
		return reply;
	}
}
