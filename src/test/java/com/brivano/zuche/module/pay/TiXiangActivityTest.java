/*
 * Tests the withdrawal screen opened from the owner centre tab. Each bad amount is refused with
 * its own toast, and an amount the server rejects shows the server's reason. An accepted
 * withdrawal closes the screen, and the centre shows the lower balance after it resumes.
 */
package com.brivano.zuche.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.R;
import com.brivano.zuche.module.main.TabHostManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class TiXiangActivityTest extends AppTestBase {

	/**
	 * Types the amount, taps submit and returns the latest toast. For amounts that go to the
	 * server, the caller waits for the reply and reads the toast again.
	 */
	private static String submit(TiXiangActivity screen, String cash) {
		((EditText) screen.findViewById(R.id.tx_price_et)).setText(cash);
		screen.findViewById(R.id.submit).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void amountsAreCheckedAndAWithdrawalLowersTheBalanceOnTheOwnerCentre() {
		loginAs("13800000003");
		ActivityController<TabHostManager> home = Robolectric.buildActivity(TabHostManager.class).setup();
		waitFor(10035); // the owner centre asks when its view is made and again when it resumes
		waitFor(10035);
		TextView money = home.get().findViewById(R.id.money);
		assertEquals("5600.00元", money.getText().toString());
		home.get().findViewById(R.id.tx_layout).performClick();
		TiXiangActivity screen = Robolectric.buildActivity(TiXiangActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
		waitFor(10035);
		// The screen asks for the balance itself and shows it with a currency sign instead of the
		// centre's suffix.
		assertEquals("¥5600.00", ((TextView) screen.findViewById(R.id.tx_price)).getText().toString());

		// These checks run in order: empty, not above zero (a lone dot counts here), and more than
		// the balance, here 0.01 over 5600.00.
		assertEquals("请输入提现金额", submit(screen, ""));
		assertEquals("提现金额必须大于0", submit(screen, "0"));
		assertEquals("提现金额必须大于0", submit(screen, "."));
		assertEquals("提现金额不能超过余额", submit(screen, "5600.01"));
		// Three decimals get past these checks, so the request goes out and the server's reason
		// appears after the failure prefix.
		submit(screen, "1.005");
		waitFor(10036);
		assertEquals("提现失败：请输入正确的提现金额", ShadowToast.getTextOfLatestToast());

		// After btn2 is tapped, a withdrawal of 600 is accepted by the server and the screen
		// finishes.
		screen.findViewById(R.id.btn2).performClick();
		submit(screen, "600");
		waitFor(10036);
		assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// The resume brings a fresh balance: 5600.00 minus 600 gives 5000.00.
		home.pause().resume();
		waitFor(10035);
		assertEquals("5000.00元", money.getText().toString());
	}
}
