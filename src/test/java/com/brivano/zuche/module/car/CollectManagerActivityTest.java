/*
 * Tests the collected-cars screen: first page and next page, pull-to-refresh, opening a car, and
 * deleting in edit mode after a confirm dialog. The test first collects eleven cars through the
 * API as a renter, then reaches the screen from home. The list replies arrive as 10028 and the
 * uncollect reply as 10027. The screen is tall enough that the whole page is laid out.
 */
package com.brivano.zuche.module.car;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivano.zuche.OwnerSteps;
import com.brivano.zuche.R;
import com.brivano.zuche.common.view.pull_refresh_views.PullToRefreshListView;
import com.brivano.zuche.service.netapi.ApiCar;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class CollectManagerActivityTest extends CarTestBase {

	/** The screen is tall enough for the list to show all its rows while it refreshes. */
	@Test
	@Config(qualifiers = "h2000dp")
	public void collectedCarsWithRefreshPagingAndAConfirmedDeleteInEditMode() throws Exception {
		// Adds cars 101 to 108, so eleven cars can be collected.
		moreCars(8);
		loginAs("13800000001");
		// Eleven collected cars: the first page shows 10 and the next page shows 1.
		int[] cars = { 1, 2, 3, 4, 6, 101, 102, 103, 104, 105, 106 };
		for (int car : cars) {
			ApiCar.UserCollectCar(car);
			waitFor(10026);
		}
		Activity home = home();
		home.findViewById(R.id.sc_layout).performClick();
		CollectManagerActivity collect = next(home, CollectManagerActivity.class);
		waitFor(10028);
		idle();
		PullToRefreshListView pull = collect.findViewById(R.id.listview);
		ListView list = pull.getRefreshableView();
		assertEquals(10, rows(list));
		// The newest collection comes first: carid 106 is a copy of car 2, so it shows that car's
		// name.
		assertEquals("丰田卡罗拉", ((TextView) shownRow(list, 0).findViewById(R.id.name)).getText().toString());
		OwnerSteps.scrollToEnd(list);
		waitFor(10028);
		assertEquals(11, rows(list));
		// Refresh reloads only the first page: 11 rows drop to 10.
		OwnerSteps.pullDown(list);
		OwnerSteps.scrollStops(list); // no page is asked for while the refresh is on its way
		waitFor(10028);
		assertFalse(pull.isRefreshing());
		assertEquals(10, rows(list));

		// Tapping row 0 opens the detail for carid 106.
		shownRow(list, 0).findViewById(R.id.layout).performClick();
		assertEquals(106, shadowOf(collect).getNextStartedActivity().getIntExtra("key_data", 0));
		assertEquals(View.GONE, shownRow(list, 0).findViewById(R.id.del_btn).getVisibility());
		// The header's right button turns on edit mode: its label becomes 完成 and each row shows
		// its delete button.
		collect.findViewById(R.id.sys_header_right_layout).performClick();
		idle();
		assertEquals("完成", text(collect, R.id.sys_header_right_btn_tv));
		View delete = shownRow(list, 0).findViewById(R.id.del_btn);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// The negative button dismisses the dialog and keeps the row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(10, rows(list));
		delete.performClick();
		// The positive button sends the uncollect (10027) and removes the row: 10 becomes 9, and
		// row 0 is now carid 105.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(10027);
		assertEquals(9, rows(list));
		shownRow(list, 0).findViewById(R.id.layout).performClick();
		assertEquals(105, shadowOf(collect).getNextStartedActivity().getIntExtra("key_data", 0));
		// The refresh fills the first page from the 10 cars still collected.
		OwnerSteps.pullDown(list);
		waitFor(10028);
		assertEquals(10, rows(list)); // 10 cars left collected
	}
}
