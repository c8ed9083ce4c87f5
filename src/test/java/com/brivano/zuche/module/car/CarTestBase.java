package com.brivano.zuche.module.car;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.module.main.TabHostManager;

import org.robolectric.Robolectric;

/** Opens screens the way the app joins them: home first, then whatever a click started. */
public abstract class CarTestBase extends AppTestBase {

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected Activity home() {
		Activity home = Robolectric.buildActivity(TabHostManager.class).setup().get();
		waitFor(10005);
		waitFor(10009);
		return home;
	}

	/** Builds the screen that from last started, checking its class. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A tap (down, up) at x, y of the view. */
	protected static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
