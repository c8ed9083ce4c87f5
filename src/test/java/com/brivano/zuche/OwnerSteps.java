package com.brivano.zuche;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.LocationClient;
import com.brivano.zuche.common.view.crop.CropImageActivity;
import com.brivano.zuche.common.view.pull_refresh_views.PullToRefreshListView;
import com.brivano.zuche.model.Order;
import com.brivano.zuche.model.net.ConOrder;
import com.brivano.zuche.module.map.ItenizdActivity;
import com.brivano.zuche.service.netapi.ApiCar;
import com.brivano.zuche.service.netapi.ApiUser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Map;

import stubserver.AppServer;

/** Steps the owner's-side and certification tests share: accounts and orders made through the app's calls, camera, gallery, crop and map answered as a user would, the tab lists. */
public final class OwnerSteps {

	/** Registers a new account (no certification yet) through the app's calls and logs in with it. */
	public static void newUser(AppTestBase t, String tel) {
		ApiUser.AccountGetPhoneCode(tel);
		t.waitFor(10001);
		ApiUser.AccountUserReg(tel, "123456", t.server.sentCode(tel));
		t.waitFor(10002);
		t.loginAs(tel);
	}

	/** The renter 13800000001 books the car from today + day for one day; the test stays logged in as him. */
	public static Order rent(AppTestBase t, int carid, int day) {
		t.loginAs("13800000001");
		ConOrder con = new ConOrder();
		con.setCuid(1);
		con.setCarid(carid);
		con.setGet_car_dt(LocalDate.now().plusDays(day).toString());
		con.setBack_car_dt(LocalDate.now().plusDays(day + 1).toString());
		con.setIs_doorser("0");
		con.setIs_insurance("0");
		con.setPay_type(1);
		ApiCar.CarOrderSubmit(con);
		return JSON.parseObject(t.waitFor(10029).getData(), Order.class);
	}

	/** Writes the picture (a red 360x240 one when null) to the file as PNG. */
	public static File picture(File file, Bitmap bitmap) throws Exception {
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(360, 240, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.RED);
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Answers the camera intent that the activity started last: the picture is written where it asked. */
	public static File shoot(Activity activity, Bitmap bitmap) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = picture(new File(out.getPath()), bitmap);
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		return file;
	}

	/** Answers the gallery intent that the activity started last with a picture file. */
	public static void pick(Activity activity, File file) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity shadow = shadowOf(activity);
		Intent gallery = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(file, null))));
	}

	/** Runs the crop screen that the activity opened, taps done, and hands its result back. */
	public static void crop(AppTestBase t, Activity activity) {
		ShadowActivity shadow = shadowOf(activity);
		Intent intent = shadow.getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), intent.getComponent().getClassName());
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
		crop.findViewById(R.id.btn_done).performClick();
		t.waitUntil(crop::isFinishing);
		ShadowActivity cropShadow = shadowOf(crop);
		shadow.receiveResult(intent, cropShadow.getResultCode(), cropShadow.getResultIntent());
	}

	/** Copies of a seeded car for its owner, as if an operator had certified more of his cars; ids from 100. */
	public static void copyCar(AppServer server, int carid, int copies) throws Exception {
		Map<Integer, Object> cars = ReflectionHelpers.getField(server, "cars");
		Object car = cars.get(carid);
		for (int k = 0; k < copies; k++) {
			Object copy = ReflectionHelpers.callConstructor(car.getClass());
			for (Field f : car.getClass().getDeclaredFields()) {
				f.setAccessible(true);
				f.set(copy, f.get(car));
			}
			ReflectionHelpers.setField(copy, "carid", 100 + k);
			cars.put(100 + k, copy);
		}
	}

	/** The list of one tab of a three-tab screen (its field mPullRefrshListView1..3). */
	public static ListView list(Activity screen, int tab) {
		return ReflectionHelpers.<PullToRefreshListView>getField(screen, "mPullRefrshListView" + tab).getRefreshableView();
	}

	public static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Row i as the screen's adapter draws it. */
	public static View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** Scrolls to the top, pulls the list down by touch beyond its header and lets go. */
	public static void pullDown(ListView list) {
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		View pull = up(list, PullToRefreshListView.class);
		float[] ys = { 5, 60, 800, 800 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int k = 0; k < 4; k++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, k, actions[k], 50, ys[k], 0));
		}
	}

	/** The nearest ancestor of that class. */
	public static <T> T up(View view, Class<T> type) {
		while (!type.isInstance(view)) {
			view = (View) view.getParent();
		}
		return type.cast(view);
	}

	/** Scrolls to the last row and stops there, which asks the screen for the next page. */
	public static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener")
				.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The map picker that the screen opened: the app has located itself (as the home map does), the user confirms that spot. */
	public static void pickAddress(Activity screen) {
		LocationClient client = new LocationClient(screen);
		client.registerLocationListener(AppApplication.getInstance()::setLocation);
		client.start();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(ItenizdActivity.class.getName(), intent.getComponent().getClassName());
		ItenizdActivity map = Robolectric.buildActivity(ItenizdActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		map.findViewById(R.id.submit).performClick();
	}
}
