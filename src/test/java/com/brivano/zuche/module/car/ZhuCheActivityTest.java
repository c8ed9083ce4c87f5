/*
 * Exercises the rental order form for car 1 as a logged-in renter. The renter picks dates by
 * tapping the month grid, switches on insurance and door delivery, chooses a delivery point on the
 * map screen, and sends the order to the payment screen. Setup fetches car 1 through the API and
 * starts the form from a plain activity. It keeps the controller so the test can pause and resume
 * the form, as on returning from another screen. The first test traces one total through each
 * change. The second test checks that each refused input leaves no started activity.
 */
package com.brivano.zuche.module.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.R;
import com.brivano.zuche.common.view.datepicker.MonthDateView;
import com.brivano.zuche.model.CarDetail;
import com.brivano.zuche.model.net.ConOnlineEdit;
import com.brivano.zuche.model.net.ConOrder;
import com.brivano.zuche.module.map.ItenizdActivity;
import com.brivano.zuche.module.pay.OrderPayActivity;
import com.brivano.zuche.service.netapi.ApiBase;
import com.brivano.zuche.service.netapi.ApiCar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;

public class ZhuCheActivityTest extends AppTestBase {

	/**
	 * Kept so that pause().resume() can replay a return from the map screen.
	 */
	private ActivityController<ZhuCheActivity> zc;
	private ZhuCheActivity screen;
	/**
	 * Taken once, so every pick and every expected date string in a test uses the same day.
	 */
	private final LocalDate today = LocalDate.now();

