/*
 * Tests the nearby-cars list: cars sorted by distance from the app's location, the next page at
 * the bottom, pull-to-refresh that does not load a page while refreshing, and a row opening the
 * car detail. A second test clears the location. With no location, the screen shows a toast, hides
 * its progress and never starts a refresh. List replies arrive as 10010.
 */
package com.brivano.zuche.module.car;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brivano.zuche.AppApplication;
import com.brivano.zuche.OwnerSteps;
import com.brivano.zuche.R;
import com.brivano.zuche.common.view.pull_refresh_views.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class NearActivityTest extends CarTestBase {

	/** The screen is tall enough for the list to show all its rows while it refreshes. */
	@Test
	@Config(qualifiers = "h5000dp")
	public void carsByDistancePullToRefreshNextPageAtTheBottomAndARowOpensTheCar() throws Exception {
		moreCars(8); // 12 cars within 20 km
		Activity home = home();
		home.findViewById(R.id.map_bg).performClick();
		NearActivity near = next(home, NearActivity.class);
		waitFor(10010);
		idle();
		PullToRefreshListView pull = near.findViewById(R.id.listview);
		ListView list = pull.getRefreshableView();
		assertEquals(10, rows(list));
		// The nearest car is first, with its distance shown in meters and its gearbox shown as AT.
		assertEquals("大众朗逸", ((TextView) shownRow(list, 0).findViewById(R.id.name)).getText().toString());
		assertEquals("746m", ((TextView) shownRow(list, 0).findViewById(R.id.distance)).getText().toString());
		assertEquals("AT", ((TextView) shownRow(list, 0).findViewById(R.id.amt)).getText().toString());

		// The second page adds the remaining 2 cars: 10 becomes 12.
		OwnerSteps.scrollToEnd(list);
		waitFor(10010);
		assertEquals(12, rows(list));

		// The pull starts a refresh that stays on until reply 10010 arrives, and then the list
		// holds only the first 10.
		OwnerSteps.pullDown(list);
		assertTrue(pull.isRefreshing());
		OwnerSteps.scrollStops(list); // no page is asked for while the refresh is on its way
		waitFor(10010);
		assertFalse(pull.isRefreshing());
		assertEquals(10, rows(list));
		idle();
		shownRow(list, 0).performClick();
		Intent detail = shadowOf(near).getNextStartedActivity();
		assertEquals(CarDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Row 0 opens CarDetailActivity with carid 1 under key_data.
		assertEquals(1, detail.getIntExtra("key_data", 0));
	}

	@Test
	public void withoutAPositionTheProgressAndThePullStop() {
		Activity home = home();
		// With the location cleared, opening the screen fails at once with a toast and no progress
		// dialog.
		AppApplication.getInstance().setLocation(null);
		home.findViewById(R.id.map_bg).performClick();
		NearActivity near = next(home, NearActivity.class);
		assertEquals("定位失败，请确保流量和gps已打开!", ShadowToast.getTextOfLatestToast());
		assertFalse(near.isShowing());
		PullToRefreshListView pull = near.findViewById(R.id.listview);
		OwnerSteps.pullDown(pull.getRefreshableView());
		// A pull without a position ends the refresh at once.
		assertFalse(pull.isRefreshing());
	}
}
