/*
 * Rates a finished trip: the renter books car 2, the owner's scans end the trip, and open starts
 * CommentActivity with the car id. stars reads the five star backgrounds as a p/n string. An empty
 * comment is refused, four stars with text are accepted, the screen closes itself two seconds
 * later and the comment then appears in the car detail; for a cancelled order the comment fails
 * and the screen stays open.
 */
package com.brivano.zuche.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivano.zuche.R;
import com.brivano.zuche.model.Order;
import com.brivano.zuche.service.netapi.ApiCar;
import com.brivano.zuche.service.netapi.ApiUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class CommentActivityTest extends OrderTestBase {

	@Test
	public void aFinishedTripIsRatedWithStarsAndTextWhichThenShowOnTheCarsDetail() {
		loginAs("13800000001");
		Order order = book(2, 1);
		scan("13800000003", order, 0, 1);
		CommentActivity screen = open(order);
		// One star is filled before any click.
		assertEquals("pnnnn", stars(screen));

		screen.findViewById(R.id.submit).performClick();
		assertEquals("评价内容字数不能为空", ShadowToast.getTextOfLatestToast());
		// Clicking the fourth star fills stars one to four.
		screen.findViewById(R.id.love4).performClick();
		assertEquals("ppppn", stars(screen));
		((EditText) screen.findViewById(R.id.comment)).setText("车很干净，车主准时");
		screen.findViewById(R.id.submit).performClick();
		waitFor(10038);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// Right after success the screen is still open; it finishes only once the looper has
		// advanced two seconds.
		assertFalse(screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(screen.isFinishing());

		ApiCar.CarGetDetail(2);
		// The car detail reply's data is parsed as JSON, and its first comment carries the text,
		// the score 4 and the renter's name.
		JSONObject comment = JSON.parseObject(waitFor(10024).getData()).getJSONArray("comment").getJSONObject(0);
		assertEquals("车很干净，车主准时 4 张三", comment.getString("content") + " " + comment.getString("score") + " " + comment.getString("name"));
	}

	@Test
	public void aCancelledOrderIsRefusedAndTheScreenStays() {
		loginAs("13800000001");
		Order order = book(2, 1);
		ApiUser.UserCancelOrder(order.getOrder_id(), "2");
		// A result of 1 confirms the cancellation before the comment screen is opened.
		assertEquals(1, waitFor(10031).getRes());
		CommentActivity screen = open(order);
		screen.findViewById(R.id.love4).performClick();
		((EditText) screen.findViewById(R.id.comment)).setText("车很干净");
		screen.findViewById(R.id.submit).performClick();
		waitFor(10038);
		assertEquals("评价失败!", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(screen.isFinishing());
	}

	/** Opens the comment screen for the order's car, as the orders list does. */
	private static CommentActivity open(Order order) {
		Activity orders = Robolectric.setupActivity(Activity.class);
		CommentActivity.startActivity(orders, order.getCarid());
		return Robolectric.buildActivity(CommentActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
	}

	/** p for a filled star, n for an empty one. */
	private static String stars(Activity a) {
		String s = "";
		for (int id : new int[] { R.id.love1, R.id.love2, R.id.love3, R.id.love4, R.id.love5 }) {
			// Each star is compared by the resource its background was created from, so only the
			// pressed drawable counts as filled.
			s += shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.sys_love_pressed ? "p" : "n";
		}
		return s;
	}
}
