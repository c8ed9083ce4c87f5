/*
 * Follows an ad from the home screen into WebActivity under Robolectric: the ad on show is
 * clicked, its intent starts the page, and the loaded address, reload button and back handling are
 * checked through ShadowWebView. A second case starts the page with no address.
 */
package com.brivano.zuche.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.R;
import com.brivano.zuche.module.main.TabHostManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class WebActivityTest extends AppTestBase {

	@Test
	public void anAdOpensItsPageWhichReloadsAndGoesBack() {
		Activity home = Robolectric.buildActivity(TabHostManager.class).setup().get();
		waitFor(10009);
		ViewPager ads = home.findViewById(R.id.viewpager);
		for (int i = 0; i < ads.getChildCount(); i++) {
			// Assumes ViewPager puts page n at left n × width: with a width of 480 and current
			// item 1, only the child at left 480 gets its first inner view clicked.
			if (ads.getChildAt(i).getLeft() == ads.getCurrentItem() * ads.getWidth()) { // the ad on show
				((ViewGroup) ads.getChildAt(i)).getChildAt(0).performClick();
			}
		}
		Intent open = shadowOf(home).getNextStartedActivity();
		String url = open.getStringExtra("url");
		assertTrue(url, url.startsWith(server.url().replace("app.php", "files/ad")));

		WebActivity page = Robolectric.buildActivity(WebActivity.class, open).setup().get();
		WebView web = page.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(url, shadow.getLastLoadedUrl());
		assertEquals(View.GONE, page.findViewById(R.id.no_data).getVisibility());
		shadow.pushEntryToHistory(url); // the WebView's own history, which the shadow leaves to the test
		// Called as the WebView would call it for a tapped link; the assert below shows the client
		// loads the link into the view itself.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, url + "#detail");
		shadow.pushEntryToHistory(url + "#detail");
		assertEquals(url + "#detail", shadow.getLastLoadedUrl());
		// The header's right button loads the intent's address again, not the current #detail
		// page.
		page.findViewById(R.id.sys_header_right_layout).performClick();
		assertEquals(url, shadow.getLastLoadedUrl());
		// With two history entries, the first press goes back within the page instead of leaving
		// it.
		page.onBackPressed();
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(page.isFinishing());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	@Test
	public void noAddressShowsTheNoDataView() {
		WebActivity page = Robolectric.buildActivity(WebActivity.class).setup().get();
		assertEquals(View.GONE, page.findViewById(R.id.webview).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.no_data).getVisibility());
	}
}
