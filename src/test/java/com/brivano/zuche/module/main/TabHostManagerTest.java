/*
 * Launches the app and, after two waits, checks that the home tab and the located city are shown.
 * It then clicks the four tab buttons in turn and checks the selected tag, that the page is
 * visible and, for the two pages with a header, its title.
 */
package com.brivano.zuche.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.R;

import org.junit.Test;

public class TabHostManagerTest extends AppTestBase {

	@Test
	public void launcherOpensHomeAndSwitchesThroughTheFourTabs() throws Exception {
		Activity activity = launch();
		waitFor(10005);
		waitFor(10009);

		TabHost tabs = activity.findViewById(android.R.id.tabhost);
		assertEquals("tagId1", tabs.getCurrentTabTag());
		assertEquals("贵阳", ((TextView) activity.findViewById(R.id.location_name)).getText().toString());

		int[] tabIds = { R.id.tab_2, R.id.tab_3, R.id.tab_4, R.id.tab_1 };
		// A null entry means that page has no header title to check.
		String[] titles = { "客服中心", "选择户型", null, null };
		for (int i = 0; i < tabIds.length; i++) {
			activity.findViewById(tabIds[i]).performClick();
			// Clicking tabIds[i] selects tag (i + 1) % 4: tab_2 at i = 0 gives tag 1, and the last
			// click, tab_1 at i = 3, wraps to tag 0.
			assertEquals(TabHostManager.TabSpecTag[(i + 1) % 4], tabs.getCurrentTabTag());
			assertTrue(tabs.getCurrentView().isShown());
			if (titles[i] != null) {
				assertEquals(titles[i], ((TextView) tabs.getCurrentView().findViewById(R.id.sys_header_middle_title)).getText().toString());
			}
		}
	}
}
