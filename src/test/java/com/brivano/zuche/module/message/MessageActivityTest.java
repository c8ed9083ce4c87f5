/*
 * Logs in, sends eleven feedbacks through ApiCommon and then opens the message screen, whose
 * second tab lists system messages ten to a page. The test checks the first tab's empty view, a
 * pull-down reload, paging by scrolling to the bottom, an empty third page and the header's reload
 * button. list unwraps the ListView inside a page's pull-to-refresh view.
 */
package com.brivano.zuche.module.message;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.R;
import com.brivano.zuche.common.view.pull_refresh_views.PullToRefreshListView;
import com.brivano.zuche.service.netapi.ApiCommon;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessageActivityTest extends AppTestBase {

	private static ListView list(ViewPager pager, int page) {
		return ((PullToRefreshListView) pager.getChildAt(page).findViewById(R.id.listview)).getRefreshableView();
	}

	@Test
	public void twoTabsOfMessagesArePagedPulledAndReloaded() {
		loginAs("13800000001");
		// Eleven feedbacks are one more than a page of ten, so page 2 holds a single row.
		for (int i = 1; i <= 11; i++) {
			ApiCommon.IndexSubmitFeedback("城市" + i);
			waitFor(10008);
		}
		MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// One wait per tab, as both tabs load when the screen opens.
		waitFor(10023);
		waitFor(10023);
		assertEquals("我的消息", text(screen, R.id.sys_header_middle_title));
		ViewPager pager = screen.findViewById(R.id.view_pager);
		assertEquals(View.VISIBLE, pager.getChildAt(0).findViewById(R.id.no_data).getVisibility());
		screen.findViewById(R.id.textView2).performClick();
		assertEquals(1, pager.getCurrentItem());
		ListView system = list(pager, 1);
		assertEquals(10, rows(system));
		assertEquals("感谢您的反馈", text(system.getChildAt(system.getHeaderViewsCount()), R.id.title));

		drag(pager.getChildAt(1), 0, 400); // pulled down at the top: page 1 again
		waitFor(10023);
		assertEquals(10, rows(system));
		drag(pager.getChildAt(1), 300, -3000); // scrolled to the bottom: page 2
		waitFor(10023);
		assertEquals(11, rows(system));
		drag(pager.getChildAt(1), 300, -3000); // at the bottom again: page 3 is empty, the rows stay
		waitFor(10023);
		assertEquals(11, rows(system));
		assertEquals(View.GONE, pager.getChildAt(1).findViewById(R.id.no_data).getVisibility());
		// The header button reloads both tabs from page 1, so the count drops back to ten.
		screen.findViewById(R.id.sys_header_right_layout).performClick();
		waitFor(10023);
		waitFor(10023);
		assertEquals(10, rows(system));
	}
}
