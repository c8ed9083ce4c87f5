package com.brivano.zuche.module.car;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivano.zuche.OwnerSteps;
import com.brivano.zuche.R;
import com.brivano.zuche.common.view.pull_refresh_views.PullToRefreshListView;
import com.brivano.zuche.service.netapi.ApiCar;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class CollectManagerActivityTest extends CarTestBase {

	/** The renter collects 11 cars and opens his collections from home. */
	private CollectManagerActivity open() throws Exception {
		moreCars(8);
		loginAs("13800000001");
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
		return collect;
	}

	@Test
	public void collectedCarsWithRefreshPagingAndAConfirmedDeleteInEditMode() throws Exception {
		CollectManagerActivity collect = open();
		PullToRefreshListView pull = collect.findViewById(R.id.listview);
		ListView list = pull.getRefreshableView();
		assertEquals(10, rows(list));
		assertEquals("丰田卡罗拉", ((TextView) shownRow(list, 0).findViewById(R.id.name)).getText().toString());
		OwnerSteps.scrollToEnd(list);
		waitFor(10028);
		assertEquals(11, rows(list));
		OwnerSteps.pullDown(list);
		waitFor(10028);
		assertFalse(pull.isRefreshing());
		assertEquals(10, rows(list));

		shownRow(list, 0).findViewById(R.id.layout).performClick();
		assertEquals(106, shadowOf(collect).getNextStartedActivity().getIntExtra("key_data", 0));
		assertEquals(View.GONE, shownRow(list, 0).findViewById(R.id.del_btn).getVisibility());
		collect.findViewById(R.id.sys_header_right_layout).performClick();
		idle();
		assertEquals("完成", text(collect, R.id.sys_header_right_btn_tv));
		View delete = shownRow(list, 0).findViewById(R.id.del_btn);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(10, rows(list));
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(10027);
		assertEquals(9, rows(list));
		shownRow(list, 0).findViewById(R.id.layout).performClick();
		assertEquals(105, shadowOf(collect).getNextStartedActivity().getIntExtra("key_data", 0));
		OwnerSteps.pullDown(list);
		waitFor(10028);
		assertEquals(10, rows(list)); // 10 cars left collected
	}

	/** A screen tall enough that the list shows all its rows while it refreshes. */
	@Test
	@Config(qualifiers = "h2000dp")
	public void noPageIsAskedForWhileARefreshIsOnItsWay() throws Exception {
		ListView list = ((PullToRefreshListView) open().findViewById(R.id.listview)).getRefreshableView();
		OwnerSteps.pullDown(list);
		ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener")
				.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(10028);
		assertEquals(10, rows(list));
	}
}
