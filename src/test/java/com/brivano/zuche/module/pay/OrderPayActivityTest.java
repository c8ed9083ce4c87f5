/*
 * Runs the payment screen with a hand-built ConOrder, the way the order form would pass it, and
 * checks the submitted order against the server's order list. open logs in as the renter and
 * builds the screen from the intent recorded on a bare Activity. PayClient.setPaidForTests decides
 * whether the payment step reports success. The @After hook sets it back to false, so each test
 * here ends with it unpaid.
 */
package com.brivano.zuche.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.R;
import com.brivano.zuche.model.net.ConOrder;
import com.brivano.zuche.service.netapi.ApiUser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import billing.PayClient;

public class OrderPayActivityTest extends AppTestBase {

	/** Opens payment with the order that the order form passes on: car 1, two days, insurance. */
	private OrderPayActivity open(int fromToday) {
		loginAs("13800000001");
		ConOrder con = new ConOrder();
		con.setCuid(1);
		con.setCarid(1);
		// fromToday shifts both dates together. Return is always two days after pick-up, which
		// matches hire_days, and a negative value puts pick-up in the past.
		con.setGet_car_dt(LocalDate.now().plusDays(fromToday).toString());
		con.setBack_car_dt(LocalDate.now().plusDays(fromToday + 2).toString());
		con.setHire_days("2");
		con.setIs_insurance("1");
		con.setIs_doorser("0");
		con.setSer_km("0.0");
		con.setTotal_fee("2306.0");
		con.setRemark("");
		Activity form = Robolectric.setupActivity(Activity.class);
		OrderPayActivity.startActivity(form, con);
		return Robolectric.buildActivity(OrderPayActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
	}

	@After
	public void unpaid() {
		PayClient.setPaidForTests(false);
	}

	@Test
	public void weChatPaymentSubmitsTheOrderWhichStaysUnpaidInTheRentersList() {
		// Pick-up is tomorrow and return is in three days, which the subject line shows as the
		// date range followed by two days.
		OrderPayActivity pay = open(1);
		assertEquals(LocalDate.now().plusDays(1) + " 至 " + LocalDate.now().plusDays(3) + "，共2天", text(pay, R.id.product_subject));
		assertEquals("¥2306.0", text(pay, R.id.product_price));
		// zfb_switch starts pressed. Tapping wx_layout moves the pressed drawable to wx_switch and
		// sets zfb_switch back to normal.
		assertEquals(R.drawable.switch_pressed, shadowOf(pay.findViewById(R.id.zfb_switch).getBackground()).getCreatedFromResId());
		pay.findViewById(R.id.wx_layout).performClick();
		assertEquals(R.drawable.switch_pressed, shadowOf(pay.findViewById(R.id.wx_switch).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.switch_normal, shadowOf(pay.findViewById(R.id.zfb_switch).getBackground()).getCreatedFromResId());

		pay.findViewById(R.id.pay).performClick();
		// The submit reply carries the new order id. Idling the main looper runs the work posted
		// to the main thread, after which the tip and toast report the order as submitted but
		// unpaid, and the screen stays open.
		String orderId = JSON.parseObject(waitFor(10029).getData()).getString("order_id");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("支付未完成", text(pay, R.id.tip));
		assertEquals("订单已提交，尚未支付", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());

		// The list returned here holds only the new order, with status 1, pay type 2 and the fee
		// formatted to two decimals (2306.0 becomes 2306.00).
		ApiUser.UserGetOrderList(1, 2, 1);
		JSONArray inProgress = JSON.parseArray(waitFor(10030).getData());
		assertEquals(1, inProgress.size());
		assertEquals(orderId, inProgress.getJSONObject(0).getString("order_id"));
		assertEquals("1", inProgress.getJSONObject(0).getString("order_status"));
		assertEquals("2", inProgress.getJSONObject(0).getString("pay_type"));
		assertEquals("2306.00", inProgress.getJSONObject(0).getString("total_fee"));
	}

	@Test
	public void refusedOrderShowsTheServersReasonAndAPaidOrderClosesTheScreen() {
		// With pick-up a day in the past, the server refuses the order. Its reason follows the
		// failure prefix in the toast, and the tip stays empty.
		OrderPayActivity pay = open(-1);
		pay.findViewById(R.id.pay).performClick();
		waitFor(10029);
		assertEquals("提交订单失败：取车时间不能早于今天", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(pay, R.id.tip));

		// With PayClient switched to paid, a fresh screen for tomorrow ends with the success toast
		// and the screen finishing.
		PayClient.setPaidForTests(true);
		pay = open(1);
		pay.findViewById(R.id.pay).performClick();
		waitFor(10029);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
	}
}
