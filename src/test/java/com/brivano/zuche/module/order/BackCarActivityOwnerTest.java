/*
 * Plays the owner's side of an order: rent books the car, the owner logs in, opens his order list
 * and taps the first row of tab 1, and BackCarActivity is built from the intent that tap started.
 * enter types a code, submits it and returns the newest toast. A wrong code fails, the renter's
 * code then marks pick-up and then return, and a further entry is refused.
 */
package com.brivano.zuche.module.order;

import static com.brivano.zuche.OwnerSteps.list;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.OwnerSteps;
import com.brivano.zuche.R;
import com.brivano.zuche.model.Order;
import com.brivano.zuche.module.scanqrcode.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BackCarActivityOwnerTest extends AppTestBase {

	/**
	 * The returned toast is only the reply when the check is local; after a request is sent the
	 * callers wait for its code and read the toast again.
	 */
	private String enter(BackCarActivity screen, String code) {
		((EditText) screen.findViewById(R.id.code)).setText(code);
		screen.findViewById(R.id.submit).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void theRentersCodeMovesTheOrderToPickedUpThenReturned() {
		Order order = rent(1, 1);
		loginAs("13800000002");
		OrderManagerActivity orders = Robolectric.buildActivity(OrderManagerActivity.class).setup().get();
		// The order list loads three times on opening, one wait for each.
		for (int k = 0; k < 3; k++) {
			waitFor(10030);
		}
		adapterRow(list(orders, 1), 0).findViewById(R.id.layout).performClick();
		BackCarActivity screen = Robolectric.buildActivity(BackCarActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
		waitFor(10034);
		assertEquals("租客联系电话", ((TextView) screen.findViewById(R.id.cz_tip)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.btn).getVisibility());

		// A lone space counts as an empty code and is refused without a request.
		assertEquals("请输入取/还车代码", enter(screen, " "));
		enter(screen, "12345");
		waitFor(10033);
		assertEquals("操作失败", ShadowToast.getTextOfLatestToast());

		enter(screen, order.getCar_code());
		waitFor(10033);
		assertEquals("用户取车成功", ShadowToast.getTextOfLatestToast());
		waitFor(10034);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.use).getVisibility());
		// After pick-up, pulling both tabs down moves the order from tab 1 to tab 2.
		OwnerSteps.pullDown(list(orders, 1));
		waitFor(10030);
		OwnerSteps.pullDown(list(orders, 2));
		waitFor(10030);
		assertEquals(0, rows(list(orders, 1)));
		assertEquals(1, rows(list(orders, 2)));

		enter(screen, order.getCar_code());
		waitFor(10033);
		assertEquals("用户还车成功", ShadowToast.getTextOfLatestToast());
		waitFor(10034);
		assertEquals(View.GONE, screen.findViewById(R.id.use).getVisibility());
		assertEquals("用户已还车，不能重复操作", enter(screen, order.getCar_code()));

		// For the owner, item5 opens the QR scanner rather than the code screen.
		screen.findViewById(R.id.item5).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