	/** A certified renter opens the order form from car 1's detail. */
	@Before
	public void openForm() {
		loginAs("13800000001");
		ApiCar.CarGetDetail(1);
		// The detail reply's data holds the car under the "car" key; it is parsed into the object
		// that startActivity takes.
		CarDetail car = ApiBase.toJavaObject(JSON.parseObject(waitFor(10024).getData()).getJSONObject("car"), CarDetail.class);
		Activity detail = Robolectric.setupActivity(Activity.class);
		ZhuCheActivity.startActivity(detail, car);
		// Building the form from the intent that the plain activity started makes the car reach it
		// through that intent, as it does when started by another screen.
		zc = Robolectric.buildActivity(ZhuCheActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
		screen = zc.get();
	}

	@Test
	public void datesInsuranceDeliveryAndRemarkGiveTheTotalAndSubmitOpensPayment() throws Exception {
		// 128 is the car's price per day; the totals below change by the price times the days,
		// plus the extras.
		assertEquals("¥128", text(R.id.zj_price));
		assertEquals("(5元/km)", text(R.id.sm));
		// Picking one and three days ahead counts as 2 days, the difference and not an inclusive
		// count.
		pick(R.id.qc_layout, today.plusDays(1));
		pick(R.id.hc_layout, today.plusDays(3));
		assertEquals("2天", text(R.id.day));
		// 2256 is 2 days at ¥128 (256) plus 2000. That 2000 does not change with the price, the
		// days or the extras anywhere in this test.
		assertEquals("合计：¥2256.0", text(R.id.total_price));
		// Insurance adds 50: 2256 becomes 2306.
		screen.findViewById(R.id.bx_switch).performClick();
		assertEquals("合计：¥2306.0", text(R.id.total_price));

		screen.findViewById(R.id.scsm_switch).performClick();
		screen.findViewById(R.id.address_layout).performClick();
		Intent map = shadowOf(screen).getNextStartedActivity();
		ItenizdActivity picker = Robolectric.buildActivity(ItenizdActivity.class, map).setup().get();
		BaiduMap baiduMap = ((MapView) picker.findViewById(R.id.bmapView)).getMap();
		// The listener that the picker registered is private in BaiduMap, so it is read by
		// reflection and called with a fixed point.
		Field click = BaiduMap.class.getDeclaredField("onMapClickListener");
		click.setAccessible(true);
		((BaiduMap.OnMapClickListener) click.get(baiduMap)).onMapClick(new LatLng(26.647, 106.630));
		// Runs whatever the tap posted to the main thread before the picker is submitted.
		shadowOf(Looper.getMainLooper()).idle();
		picker.findViewById(R.id.submit).performClick();
		// The form shows the chosen address only after a pause and resume, as on returning from
		// the map screen.
		zc.pause().resume();
		assertEquals("贵州省贵阳市云岩区中华北路", text(R.id.address));
		assertEquals("(送车距离0.75km)", text(R.id.distance));
		// 0.75 km at 5 per km adds 3.75: 2306 becomes 2309.75.
		assertEquals("合计：¥2309.75", text(R.id.total_price));
		((EditText) screen.findViewById(R.id.remark)).setText("下午三点到");

		// The owner lowers the price meanwhile. A refresh from the header reloads the car and
		// counts the total again; the dates shown stay the ones submitted.
		loginAs("13800000002");
		// The owner sets car 1's price to 100 through the edit API. The res of 1 confirms the
		// change before the renter logs back in.
		ApiCar.OrgAlterCarDetail(1);
		ConOnlineEdit edit = (ConOnlineEdit) waitFor(10021).getDataInfo();
		edit.setPrice("100");
		ApiCar.OrgAlterCarSubmit(edit);
		assertEquals(1, waitFor(10022).getRes());
		loginAs("13800000001");
		screen.findViewById(R.id.sys_header_right_layout).performClick();
		waitFor(10024);
		assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
		// The daily price drops by 28 over 2 days, which takes 56 off: 2309.75 becomes 2253.75.
		assertEquals("合计：¥2253.75", text(R.id.total_price));
		String get = today.plusDays(1).toString(), back = today.plusDays(3).toString();
		// LocalDate.toString gives yyyy-MM-dd with zero padding, so the three fields must be
		// padded the same way for the join to match.
		assertEquals(get, text(R.id.q_year) + "-" + text(R.id.q_month) + "-" + text(R.id.q_day));
		assertEquals(back, text(R.id.h_year) + "-" + text(R.id.h_month) + "-" + text(R.id.h_day));

		screen.findViewById(R.id.zc).performClick();
		Intent pay = shadowOf(screen).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		ConOrder con = (ConOrder) pay.getSerializableExtra("key_data");
		assertEquals(get + " " + back + " 2", con.getGet_car_dt() + " " + con.getBack_car_dt() + " " + con.getHire_days());
		// Insurance and delivery are sent as 1, and the distance and total match what the screen
		// showed.
		assertEquals("1 1 0.75 2253.75", con.getIs_insurance() + " " + con.getIs_doorser() + " " + con.getSer_km() + " " + con.getTotal_fee());
		assertEquals("贵州省贵阳市云岩区中华北路 26.647 106.63 下午三点到",
				con.getAddress() + " " + con.getLat() + " " + con.getLng() + " " + con.getRemark());
		assertEquals(1, con.getCuid());
		assertEquals(1, con.getCarid());
	}

	@Test
	public void missingDatesWrongOrderAndDeliveryWithoutPositionAreRefused() throws Exception {
		// With no dates picked, submit asks for the pick-up date first. The address row refuses to
		// open until delivery is switched on.
		screen.findViewById(R.id.zc).performClick();
		assertEquals("请选择取车时间", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.address_layout).performClick();
		assertEquals("请先选择送车上门服务", ShadowToast.getTextOfLatestToast());

		// Eight days ahead is refused and the dialog stays open, so it is closed by hand before
		// the next pick.
		pick(R.id.qc_layout, today.plusDays(8));
		assertEquals("取车时间不能超过7天", ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().dismiss();
		pick(R.id.qc_layout, today.plusDays(3));
		// A return date one day before the pick-up date is refused in the same way, with the
		// dialog left showing.
		pick(R.id.hc_layout, today.plusDays(2));
		assertEquals("还车时间不能小于取车时间", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		// No return date has been accepted, so submit starts nothing.
		screen.findViewById(R.id.zc).performClick();
		assertEquals(null, shadowOf(screen).getNextStartedActivity());

		pick(R.id.hc_layout, today.plusDays(4));
		// Delivery switched on without a map point blocks the order at submit.
		screen.findViewById(R.id.scsm_switch).performClick();
		screen.findViewById(R.id.zc).performClick();
		assertEquals("请选择送车坐标", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());

		// a pick-up day after the return day is refused; the order is not sent with the old pair
		screen.findViewById(R.id.scsm_switch).performClick();
		// A pick-up at +5 is now after the accepted return at +4.
		pick(R.id.qc_layout, today.plusDays(5));
		assertEquals("还车时间不能小于取车时间", ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().dismiss();
		screen.findViewById(R.id.zc).performClick();
		// This tip differs from the one shown when no date is picked at all.
		assertEquals("请选择正确的取车时间和还车时间", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	private String text(int id) {
		return text(screen, id);
	}

	/** Opens the date dialog from the row and taps the day in the month grid, as a user does. */
	private void pick(int row, LocalDate date) {
		screen.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		MonthDateView month = dialog.findViewById(R.id.monthDateView);
		// The month is compared as year*12+month. Because getMonthValue() has 1 subtracted,
		// getmSelMonth counts from 0. The right arrow is pressed until the grid reaches the target
		// month.
		while (month.getmSelYear() * 12 + month.getmSelMonth() < date.getYear() * 12 + date.getMonthValue() - 1) {
			dialog.findViewById(R.id.iv_right).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Cells run from a Sunday column 0, since getDayOfWeek gives Monday 1 to Sunday 7 and %7
		// turns Sunday into 0. For a month starting on a Wednesday, day 10 is cell 3+9=12, which
		// is row 1, column 5.
		int cell = date.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + date.getDayOfMonth() - 1;
		// The week-name header is 30dp high, or a seventh of the grid if that is smaller, and six
		// rows share the height that is left.
		float week = Math.min(30 * month.getResources().getDisplayMetrics().density, month.getHeight() / 7f);
		// x and y are the centre of the cell's column and row.
		float x = month.getWidth() / 7f * (cell % 7 + 0.5f);
		float y = week + (month.getHeight() - week) / 6 * (cell / 7 + 0.5f);
		tap(month, x, y);
	}
}
