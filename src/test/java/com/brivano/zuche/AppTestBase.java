package com.brivano.zuche;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivano.zuche.model.Order;
import com.brivano.zuche.model.User;
import com.brivano.zuche.model.net.ConOrder;
import com.brivano.zuche.service.Broadcaster;
import com.brivano.zuche.service.netapi.ApiCar;
import com.brivano.zuche.service.netapi.ApiUser;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.AppServer;

/**
 * Starts the server replacement on a free port for each test, points the app at it, and records
 * every reply that the app broadcasts, so a test can wait for one and then read the screen. Also the
 * steps many tests share: accounts and orders made through the app's calls, reading texts and rows,
 * finger gestures.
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

	/** Restarts the server from a changed copy of its seed data (seed.json beside it). */
	protected void reseed(Consumer<JSONObject> change) throws IOException {
		JSONObject seed = JSON.parseObject(Files.readString(Path.of("stubs/server/stubserver/seed.json")));
		change.accept(seed);
		Path file = Files.createTempFile("seed", ".json");
		Files.writeString(file, seed.toJSONString());
		server.stop();
		System.setProperty("stubserver.seed", file.toString());
		server = AppServer.start(0);
		System.clearProperty("stubserver.seed");
		System.setProperty("zuche.url", server.url());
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

	/** Registers a new account (no certification yet) through the app's calls and logs in with it. */
	protected User newUser(String tel) {
		ApiUser.AccountGetPhoneCode(tel);
		waitFor(10001);
		ApiUser.AccountUserReg(tel, "123456", server.sentCode(tel));
		waitFor(10002);
		return loginAs(tel);
	}

	/** The logged-in user books the car for one day, from today + fromDays, through the app's order call (no insurance, no delivery). */
	protected Order book(int carid, int fromDays) {
		ConOrder con = new ConOrder();
		con.setCuid(AppApplication.getInstance().getLoginUser().getCuid());
		con.setCarid(carid);
		con.setGet_car_dt(LocalDate.now().plusDays(fromDays).toString());
		con.setBack_car_dt(LocalDate.now().plusDays(fromDays + 1).toString());
		con.setHire_days("1");
		con.setIs_insurance("0");
		con.setIs_doorser("0");
		ApiCar.CarOrderSubmit(con);
		return JSON.parseObject(waitFor(10029).getData(), Order.class);
	}

	/** The renter 13800000001 books the car (see book); the test stays logged in as him. */
	protected Order rent(int carid, int fromDays) {
		loginAs("13800000001");
		return book(carid, fromDays);
	}

	/** Opens the activity that the manifest names as launcher, as the device's home screen does. */
	protected static Activity launch() throws ClassNotFoundException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(AppApplication.getInstance().getPackageName());
		ResolveInfo info = AppApplication.getInstance().getPackageManager().queryIntentActivities(main, 0).get(0);
		return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
	}

	/** The text of the TextView with that id under the view. */
	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with that id on the screen. */
	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The number of rows of a list, its pull-to-refresh header and footer left out. */
	protected static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Row i as the list's adapter draws it now (a new view, not the one on screen). */
	protected static View adapterRow(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** Row i as it is laid out on screen (it must be visible). */
	protected static View shownRow(ListView list, int i) {
		return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** A tap (down, up) at x, y of the view. */
	protected static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A finger drag on the view (at x 50) from one height to another in 40 moves over a second, lifted a second later so as not to fling. */
	protected static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 40; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 25 * i, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 40, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, toY, 0));
	}
}
