/*
 * Drives the discounted-car results screen from the home shortcut through its card pager, its dot
 * row and its batch paging, with steps from CarTestBase. The helpers read the current card's
 * fragment view, the number of dots and which dot is disabled, which is how the screen marks the
 * shown card. Changing the batch finishes the screen and opens a new instance, so each later check
 * runs on the activity that nextBatch returns.
 */
package com.brivano.zuche.module.car;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivano.zuche.R;

import org.junit.Test;

public class PickCarResultActivityTest extends CarTestBase {

	/**
	 * A fragment adapter's instantiateItem hands back the fragment already attached at that
	 * position, so its view is the card on screen.
	 */
	private static View card(Activity results) {
		ViewPager pager = results.findViewById(R.id.viewpager);
		return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
	}

	private static String title(Activity results) {
		return ((TextView) card(results).findViewById(R.id.title)).getText().toString();
	}

	private static int dots(Activity results) {
		return ((LinearLayout) results.findViewById(R.id.dot)).getChildCount();
	}

	/**
	 * Returns -1 when every dot is enabled, as with an empty dot row.
	 */
	private static int selectedDot(Activity results) {
		LinearLayout dots = results.findViewById(R.id.dot);
		for (int i = 0; i < dots.getChildCount(); i++)
			if (!dots.getChildAt(i).isEnabled())
				return i;
		return -1;
	}

	/** 换一批: the screen reloads and starts itself again with the page. */
	private PickCarResultActivity nextBatch(PickCarResultActivity results) {
		results.findViewById(R.id.pick_btn1).performClick();
		// The reload answers asynchronously, so the old screen is only finishing once the click's
		// reply has arrived; next() is read after that.
		waitUntil(() -> results.isFinishing());
		PickCarResultActivity shown = next(results, PickCarResultActivity.class);
		idle();
		return shown;
	}

	@Test
	public void cardsWithDotsAndArrowsNextBatchWrapsAndACardOpensItsCar() throws Exception {
		moreCars(8); // 11 discounted cars: 10 on page 1, car 1 on page 2
		Activity home = home();
		home.findViewById(R.id.yhcl).performClick();
		PickCarResultActivity loading = next(home, PickCarResultActivity.class);
		// The first screen opened from home only waits for the list and then starts the real
		// results screen, which is taken from it.
		waitFor(10010);
		PickCarResultActivity results = next(loading, PickCarResultActivity.class);
		idle();
		assertEquals(10, dots(results));
		assertEquals(0, selectedDot(results));
		assertEquals("丰田卡罗拉", title(results));
		assertEquals("日常价：¥168元/天", ((TextView) card(results).findViewById(R.id.daily_price)).getText().toString());
		assertEquals(View.VISIBLE, card(results).findViewById(R.id.icon).getVisibility());
		// From card 0, right gives dot 1, and left twice goes 1 to 0 to 9, so the arrows wrap
		// round all ten cards.
		results.findViewById(R.id.right_view).performClick();
		idle();
		assertEquals(1, selectedDot(results));
		results.findViewById(R.id.left_view).performClick();
		results.findViewById(R.id.left_view).performClick();
		idle();
		assertEquals(9, selectedDot(results));

		results = nextBatch(results);
		assertEquals(1, dots(results));
		assertEquals("大众朗逸", title(results));
		((ViewGroup) card(results)).getChildAt(0).performClick(); // the support library wraps a fragment's view
		Intent detail = shadowOf(results).getNextStartedActivity();
		assertEquals(CarDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The car id travels as the key_data extra; the default of 0 makes a missing extra fail
		// the check.
		assertEquals(1, detail.getIntExtra("key_data", 0));

		results = nextBatch(results); // page 3 is empty: back to page 1
		assertEquals(10, dots(results));
		assertEquals(View.GONE, results.findViewById(R.id.no_data_tip).getVisibility());
	}
}
