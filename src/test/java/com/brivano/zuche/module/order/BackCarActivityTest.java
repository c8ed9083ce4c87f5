/*
 * Plays the renter's side of BackCarActivity. open starts it the way a list screen does, through
 * startActivity(list, order, false), builds it from the captured intent and waits for its detail
 * load; book and scan come from OrderTestBase. texts joins several text views with "|" so one
 * assertion covers a whole row of fields.
 */
package com.brivano.zuche.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivano.zuche.R;
import com.brivano.zuche.model.Order;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class BackCarActivityTest extends OrderTestBase {

	private ActivityController<BackCarActivity> open(Order order) {
		// A plain activity is the caller, so the intent that startActivity builds can be read from
		// its shadow.
		Activity list = Robolectric.setupActivity(Activity.class);
		BackCarActivity.startActivity(list, order, false);
		ActivityController<BackCarActivity> c = Robolectric.buildActivity(BackCarActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		waitFor(10034);
		return c;
	}

	@Test
	public void theRenterSeesTheOrderCallsTheOwnerShowsTheCodeAndCancelsBeforePickUp() {
		loginAs("13800000001");
		Order order = book(1, 1);
		BackCarActivity screen = open(order).get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.header).getVisibility());
		// The trip runs from tomorrow to the day after, shown as ISO dates with the dashes turned
		// into slashes, so yyyy-MM-dd becomes yyyy/MM/dd.
		String get = LocalDate.now().plusDays(1).toString().replace("-", "/"), back = LocalDate.now().plusDays(2).toString().replace("-", "/");
		assertEquals("订单编号：" + order.getOrder_id() + "|大众朗逸|家用型 自动|128|贵州省贵阳市观山湖区长岭北路8号|" + get + "-" + back
				+ "|车主联系电话|13800000002", texts(screen, R.id.order, R.id.text1, R.id.text2, R.id.price, R.id.address, R.id.date, R.id.cz_tip, R.id.tel));
		assertEquals(View.GONE, screen.findViewById(R.id.code_layout).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.use).getVisibility());

		screen.findViewById(R.id.item4).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		// The call goes to the owner's number shown in the tel field.
		assertEquals(Intent.ACTION_CALL + " tel:13800000002", call.getAction() + " " + call.getData());
		screen.findViewById(R.id.item5).performClick();
		Intent qr = shadowOf(screen).getNextStartedActivity();
		assertEquals(QrcodeActivity.class.getName(), qr.getComponent().getClassName());
		assertEquals(order.getCar_code(), ((Order) qr.getSerializableExtra("key_data")).getCar_code());

		// Before pick-up, cancelling succeeds and the screen finishes itself.
		screen.findViewById(R.id.btn).performClick();
		waitFor(10031);
		assertEquals("取消订单成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void afterPickUpTheOrderShowsInUseAndCannotBeCancelled() {
		loginAs("13800000001");
		Order order = book(1, 1);
		ActivityController<BackCarActivity> c = open(order);
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.btn).getVisibility());
		// After the owner scans, pause and resume reload the detail, which now shows the in-use
		// view, and cancelling is refused with a toast.
		scan("13800000002", order, 0);
		c.pause().resume();
		waitFor(10034);
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.use).getVisibility());
		c.get().findViewById(R.id.btn).performClick();
		assertEquals("车辆已取车，不能取消订单", ShadowToast.getTextOfLatestToast());

		// Changing the order's statuses locally and opening it again hides the cancel button and
		// tip and shows the in-use view.
		order.setCar_status(1);
		order.setOrder_status("3");
		BackCarActivity again = open(order).get();
		assertEquals(View.GONE, again.findViewById(R.id.btn).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.tip).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.use).getVisibility());
	}

	/**
	 * The separator is added only from the second item on, so ids a, b, c give "a|b|c"; an id that
	 * is not a TextView throws ClassCastException.
	 */
	private static String texts(Activity a, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(s.length() > 0 ? "|" : "").append(((TextView) a.findViewById(id)).getText());
		}
		return s.toString();
	}
}
