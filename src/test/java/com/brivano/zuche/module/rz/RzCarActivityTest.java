/*
 * Walks the car-certification form. Each submit must stop at the first missing item with its own
 * toast, and the test then checks the server's refusals and its acceptance. Photos come in through
 * the OwnerSteps camera, gallery and crop helpers. The field a holds the activity that submit,
 * refusal, item and photo act on, so each test sets it before calling them. NATIVE graphics mode
 * makes Robolectric run real bitmap code, which the decoded crop-ratio check uses.
 */
package com.brivano.zuche.module.rz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.OwnerSteps;
import com.brivano.zuche.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RzCarActivityTest extends AppTestBase {

	private RzCarActivity a;

	private String submit() {
		a.findViewById(R.id.btn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Sets the plate, submits and waits for the reply. A refusal comes back as an alert dialog,
	 * and its message is returned.
	 */
	private String refusal(String plate) {
		((EditText) a.findViewById(R.id.car_num)).setText(plate);
		a.findViewById(R.id.btn).performClick();
		waitFor(10018);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Clicks the row at index in the list of the latest alert dialog.
	 */
	private static void item(int index) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, index, index);
	}

	/** Photo from the camera (and the crop screen for the car photos), or from the gallery. */
	private File photo(int id, boolean camera) throws Exception {
		// The slot's click opens a dialog in which the positive button chooses the camera and the
		// negative button the gallery.
		a.findViewById(id).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
				.getButton(camera ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		// A gallery pick reads a cache file named after the view id. A camera shot replaces it
		// with the file that shoot returns.
		File file = new File(a.getCacheDir(), id + ".png");
		if (camera) {
			file = OwnerSteps.shoot(a, null);
		} else {
			OwnerSteps.pick(a, file);
		}
		// Only the two driving-card slots skip the crop step; every car slot goes through it.
		if (id != R.id.drivecard0_path && id != R.id.drivecard1_path) {
			OwnerSteps.crop(this, a);
		}
		// A gallery file must be left unchanged by the screen; camera files are not checked.
		assertTrue(camera || OwnerSteps.untouched(file));
		return file;
	}

	@Test
	public void aCarIsCertifiedOrRefusedInTheServersWords() throws Exception {
		loginAs("13800000001");
		ActivityController<RzCarActivity> c = Robolectric.buildActivity(RzCarActivity.class).setup();
		a = c.get();
		// With nothing filled in, the first check is for the driving card's front page.
		assertEquals("请上传行驶证(正页)", submit());
		photo(R.id.drivecard0_path, true);
		photo(R.id.drivecard1_path, false);
		assertEquals("请上传第1张车身照片", submit());
		// A cropped camera car photo has a width-to-height ratio of 1.8 within 0.02; for example,
		// 900 by 500 passes.
		Bitmap cropped = BitmapFactory.decodeFile(photo(R.id.car0_path, true).getPath());
		assertEquals(1.8, cropped.getWidth() / (double) cropped.getHeight(), 0.02);
		photo(R.id.car1_path, false);
		photo(R.id.car2_path, true);
		photo(R.id.car3_path, false);
		assertEquals("请选择车辆品牌", submit());

		// Brand, series and model are three list dialogs in a row. Each is loaded by a request
		// before its item 0 is clicked, and the last two choices fill set and model.
		a.findViewById(R.id.set).performClick();
		for (int level = 0; level < 3; level++) {
			waitFor(10017);
			item(0);
		}
		assertEquals("朗逸", ((TextView) a.findViewById(R.id.set)).getText().toString());
		assertEquals("2017款 1.6L 自动舒适版", ((TextView) a.findViewById(R.id.model)).getText().toString());
		((EditText) a.findViewById(R.id.car_num)).setText("贵A1234");
		// A plate of six characters is refused; the seven-character plate set next passes.
		assertEquals("请输入车牌号", submit());
		((EditText) a.findViewById(R.id.car_num)).setText("贵A12345");
		// Once is_doorser_layout is turned on, the door-service fee becomes required, as the next
		// toast shows.
		a.findViewById(R.id.at).performClick();
		a.findViewById(R.id.is_doorser_layout).performClick();
		assertEquals("请输入送车上门服务费用", submit());
		((EditText) a.findViewById(R.id.is_doorser_price)).setText("5");
		a.findViewById(R.id.is_ctrl_layout).performClick();
		// left_xq opens a list dialog, answered with item 2, before the form asks for the pick-up
		// point.
		a.findViewById(R.id.left_xq).performClick();
		item(2);
		assertEquals("请选择提车坐标", submit());
		a.findViewById(R.id.address_layout).performClick();
		OwnerSteps.pickAddress(a);
		// After the pause and resume the chosen address is in place, so the next missing item is
		// the description.
		c.pause().resume();
		assertEquals("请输入车辆描述", submit());
		((EditText) a.findViewById(R.id.des)).setText("一手车，车况好");

		// The server refuses a plate that is already certified. A new plate is accepted, and the
		// form then shows its under-review layout.
		assertEquals("该车辆已通过认证，如需重新认证请在<车辆管理>模块中删除该车辆。", refusal("贵A12345"));
		((EditText) a.findViewById(R.id.car_num)).setText("贵A20001");
		a.findViewById(R.id.btn).performClick();
		waitFor(10018);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.shz_layout).getVisibility());
		// While a car is under review, the same plate and another plate are each refused with a
		// different reason. A second owner who already has a certified car is refused too.
		assertEquals("该车辆正在审核中，不能重复提交车辆认证。", refusal("贵A20001"));
		assertEquals("你有车辆正在审核中，不能提交车辆认证", refusal("贵A20002"));
		loginAs("13800000002");
		assertEquals("你已经审核认证通过一辆车，不能再进行车辆认证，如果需要替换车辆，请在<车辆管理>模块中删除已有车辆。", refusal("贵A20003"));
	}

	/** Taps the photo slot, chooses the camera and backs out of it. */
	private void cancelCamera(int id) {
		a.findViewById(id).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		OwnerSteps.cancel(a);
	}

	@Test
	public void aCancelledCameraKeepsTheDrivingCardAndCropsNothing() throws Exception {
		loginAs("13800000001");
		a = Robolectric.buildActivity(RzCarActivity.class).setup().get();
		photo(R.id.drivecard0_path, true);
		// The background after the first shot must be the very same object after a second,
		// cancelled attempt.
		Drawable shown = a.findViewById(R.id.drivecard0_path).getBackground();
		cancelCamera(R.id.drivecard0_path);
		assertSame(shown, a.findViewById(R.id.drivecard0_path).getBackground());
		cancelCamera(R.id.car0_path);
		// A cancelled camera on a car slot must start no activity for a result, so nothing is
		// cropped.
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	@Test
	public void aNewBrandWhoseSeriesListIsLeftDropsTheOldSeriesAndModel() throws Exception {
		loginAs("13800000001");
		a = Robolectric.buildActivity(RzCarActivity.class).setup().get();
		// Series and model are first chosen from item 0 at each level. The brand is then changed
		// to item 1, and its series list is dismissed with the negative button.
		a.findViewById(R.id.set).performClick();
		for (int level = 0; level < 3; level++) {
			waitFor(10017);
			item(0);
		}
		a.findViewById(R.id.set).performClick();
		waitFor(10017);
		item(1);
		waitFor(10017);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Opening model now requests a fresh list whose first entry belongs to the new brand,
		// which shows that the old series was dropped.
		a.findViewById(R.id.model).performClick();
		waitFor(10017);
		assertEquals("卡罗拉", ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().getAdapter().getItem(0));
	}
}
