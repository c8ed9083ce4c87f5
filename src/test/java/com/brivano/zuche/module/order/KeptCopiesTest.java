/*
 * Books two orders and finishes one, then checks MyOrderActivity_bk and CopyOfOrderDetailActivity.
 * The list copy is resolved by explicit class name, opened, and its rows on both tabs are checked
 * along with what their clicks start. The detail copy is started with the waiting order and its
 * header checked. row reads the first adapter row of a tab's list.
 */
package com.brivano.zuche.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brivano.zuche.R;
import com.brivano.zuche.common.view.pull_refresh_views.PullToRefreshListView;
import com.brivano.zuche.model.Order;

import org.junit.Test;
import org.robolectric.Robolectric;

/** MyOrderActivity_bk and CopyOfOrderDetailActivity: kept copies that nothing starts. */
public class KeptCopiesTest extends OrderTestBase {

	@Test
	public void bothAreRegisteredOpenAndShowWhatTheyBind() {
		loginAs("13800000001");
		Order waiting = book(1, 1);
		Order done = book(2, 1);
		scan("13800000003", done, 0, 1);

		// The intent names package and class explicitly, so resolveActivity is non-null only if
		// the manifest declares the activity.
		Intent copy = new Intent(Intent.ACTION_VIEW).setClassName("com.brivano.zuche", MyOrderActivity_bk.class.getName());
		assertNotNull(copy.resolveActivity(Robolectric.setupActivity(Activity.class).getPackageManager()));
		MyOrderActivity_bk bk = Robolectric.buildActivity(MyOrderActivity_bk.class, copy).setup().get();
		waitFor(10030);
		waitFor(10030);
		View row = row(bk, 0);
		assertEquals("订单编号：" + waiting.getOrder_id() + " 大众朗逸", text(row, R.id.order) + " " + text(row, R.id.text1));
		// The waiting order's row hides its button; on the finished row the button starts the
		// comment screen and a tap on the row starts BackCarActivity.
		assertEquals(View.GONE, row.findViewById(R.id.btn).getVisibility());
		View finished = row(bk, 1);
		assertEquals("订单编号：" + done.getOrder_id(), text(finished, R.id.order));
		finished.findViewById(R.id.btn).performClick();
		assertEquals(CommentActivity.class.getName(), shadowOf(bk).getNextStartedActivity().getComponent().getClassName());
		finished.performClick();
		assertEquals(BackCarActivity.class.getName(), shadowOf(bk).getNextStartedActivity().getComponent().getClassName());

		Activity host = Robolectric.setupActivity(Activity.class);
		CopyOfOrderDetailActivity.startActivity(host, waiting);
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertNotNull(detail.resolveActivity(host.getPackageManager()));
		CopyOfOrderDetailActivity copyOf = Robolectric.buildActivity(CopyOfOrderDetailActivity.class, detail).setup().get();
		// The title is looked up through the decor view, and isShown then checks that it is
		// actually on screen.
		assertEquals("我的订单", text(copyOf.getWindow().getDecorView(), R.id.sys_header_middle_title));
		assertTrue(copyOf.findViewById(R.id.sys_header_middle_title).isShown());
	}

	/** The first row of a tab's list (position 0 is the pull-down header). */
	private static View row(Activity a, int page) {
		// Pages are read as the pager's children by index, 0 for the first tab and 1 for the
		// second.
		View pageView = ((ViewPager) a.findViewById(R.id.view_pager)).getChildAt(page);
		return adapterRow(((PullToRefreshListView) pageView.findViewById(R.id.listview)).getRefreshableView(), 0);
	}
}
