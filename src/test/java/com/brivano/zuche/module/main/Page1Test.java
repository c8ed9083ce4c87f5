/*
 * Drives the first page of the home tab with a fixed device position. The position is set through
 * system properties that @After clears. The test checks the city, the address, the nearby car
 * count and the unread-message mark. It also checks the two pagers that turn by themselves, whose
 * dot rows follow the current page, and the six shortcuts. Finally it checks that pausing shuts
 * down both schedulers that turn the pagers.
 */
package com.brivano.zuche.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.R;
import com.brivano.zuche.module.car.NearActivity;
import com.brivano.zuche.module.car.PickCarConditonActivity;
import com.brivano.zuche.module.car.PickCarResultActivity;
import com.brivano.zuche.module.car.TtActivity;
import com.brivano.zuche.module.city.CityActivity;
import com.brivano.zuche.module.message.MessageActivity;
import com.brivano.zuche.service.netapi.ApiCommon;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

public class Page1Test extends AppTestBase {

	@After
	public void homePosition() {
		// Clearing the keys keeps this position from leaking into later tests in the same JVM.
		for (String k : new String[] { "lat", "lng", "city", "addr" }) {
			System.clearProperty("baidu.location." + k);
		}
	}

	/** The current dot is the one disabled. */
	private static int currentDot(View home, int dots) {
		ViewGroup g = home.findViewById(dots);
		for (int i = 0; i < g.getChildCount(); i++) {
			if (!g.getChildAt(i).isEnabled()) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void homeFollowsThePositionFillsThePagersAndOpensTheShortcuts() {
		System.setProperty("baidu.location.lat", "27.725");
		System.setProperty("baidu.location.lng", "106.927");
		System.setProperty("baidu.location.city", "遵义市");
		System.setProperty("baidu.location.addr", "贵州省遵义市汇川区上海路66号");
		loginAs("13800000001");
		// Feedback sent before home opens is followed by the message mark being visible; after the
		// shortcuts and a resume the mark is gone.
		ApiCommon.IndexSubmitFeedback("六盘水");
		waitFor(10008);
		ActivityController<TabHostManager> c = Robolectric.buildActivity(TabHostManager.class).setup();
		waitFor(10005);
		waitFor(10009); // asked once the position is known, and again with the area list
		waitFor(10009);
		View home = c.get().findViewById(R.id.frag_0);
		assertEquals("遵义", text(home, R.id.location_name));
		assertEquals("贵州省遵义市汇川区上海路66号", text(home, R.id.address));
		assertEquals("附近共有1辆车提供出租", text(home, R.id.fjcl));
		assertEquals(View.VISIBLE, home.findViewById(R.id.has_message).getVisibility());

		ViewPager ads = home.findViewById(R.id.viewpager), recom = home.findViewById(R.id.viewpager_tj);
		// The ad pager has two more pages than dots. Items 1 to n map to dots 0 to n-1, so item 1
		// shows dot 0 and item n shows dot n-1.
		int n = ads.getAdapter().getCount() - 2;
		assertEquals(n, ((ViewGroup) home.findViewById(R.id.llyt_welcome_dot)).getChildCount());
		assertEquals(1, ads.getCurrentItem());
		assertEquals(0, currentDot(home, R.id.llyt_welcome_dot));
		ads.setCurrentItem(n);
		assertEquals(n - 1, currentDot(home, R.id.llyt_welcome_dot));
		// both pagers start turning by themselves after 6 and 10 seconds, every 10 seconds; the ads wrap to the first
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// The ads count as turned once their item falls below n, which wraps from the last page.
		// The recommendations count as turned once they reach item 2 or beyond.
		BooleanSupplier turned = () -> ads.getCurrentItem() < n && recom.getCurrentItem() >= 2;
		try {
			waitUntil(turned);
		} catch (AssertionError firstTurnLost) {
			waitUntil(turned); // a turn that runs before the pager's flag is set waits for the next one
		}
		// Both dot rows trail their pager's item by one.
		assertEquals(ads.getCurrentItem() - 1, currentDot(home, R.id.llyt_welcome_dot));
		assertEquals(recom.getCurrentItem() - 1, currentDot(home, R.id.llyt_welcome_dot_tj));

		int[] shortcuts = { R.id.city_layout, R.id.gxxc, R.id.yhcl, R.id.ttyc, R.id.map_bg, R.id.right_layout };
		Class<?>[] screens = { CityActivity.class, PickCarConditonActivity.class, PickCarResultActivity.class,
				TtActivity.class, NearActivity.class, MessageActivity.class };
		for (int i = 0; i < shortcuts.length; i++) {
			home.findViewById(shortcuts[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		}
		c.pause().resume();
		// Resuming asks again, and this time the message mark is hidden.
		waitFor(10009);
		assertEquals(View.GONE, home.findViewById(R.id.has_message).getVisibility());
		c.pause(); // within ten seconds of resuming: neither pager starts turning while paused
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Page1 page = (Page1) c.get().getSupportFragmentManager().findFragmentById(R.id.frag_0);
		// Both schedulers are private fields, read by reflection; pausing must have shut each of
		// them down.
		assertTrue(ReflectionHelpers.<ExecutorService>getField(page, "scheduledExecutorService1").isShutdown());
		assertTrue(ReflectionHelpers.<ExecutorService>getField(page, "scheduledExecutorService2").isShutdown());
		assertFalse(c.get().isFinishing());
	}
}
