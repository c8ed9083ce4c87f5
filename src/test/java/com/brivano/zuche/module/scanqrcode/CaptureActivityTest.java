/*
 * Exercises the owner's scanning screen. A shot without a QR code shows a retry tip, and two shots
 * of the order's code each post a scan and move the order on, after which the owner centre counts
 * it as finished. A second test calls CaptureActivity.decode directly on an image made by
 * QrcodeActivity.encode.
 */
package com.brivano.zuche.module.scanqrcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.OwnerSteps;
import com.brivano.zuche.R;
import com.brivano.zuche.model.Order;
import com.brivano.zuche.module.main.TabHostManager;
import com.brivano.zuche.module.order.QrcodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest extends AppTestBase {

	@Test
	public void theRentersQrCodeIsScannedAndTheOrderMovesOn() throws Exception {
		Order order = rent(1, 1);
		loginAs("13800000002");
		ActivityController<TabHostManager> home = Robolectric.buildActivity(TabHostManager.class).setup();
		waitFor(10035); // the owner centre asks when its view is made and again when it resumes
		waitFor(10035);
		home.get().findViewById(R.id.item_layout2).performClick();
		// The scan screen is built from the intent recorded by the click on item_layout2.
		CaptureActivity screen = Robolectric.buildActivity(CaptureActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
		TextView tip = screen.findViewById(R.id.tip);

		// A null image from shoot gives nothing to read, so the tip asks for a new scan.
		OwnerSteps.shoot(screen, null);
		assertEquals("未识别到二维码，请重新扫描", tip.getText().toString());

		// Two rounds with the same code: the tip first shows the decoded code, then the success
		// text once the scan reply arrives.
		for (int step = 0; step < 2; step++) {
			screen.findViewById(R.id.btn).performClick();
			OwnerSteps.shoot(screen, QrcodeActivity.encode(order.getCar_code(), 300));
			assertEquals("取还车代码：" + order.getCar_code(), tip.getText().toString());
			waitFor(10033);
			assertEquals("扫码成功，订单已更新", tip.getText().toString());
		}
		home.pause().resume();
		waitFor(10035);
		// After both rounds, the centre counts zero orders in progress and one in history.
		assertEquals("我的订单：0", ((TextView) home.get().findViewById(R.id.ing_num)).getText().toString());
		assertEquals("历史订单：1", ((TextView) home.get().findViewById(R.id.finished_num)).getText().toString());
	}

	@Test
	public void aCodeThatTheFinderPatternsMisleadIsStillRead() throws Exception {
		// the detector alone gives up on this clean image of 940615 with a FormatException
		assertEquals("940615", CaptureActivity.decode(QrcodeActivity.encode("940615", 300)));
	}
}
