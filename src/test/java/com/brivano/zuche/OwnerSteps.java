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
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.brivano.zuche.common.view.crop.CropImageActivity;
import com.brivano.zuche.common.view.pull_refresh_views.PullToRefreshListView;
import com.brivano.zuche.module.map.ItenizdActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import stubserver.AppServer;

/** Steps the owner's-side and certification tests share: camera, gallery, crop and map answered as a user would, the tab lists. */
public final class OwnerSteps {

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

	/** The user backs out of the camera or gallery that the activity started last. */
	public static void cancel(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity shadow = shadowOf(activity);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
	}

	/** Whether the file still holds, byte for byte, the picture that picture(file, null) wrote. */
	public static boolean untouched(File file) throws Exception {
		File fresh = picture(File.createTempFile("fresh", ".png"), null);
		return Arrays.equals(Files.readAllBytes(fresh.toPath()), Files.readAllBytes(file.toPath()));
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

	/** Scrolls to the top, pulls the list down by touch beyond its header and lets go. */
	public static void pullDown(ListView list) {
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		AppTestBase.drag(up(list, PullToRefreshListView.class), 5, 800);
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
		scrollStops(list);
	}

	/** The list stops scrolling where it is (the screen then asks for the next page if its last row shows). */
	public static void scrollStops(ListView list) {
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
