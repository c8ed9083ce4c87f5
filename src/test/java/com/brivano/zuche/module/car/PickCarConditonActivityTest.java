/*
 * Tests the car search form: dates picked by tapping the month grid, the price range bar, switches
 * and car types, the brand picker, and the query that opens results. The reopened form shows the
 * last conditions again. A second test covers the date rules and the reset button. pickDate and
 * price turn a date or value into a tap position on the custom views. The conditions are kept on
 * the application (getCon).
 */
package com.brivano.zuche.module.car;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brivano.zuche.AppApplication;
import com.brivano.zuche.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class PickCarConditonActivityTest extends CarTestBase {

	/** Opens the date dialog of the row and taps the day on its month grid. */
	private static Dialog pickDate(Activity a, int row, LocalDate day) {
		// The row click opens the date dialog, and idle lets it show.
		a.findViewById(row).performClick();
		idle();
		Dialog dlg = ShadowDialog.getLatestDialog();
		LocalDate now = LocalDate.now();
		// Month difference: from month 12 to month 1 of the next year gives 1·12 + 1 − 12 = 1, so
		// one right arrow.
		int months = (day.getYear() - now.getYear()) * 12 + day.getMonthValue() - now.getMonthValue();
		// Steps by signum: right arrows for future months and left arrows for past ones, none when
		// months is 0.
		for (int i = 0; i != months; i += Integer.signum(months))
			dlg.findViewById(months > 0 ? R.id.iv_right : R.id.iv_left).performClick();
		View grid = dlg.findViewById(R.id.monthDateView);
		// getValue gives Monday=1…Sunday=7, and mod 7 puts Sunday in column 0; if the 1st is a
		// Wednesday (3), day 10 is cell 3 + 9 = 12, which is row 1, column 5.
		int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
		// The weekday header is 30 dp high, but never more than a seventh of the grid; the rest is
		// split into 6 week rows.
		float week = Math.min(30 * grid.getResources().getDisplayMetrics().density, grid.getHeight() / 7f);
		// Taps the middle of the cell, half a column across and half a week row down.
		tap(grid, grid.getWidth() / 7f * (cell % 7 + 0.5f), week + (grid.getHeight() - week) / 6 * (cell / 7 + 0.5f));
		return dlg;
	}

	/** Taps the price bar at value 0..100: the nearer thumb jumps there (the value times 25 is the price). */
	private static void price(Activity a, int value) {
		View bar = a.findViewById(R.id.progressBar);
		// r is 11 dp kept at each end of the bar; value 60 on a 500 px bar at density 1 lands at
		// 11 + 478·0.6 ≈ 297.8 px.
		float r = 11 * bar.getResources().getDisplayMetrics().density;
		tap(bar, r + (bar.getWidth() - 2 * r) * value / 100f, bar.getHeight() / 2f);
	}

	private static int background(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void queryOpensResultsAndTheReopenedFormShowsTheLastConditions() {
		Activity home = home();
		home.findViewById(R.id.gxxc).performClick();
		PickCarConditonActivity form = next(home, PickCarConditonActivity.class);
		idle();
		LocalDate get = LocalDate.now().plusDays(7), back = get.plusDays(2);
		pickDate(form, R.id.qc_layout, get);
		pickDate(form, R.id.hc_layout, back);
		// 60 moves the upper thumb (60·25 = 1500), and then 5 moves the lower thumb (5·25 = 125),
		// giving "125 - 1500".
		price(form, 60);
		price(form, 5);
		form.findViewById(R.id.amt_at).performClick();
		form.findViewById(R.id.distance).performClick();
		form.findViewById(R.id.scfw).performClick();
		form.findViewById(R.id.car2).performClick();
		form.findViewById(R.id.car5).performClick();
		form.findViewById(R.id.pp_layout).performClick();
		CarPPActivity brands = next(form, CarPPActivity.class);
		waitFor(10017);
		waitUntil(() -> ((GridView) brands.findViewById(R.id.gridview)).getChildCount() == 4);
		((GridView) brands.findViewById(R.id.gridview)).getChildAt(1).performClick();
		// The picked brand comes back to the form as reply 10013.
		waitFor(10013);
		assertEquals("丰田", text(form, R.id.pp));
		assertEquals("125 - 1500", text(form, R.id.price_min_max));

		// Query sends the search (10010), finishes the form and starts the results screen.
		form.findViewById(R.id.query).performClick();
		waitFor(10010);
		assertTrue(form.isFinishing());
		PickCarResultActivity results = next(form, PickCarResultActivity.class);
		idle();
		assertEquals("丰田卡罗拉", text(results, R.id.title)); // 丰田汉兰达 is not delivered

		// pick_btn2 reopens the form filled with the last conditions.
		results.findViewById(R.id.pick_btn2).performClick();
		PickCarConditonActivity again = next(results, PickCarConditonActivity.class);
		idle();
		assertEquals(get.toString(), text(again, R.id.qc_time));
		assertEquals(back.toString(), text(again, R.id.hc_time));
		assertEquals("125 - 1500", text(again, R.id.price_min_max));
		assertEquals("丰田", text(again, R.id.pp));
		// The selected AT button shows white text.
		assertEquals(Color.WHITE, ((TextView) again.findViewById(R.id.amt_at)).getCurrentTextColor());
		assertEquals(R.drawable.switch_pressed, background(again, R.id.distance));
		assertEquals(R.drawable.switch_pressed, background(again, R.id.scfw));
		assertEquals(R.drawable.car2_p, background(again, R.id.car2));
		// car3 was not picked, so it keeps its normal background.
		assertEquals(R.drawable.car3_n, background(again, R.id.car3));
		assertEquals(R.drawable.car5_p, background(again, R.id.car5));

		// the top of the bar means no upper limit; the open results screen shows the new query (no delivered SUV)
		price(again, 100);
		// At the top end of the bar the label shows only the lower limit.
		assertEquals("大于 125", text(again, R.id.price_min_max));
		// Tapping car2 again deselects it, which leaves the type string ",5,".
		again.findViewById(R.id.car2).performClick();
		again.findViewById(R.id.query).performClick();
		waitFor(10010);
		// -1 is stored as the upper price when there is no limit.
		assertEquals(-1, AppApplication.getInstance().getCon().getPrice_end());
		assertEquals(",5,", AppApplication.getInstance().getCon().getCar_type());
		// Both the form and the old results screen finish, and the new results screen is started
		// from the old one.
		assertTrue(again.isFinishing() && results.isFinishing());
		idle();
		PickCarResultActivity fresh = next(results, PickCarResultActivity.class);
		idle();
		assertEquals(View.VISIBLE, fresh.findViewById(R.id.no_data_tip).getVisibility());
	}

	@Test
	public void datesMustBeFromTodayWithinAWeekAndReturnAfterPickUpAndResetClearsTheForm() {
		Activity home = home();
		home.findViewById(R.id.gxxc).performClick();
		PickCarConditonActivity form = next(home, PickCarConditonActivity.class);
		idle();
		assertEquals("不限", text(form, R.id.price_min_max));
		LocalDate today = LocalDate.now();
		// Yesterday is refused with a toast, and the dialog stays open for another pick.
		Dialog dlg = pickDate(form, R.id.qc_layout, today.minusDays(1));
		assertEquals("选择时间不能小于今天", ShadowToast.getTextOfLatestToast());
		assertTrue(dlg.isShowing());
		// Eight days ahead is beyond the 7-day limit, so the pick-up field stays empty.
		pickDate(form, R.id.qc_layout, today.plusDays(8));
		assertEquals("取车时间不能超过7天", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(form, R.id.qc_time));
		// Today is accepted, and the dialog closes.
		assertFalse(pickDate(form, R.id.qc_layout, today).isShowing());

		form.findViewById(R.id.query).performClick();
		// A query without a return date is refused.
		assertEquals("请选择还车时间", ShadowToast.getTextOfLatestToast());
		pickDate(form, R.id.hc_layout, today);
		form.findViewById(R.id.query).performClick();
		// A return on the pick-up day itself is refused, and the form stays open.
		assertEquals("还车时间不能小于取车时间", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		price(form, 40);
		// The header's right button resets the form: price back to 不限 and both dates cleared.
		form.findViewById(R.id.sys_header_right_layout).performClick();
		idle();
		assertEquals("不限", text(form, R.id.price_min_max));
		assertEquals("", text(form, R.id.qc_time));
		assertEquals("", text(form, R.id.hc_time));
	}
}
