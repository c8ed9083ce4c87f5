/*
 * Tests the online car editor: loading a car, editing prices, switches, restriction day, car type
 * and address, saving, and reading it all back. It also covers the toast given for each empty
 * required field, and a car whose restriction day is 0. open passes the carid and waits for the
 * data reply 10021; the save answers 10022. The picked address is applied when the screen resumes,
 * and only for the car it was picked for.
 */
package com.brivano.zuche.module.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.OwnerSteps;
import com.brivano.zuche.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OnlineEditActivityTest extends AppTestBase {

	private ActivityController<OnlineEditActivity> open(int carid) {
		// key_data carries the carid and key_data_1 is 0, the same extras the manager's online tab
		// sends.
		Intent intent = new Intent().putExtra("key_data", carid).putExtra("key_data_1", 0);
		ActivityController<OnlineEditActivity> c = Robolectric.buildActivity(OnlineEditActivity.class, intent).setup();
		waitFor(10021);
		return c;
	}

	private static void type(OnlineEditActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void loadsEditsAndSavesTheCar() {
		loginAs("13800000002");
		ActivityController<OnlineEditActivity> c = open(1);
		OnlineEditActivity a = c.get();
		assertEquals("128", text(a, R.id.price));
		assertEquals("2000", text(a, R.id.cash_pledge));
		assertEquals("5", text(a, R.id.ser_fee_price));
		// Car 1 starts with auto order on and the restriction switch off.
		assertEquals(View.VISIBLE, a.findViewById(R.id.yes_is_auto_order).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_xx).getVisibility());

		// fields and values are parallel arrays; entry k is typed into field k and checked again
		// after reload.
		int[] fields = { R.id.price, R.id.market_price, R.id.daily_price, R.id.insurance, R.id.cash_pledge, R.id.ser_fee_price, R.id.des };
		String[] values = { "138", "178", "160", "55", "2500", "6", "刚做完保养" };
		for (int k = 0; k < fields.length; k++) {
			type(a, fields[k], values[k]);
		}
		// These clicks flip auto order, full discount and the restriction switch; left_xq opens
		// the weekday list, where position 2 is 星期三.
		a.findViewById(R.id.is_auto_order_layout).performClick();
		a.findViewById(R.id.is_full_discount_layout).performClick();
		a.findViewById(R.id.is_ctrl_layout).performClick();
		a.findViewById(R.id.left_xq).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, 2, 2);
		a.findViewById(R.id.car4).performClick();
		// The address picker's result is applied on resume, so pause and resume come before
		// saving.
		a.findViewById(R.id.address_layout).performClick();
		OwnerSteps.pickAddress(a);
		c.pause().resume();
		// Saving sends 10022, then shows a toast and finishes the editor.
		a.findViewById(R.id.btn).performClick();
		waitFor(10022);
		assertEquals("更新车辆数据成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());

		a = open(1).get();
		for (int k = 0; k < fields.length; k++) {
			assertEquals(values[k], text(a, fields[k]));
		}
		// Auto order was turned off, so its mark is INVISIBLE, while full discount and restriction
		// are on.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.yes_is_auto_order).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.yes_is_full_discount).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.yes_xx).getVisibility());
		assertEquals("星期三", text(a, R.id.xq));
		assertEquals("贵州省贵阳市云岩区中华北路", text(a, R.id.address));
		assertEquals(R.drawable.car4_p, shadowOf(a.findViewById(R.id.car4).getBackground()).getCreatedFromResId());

		loginAs("13800000003");
		ActivityController<OnlineEditActivity> other = open(5);
		other.pause().resume(); // back from the background: the address picked for car 1 is not applied again
		assertEquals("贵州省贵阳市云岩区北京路20号", text(other.get(), R.id.address));
	}

	@Test
	public void eachRequiredFieldIsAskedForBeforeSaving() {
		loginAs("13800000002");
		OnlineEditActivity a = open(1).get();
		// Price appears twice: both empty and "0" are refused, and a description of only a space
		// is refused too.
		int[] fields = { R.id.price, R.id.price, R.id.insurance, R.id.ser_fee_price, R.id.des };
		String[] values = { "", "0", "", "", " " };
		String[] tips = { "请输入车辆日租价格", "请输入车辆日租价格", "请输入租车保险", "请输入送车上门服务费用", "请输入车辆描述" };
		for (int k = 0; k < fields.length; k++) {
			String old = text(a, fields[k]);
			type(a, fields[k], values[k]);
			a.findViewById(R.id.btn).performClick();
			assertEquals(tips[k], ShadowToast.getTextOfLatestToast());
			// The old value is put back, so each case fails only on its own field.
			type(a, fields[k], old);
		}
		// No request was sent, because every save was stopped before reaching the server.
		assertTrue(replies.isEmpty());
	}

	@Test
	public void aCarWithNoRestrictionDayIsBoundWholeAndStartsOnMonday() throws Exception {
		// The server now gives car 1 a ctrl_day of 0.
		reseed(seed -> seed.getJSONArray("cars").getJSONObject(0).put("ctrl_day", 0));
		loginAs("13800000002");
		OnlineEditActivity a = open(1).get();
		// The weekday then shows 星期一, the address is the server's own, and no progress dialog
		// remains.
		assertEquals("星期一", text(a, R.id.xq));
		assertEquals("贵州省贵阳市观山湖区长岭北路8号", text(a, R.id.address));
		assertFalse(a.isShowing());
	}
}
