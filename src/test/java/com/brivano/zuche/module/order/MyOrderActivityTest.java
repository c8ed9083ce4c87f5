/*
 * Checks MyOrderActivity, opened from the my tab and directly. Each test sets screen before the
 * helpers pager, list and row use it. A list's getCount includes its pull-down header, so counts
 * run one above the orders shown. The first test checks the row actions on both tabs and a cancel
 * that moves an order between them; the second checks paging by scrolling and reloading by
 * pull-down and by the header button.
 */
package com.brivano.zuche.module.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivano.zuche.R;
import com.brivano.zuche.common.view.pull_refresh_views.PullToRefreshListView;
import com.brivano.zuche.model.Order;
import com.brivano.zuche.module.main.TabHostManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MyOrderActivityTest extends OrderTestBase {

	private MyOrderActivity screen;

	@Test
	public void openedFromTheMyTabItListsBothTabsAndItsRowsCallShowTheCodeCommentOpenAndCancel() {
		loginAs("13800000001");
		Order waiting = book(1, 1);
		Order done = book(2, 1);
		scan("13800000003", done, 0, 1);

		Activity home = Robolectric.buildActivity(TabHostManager.class).setup().get();
		home.findViewById(R.id.tab_4).performClick();
		home.findViewById(R.id.my_order).performClick();
		screen = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		waitFor(10030);
		waitFor(10030);
		assertEquals("我的订单", text(screen.findViewById(R.id.sys_header_middle_title)));
		// With the header counted, 2 means one order on each tab.
		assertEquals(2, list(0).getCount());
		assertEquals(2, list(1).getCount());

		View row = row(0, 0);
		assertEquals("订单编号：" + waiting.getOrder_id(), text(row.findViewById(R.id.order)));
		assertEquals("大众朗逸 13800000002", text(row.findViewById(R.id.text1)) + " " + text(row.findViewById(R.id.tel)));
		row.findViewById(R.id.item4).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:13800000002", call.getAction() + " " + call.getData());
		row.findViewById(R.id.item5).performClick();
		Intent qr = shadowOf(screen).getNextStartedActivity();
		assertEquals(waiting.getCar_code(), ((Order) qr.getSerializableExtra("key_data")).getCar_code());

		screen.findViewById(R.id.textView2).performClick();
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
		View finished = row(1, 0);
		assertEquals("订单编号：" + done.getOrder_id(), text(finished.findViewById(R.id.order)));
		finished.findViewById(R.id.btn).performClick();
		Intent comment = shadowOf(screen).getNextStartedActivity();
		// The comment intent carries the car id, 2, as an int extra.
		assertEquals(CommentActivity.class.getName() + " 2", comment.getComponent().getClassName() + " " + comment.getIntExtra("key_data", 0));
		finished.performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(BackCarActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(done.getOrder_id(), ((Order) detail.getSerializableExtra("key_data")).getOrder_id());

		// Confirming the dialog cancels the waiting order; after both tabs reload, tab 0 holds
		// only its header (count 1) and shows no_data, and tab 1 rises to 3.
		row.findViewById(R.id.btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(10031);
		assertEquals("取消订单成功!", ShadowToast.getTextOfLatestToast());
		waitFor(10030);
		waitFor(10030);
		assertEquals(1, list(0).getCount());
		assertEquals(View.VISIBLE, pager(0).findViewById(R.id.no_data).getVisibility());
		assertEquals(3, list(1).getCount());
	}

	@Test
	public void scrollingToTheEndShowsTheNextPageAndPullingDownOrTheHeaderStartsOver() {
		loginAs("13800000001");
		Order oldest = book(1, 1);
		// Ten more bookings plus the oldest make eleven orders, so page 1 shows ten of them and,
		// with the header, a count of 11.
		for (int i = 1; i <= 10; i++) {
			book(1, 2 * i + 1);
		}
		screen = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		waitFor(10030);
		waitFor(10030);
		ListView list = list(0);
		assertEquals(11, list.getCount());

		// Selecting the last row and idling 100 ms lets the list settle at the bottom, so the drag
		// loads page 2: the oldest order alone, at position 10.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(list, 300, 100);
		waitFor(10030);
		assertEquals(12, list.getCount());
		assertEquals("订单编号：" + oldest.getOrder_id(), text(row(0, 10).findViewById(R.id.order)));

		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Dragging down from the top reloads page 1 (count back to 11); the header button reloads
		// both tabs and gives the same count.
		drag(pager(0).findViewById(R.id.listview), 20, 400);
		waitFor(10030);
		assertEquals(11, list.getCount());
		screen.findViewById(R.id.sys_header_right_layout).performClick();
		waitFor(10030);
		waitFor(10030);
		assertEquals(11, list.getCount());
	}

	/** The tab's page: the pull-to-refresh list and its no-data view. */
	private View pager(int page) {
		return ((ViewPager) screen.findViewById(R.id.view_pager)).getChildAt(page);
	}

	private ListView list(int page) {
		return ((PullToRefreshListView) pager(page).findViewById(R.id.listview)).getRefreshableView();
	}

	/** The row as the list draws it; position 0 of the list is the pull-down header. */
	private View row(int page, int position) {
		return adapterRow(list(page), position);
	}

	/**
	 * Throws ClassCastException if the view is not a TextView.
	 */
	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
