/*
 * Drives the owner's order-management screen with Robolectric: orders are rented, the owner logs
 * in, and the three list tabs are checked as code scans move each order on. The helper open builds
 * the screen and waits out its list loads. The helper scan posts a code and waits for the reply,
 * so every assertion runs only after the matching responses have arrived.
 */
package com.brivano.zuche.module.order;

import static com.brivano.zuche.OwnerSteps.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.OwnerSteps;
import com.brivano.zuche.R;
import com.brivano.zuche.model.Order;
import com.brivano.zuche.service.netapi.ApiUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

public class OrderManagerActivityTest extends AppTestBase {

	/**
	 * Sets the activity up, then waits out the three list loads, so callers get lists that are
	 * already filled.
	 */
	private OrderManagerActivity open() {
		OrderManagerActivity screen = Robolectric.buildActivity(OrderManagerActivity.class).setup().get();
		reloaded();
		return screen;
	}

	private void reloaded() {
		// Three waits on the same reply code, one for each of the lists read below through
		// list(screen, 1..3).
		for (int k = 0; k < 3; k++) {
			waitFor(10030);
		}
	}

	/**
	 * Posts the order's code as the owner who is logged in, without going through the capture
	 * screen. Unlike OrderTestBase.scan, it keeps the current login and takes a single status.
	 */
	private void scan(String status, Order order) {
		ApiUser.UserScan2Code(status, order.getCar_code());
		waitFor(10033);
	}

	@Test
	public void ordersMoveThroughTheTabsAndAreRemindedDeletedAndCleared() {
		// Three rentals are made; a is the first of them.
		Order a = rent(1, 1), b = rent(1, 3), c = rent(1, 5);
		loginAs("13800000002");
		OrderManagerActivity screen = open();
		ListView waiting = list(screen, 1), picked = list(screen, 2), returned = list(screen, 3);
		assertEquals(3, rows(waiting));
		// The first waiting row's button offers a pick-up reminder. Tapping it, and then the
		// header's right button, each end with the success toast.
		assertEquals("提醒取车", ((TextView) adapterRow(waiting, 0).findViewById(R.id.btn)).getText().toString());
		adapterRow(waiting, 0).findViewById(R.id.btn).performClick();
		waitFor(10032);
		assertEquals("提醒成功", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.sys_header_right_layout).performClick();
		waitFor(10032);
		assertEquals("提醒成功", ShadowToast.getTextOfLatestToast());

		// Row 2 holds a, the earliest rental, so the waiting list shows the newest rental first.
		// Opening that row passes the order and a true key_data_1 flag to the detail screen.
		adapterRow(waiting, 2).findViewById(R.id.layout).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(a.getOrder_id(), ((Order) detail.getSerializableExtra("key_data")).getOrder_id());
		assertTrue(detail.getBooleanExtra("key_data_1", false));

		// All three orders are picked up, then a and b are returned. That leaves c picked up and a
		// and b returned.
		for (Order o : new Order[] { a, b, c }) {
			scan("0", o);
		}
		scan("1", a);
		scan("1", b);
		// Each tab is pulled down and its reload is awaited before the next one, so the counts
		// below come from fresh loads.
		OwnerSteps.pullDown(waiting);
		waitFor(10030);
		OwnerSteps.pullDown(picked);
		waitFor(10030);
		OwnerSteps.pullDown(returned);
		waitFor(10030);
		assertEquals(0, rows(waiting));
		assertEquals(1, rows(picked));
		adapterRow(picked, 0).findViewById(R.id.btn).performClick();
		waitFor(10032);
		assertEquals("提醒成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, rows(returned));

		// Deleting the first returned order waits for its reply and then for all three lists to
		// reload, which leaves one returned row.
		adapterRow(returned, 0).findViewById(R.id.btn).performClick();
		waitFor(10042);
		reloaded();
		assertEquals(1, rows(returned));
		// After textView3 is tapped, the header button reads clear. Tapping it empties the
		// returned list while the picked-up order stays.
		screen.findViewById(R.id.textView3).performClick();
		assertEquals("清空", ((TextView) screen.findViewById(R.id.sys_header_right_btn_tv)).getText().toString());
		screen.findViewById(R.id.sys_header_right_layout).performClick();
		waitFor(10042);
		reloaded();
		assertEquals(0, rows(returned));
		assertEquals(1, rows(picked));
	}

	@Test
	public void reloadingAfterADeleteDoesNotRepeatRows() {
		// Twelve rentals are made. done holds the last one, which is then picked up and returned.
		Order done = null;
		for (int day = 1; day <= 12; day++) {
			done = rent(1, day);
		}
		loginAs("13800000002");
		scan("0", done);
		scan("1", done);
		OrderManagerActivity screen = open();
		ListView waiting = list(screen, 1);
		// The first load shows ten rows, and scrolling to the end loads one more, so the eleven
		// waiting orders come in two loads.
		assertEquals(10, rows(waiting));
		OwnerSteps.scrollToEnd(waiting);
		waitFor(10030);
		assertEquals(11, rows(waiting));

		// Deleting from the returned list reloads every list. The set then catches any order id
		// that shows twice in the waiting list. Adapter positions 1 to rows(waiting) are read, so
		// position 0 is never among them.
		adapterRow(list(screen, 3), 0).findViewById(R.id.btn).performClick();
		waitFor(10042);
		reloaded();
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < rows(waiting); i++) {
			assertTrue(ids.add(((Order) waiting.getAdapter().getItem(i + 1)).getOrder_id()));
		}
	}
}
