package com.brivano.zuche.module.car;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.module.main.TabHostManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Opens screens the way the app joins them: home first, then whatever a click started. */
public abstract class CarTestBase extends AppTestBase {

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private final List<ActivityController<?>> opened = new ArrayList<>();

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	protected Activity home() {
		Activity home = open(TabHostManager.class, null);
		waitFor(10005);
		waitFor(10009);
		return home;
	}

	/** Leaves the screen: finished and destroyed, as Android does (Robolectric keeps a finished one alive). */
	protected void close(Activity a) {
		a.finish();
		destroyFinished();
	}

	private void destroyFinished() {
		for (ActivityController<?> c : opened)
			if (c.get().isFinishing() && !c.get().isDestroyed())
				c.pause().stop().destroy();
	}

	/**
	 * Builds the screen that was started next, checking its class. Screens that finished are
	 * destroyed first (with their receivers).
	 */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		destroyFinished();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** Restarts the server with n more online cars in 贵阳: copies of car 2 (carid 101..), each about 1 km further north. */
	protected void moreCars(int n) throws IOException {
		reseed(seed -> {
			JSONArray cars = seed.getJSONArray("cars");
			for (int i = 1; i <= n; i++) {
				JSONObject car = (JSONObject) cars.getJSONObject(1).clone();
				car.put("carid", 100 + i);
				car.put("lat", 26.64 + 0.01 * i);
				cars.add(car);
			}
		});
	}
}
