/*
 * Drives the owner tab in three cases. Users who are not owners see a chooser. The certification
 * buttons check login and real-name status before opening either certification screen. The owner
 * view shows balance, order counts, links, renaming and a new avatar. Native graphics mode lets
 * the avatar's pixels be read back. open() builds a new home screen each time and keeps it, so
 * that started() reads what that screen launched.
 */
package com.brivano.zuche.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.OwnerSteps;
import com.brivano.zuche.R;
import com.brivano.zuche.module.car.CarManagerActivity;
import com.brivano.zuche.module.order.OrderManagerActivity;
import com.brivano.zuche.module.rz.RzCarActivity;
import com.brivano.zuche.module.rz.RzQyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Page3Test extends AppTestBase {

	private TabHostManager home;

	/**
	 * Rebuilds the home activity on each call, so started() reads from the one opened last.
	 */
	private View open() {
		home = Robolectric.buildActivity(TabHostManager.class).setup().get();
		home.findViewById(R.id.tab_3).performClick();
		return home.findViewById(R.id.frag_2);
	}

	/**
	 * Each call consumes one started intent, so it is called once per click.
	 */
	private String started() {
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void chooserExplainsTheTypesAndCertifiesAfterLoggingInAgain() {
		loginAs("13800000001");
		View page = open();
		// A renter who is not an owner sees view1 and a zero balance.
		assertEquals(View.VISIBLE, page.findViewById(R.id.view1).getVisibility());
		assertEquals("0.00元", text(page, R.id.money));

		page.findViewById(R.id.item2).performClick();
		waitFor(10037);
		AlertDialog help = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("企业车主", ((TextView) help.findViewById(R.id.btn)).getText().toString());
		assertTrue(((TextView) help.findViewById(R.id.text)).getText().toString().contains("营业执照"));

		// Each button waits for a user check before it starts a screen: btn1 leads to car
		// certification and btn2 to company certification.
		page.findViewById(R.id.btn1).performClick();
		waitFor(10003);
		assertEquals(RzCarActivity.class.getName(), started());
		page.findViewById(R.id.btn2).performClick();
		waitFor(10003);
		assertEquals(RzQyActivity.class.getName(), started());
	}

	@Test
	public void certificationNeedsALoginAndARealName() {
		View page = open();
		page.findViewById(R.id.btn1).performClick();
		// Without a login the click only shows a toast.
		assertEquals("请先登录用户", ShadowToast.getTextOfLatestToast());

		// A new user without a real-name check gets an alert, and no screen is started.
		newUser("13900000009");
		page.findViewById(R.id.btn1).performClick();
		waitFor(10003);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("该用户未实名认证"));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void ownerSeesBalanceAndOrdersRenamesAndChangesAvatar() throws Exception {
		// One order is placed on the owner's car before the owner logs in, and the balance and
		// order counts below come after it.
		rent(1, 1);
		loginAs("13800000002");
		View page = open();
		waitFor(10035); // asked when the view is made and again when it resumes
		waitFor(10035);
		assertEquals(View.VISIBLE, page.findViewById(R.id.view2).getVisibility());
		assertEquals("李师傅", text(page, R.id.name));
		assertEquals("1280.00元", text(page, R.id.money));
		assertEquals("我的订单：1", text(page, R.id.ing_num));
		assertEquals("历史订单：0", text(page, R.id.finished_num));

		// Each link starts one screen, and started() consumes that intent so the next check sees
		// the next one.
		int[] links = { R.id.item_layout1, R.id.item_layout3, R.id.all_add };
		Class<?>[] screens = { OrderManagerActivity.class, CarManagerActivity.class, RzCarActivity.class };
		for (int k = 0; k < links.length; k++) {
			page.findViewById(links[k]).performClick();
			assertEquals(screens[k].getName(), started());
		}

		page.findViewById(R.id.name).performClick();
		AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("李老板");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(10041);
		assertEquals("李老板", text(page, R.id.name));

		page.findViewById(R.id.user_icon).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A solid blue 300×300 bitmap is handed in as the photo, and OwnerSteps completes the crop
		// before the reply is awaited.
		Bitmap blue = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		OwnerSteps.shoot(home, blue);
		OwnerSteps.crop(this, home);
		waitFor(10039);
		Bitmap icon = ((BitmapDrawable) page.findViewById(R.id.user_icon).getBackground()).getBitmap();
		// The centre pixel must stay close to pure blue after cropping and scaling: blue above 240
		// and red below 16, which leaves room for rounding.
		int middle = icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
		assertTrue(Color.blue(middle) > 240 && Color.red(middle) < 16);
	}
}
