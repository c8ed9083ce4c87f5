/*
 * Drives the "my" tab of the home screen through Robolectric and checks what each click leads to:
 * the toast text, view visibility, the dialog shown or the activity started. openMyTab sets the
 * shared fields home and my, so every test calls it before using press, started or any lookup on
 * my. press answers the newest alert dialog and lets posted work run, and started takes the next
 * intent the home screen launched. Tests that depend on the account log in first; the update tests
 * depend on the version check that runs when the tab opens.
 */
package com.brivano.zuche.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivano.zuche.AppApplication;
import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.OwnerSteps;
import com.brivano.zuche.R;
import com.brivano.zuche.common.view.crop.CropImageActivity;
import com.brivano.zuche.module.car.CollectManagerActivity;
import com.brivano.zuche.module.order.MyOrderActivity;
import com.brivano.zuche.module.rz.RzGrActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class Page4Test extends AppTestBase {

	/**
	 * Set by openMyTab; started removes the intents this activity launched from its queue, one per
	 * call.
	 */
	private Activity home;
	private View my;

	/**
	 * Builds the tab host, clicks tab_4 and keeps frag_3 as the page under test; the update tests
	 * inspect the dialog straight after this returns, so the waitFor(1001) here is what lets that
	 * check run first.
	 */
	private void openMyTab() {
		home = Robolectric.buildActivity(TabHostManager.class).setup().get();
		home.findViewById(R.id.tab_4).performClick();
		my = home.findViewById(R.id.frag_3);
		waitFor(1001);
	}

	/**
	 * Idling the main looper after the click runs anything the dialog's handler posted, so toasts
	 * and started activities exist before the caller asserts on them.
	 */
	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Consumes one queued intent; with none queued getComponent is called on null and throws, so
	 * call this only after a click that starts an activity.
	 */
	private String started() {
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsTheUserRenamesOpensTheListsAndLogsOut() {
		loginAs("13800000002");
		openMyTab();
		assertEquals(View.VISIBLE, my.findViewById(R.id.login_top_layout).getVisibility());
		assertEquals("李师傅", text(my, R.id.phone));
		assertEquals("VIP1", text(my, R.id.usertype));
		// For a certified account, clicking the user type only shows a toast and starts nothing.
		my.findViewById(R.id.usertype).performClick();
		assertEquals("用户已经实名认证", ShadowToast.getTextOfLatestToast());

		my.findViewById(R.id.phone).performClick();
		// Pressing OK with the name field still empty gives a prompt toast instead of a rename.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("请输入新用户名", ShadowToast.getTextOfLatestToast());
		my.findViewById(R.id.phone).performClick();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("李老板");
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(10041);
		assertEquals("李老板", text(my, R.id.phone));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		my.findViewById(R.id.my_order).performClick();
		assertEquals(MyOrderActivity.class.getName(), started());
		my.findViewById(R.id.sc_layout).performClick();
		assertEquals(CollectManagerActivity.class.getName(), started());

		// Logging out swaps the logged-in header for the logged-out one and also hides the logout
		// button.
		my.findViewById(R.id.logout).performClick();
		waitFor(10006);
		assertEquals(View.GONE, my.findViewById(R.id.login_top_layout).getVisibility());
		assertEquals(View.VISIBLE, my.findViewById(R.id.logout_top_layout).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.logout).getVisibility());
	}

	@Test
	public void uncertifiedUserLogsInAgainAndGetsTheCertificationScreen() {
		// newUser gives an account that is not certified; clicking its type waits on two codes in
		// turn before the certification screen is started.
		newUser("13900000008");
		openMyTab();
		assertEquals("未认证", text(my, R.id.usertype));
		my.findViewById(R.id.usertype).performClick();
		waitFor(10003);
		waitFor(10006);
		assertEquals(RzGrActivity.class.getName(), started());
	}

	/**
	 * NATIVE graphics mode is needed so that compress writes a real PNG and getPixel reads real
	 * pixels from the avatar.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarIsPhotographedCroppedUploadedAndShownRound() throws Exception {
		loginAs("13800000001");
		openMyTab();
		my.findViewById(R.id.user_icon).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Nothing captures a photo here, so the test writes a 640x480 PNG itself to the path the
		// app passed in EXTRA_OUTPUT.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Returning RESULT_OK for the camera intent makes the home screen start the crop screen
		// for that file.
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);

		Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
		CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		cropScreen.findViewById(R.id.btn_done).performClick();
		// The crop screen finishes on its own after done is pressed; its result code and intent
		// are then handed back to home, as the system would do.
		waitUntil(cropScreen::isFinishing);
		shadowOf(home).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
		waitFor(10040);
		waitFor(10039);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// A round avatar from the 640x480 photo is square (width equals height) and its top-left
		// corner lies outside the circle, so that pixel is 0, fully transparent.
		Bitmap shown = ((BitmapDrawable) my.findViewById(R.id.user_icon).getBackground()).getBitmap();
		assertEquals(shown.getWidth(), shown.getHeight());
		assertEquals(0, shown.getPixel(0, 0));
		assertTrue(Files.size(photo.toPath()) > 0);

		// the camera is left without a photo: the last one is not cropped again
		my.findViewById(R.id.user_icon).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		OwnerSteps.cancel(home);
		assertNull(shadowOf(home).getNextStartedActivityForResult());

		// the gallery's picture goes to the same crop screen
		my.findViewById(R.id.user_icon).performClick();
		press(DialogInterface.BUTTON_NEGATIVE);
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery answer carries the photo's file uri as its data, and the crop intent must
		// carry that same uri.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		crop = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(Uri.fromFile(photo), crop.getData());
	}

	/**
	 * No one is logged in here; opening the tab alone brings up the offer for 1.1.0 without any
	 * toast.
	 */
	@Test
	public void newVersionIsOfferedAtStartAndByTheButtonThenDownloadedAndInstalled() throws Exception {
		openMyTab();
		assertNull(ShadowToast.getLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1.0", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		my.findViewById(R.id.update_version_layout).performClick();
		waitFor(1001);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.update_btn).performClick();
		// The install intent appears only once the download has finished, so the test polls for it
		// with waitUntil rather than waiting on a code.
		waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data path points at the downloaded file, whose UTF-8 content is compared
		// whole.
		assertEquals("placeholder apk 1.1.0", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void upToDateIsSaidOnlyWhenAskedAndAFailedCheckSaysSo() {
		// Setting the installed versionCode to 2 makes the offered version no longer newer, so
		// opening the tab shows neither a dialog nor a toast.
		shadowOf(AppApplication.getInstance().getPackageManager())
				.getInternalMutablePackageInfo(AppApplication.getInstance().getPackageName()).versionCode = 2;
		openMyTab();
		assertNull(ShadowToast.getLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		my.findViewById(R.id.update_version_layout).performClick();
		waitFor(1001);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		// With the server stopped, the next manual check ends in the failure toast instead of the
		// up-to-date one.
		server.stop();
		my.findViewById(R.id.update_version_layout).performClick();
		waitFor(1001);
		assertEquals("检查失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareHandsTitleAndTextToTheChooser() {
		openMyTab();
		// Sharing sends only text: the chooser wraps an ACTION_SEND of text/plain with a subject
		// and body and no stream extra.
		my.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("悦途出行", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我们将提供在线租车"));
		assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void helpButtonShowsItsTextInTheExplainDialog() {
		openMyTab();
		// The help button opens the explain dialog, filled with its title and text after the
		// waitFor.
		my.findViewById(R.id.btn1).performClick();
		waitFor(10037);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("保险保障", ((TextView) dialog.findViewById(R.id.btn)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.text)).getText().toString().startsWith("下单时可选择购买租车保险"));
	}
}
