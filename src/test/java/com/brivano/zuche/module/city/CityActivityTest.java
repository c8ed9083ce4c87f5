/*
 * Checks the city screen. The list fetched from the server replaces the cities stored in the local
 * database. The stored cities stay when the server is stopped. A picked city becomes the app's
 * city and shows on the home screen after a resume. A third test covers the new-city request field
 * with empty, over-long and normal input.
 */
package com.brivano.zuche.module.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.brivano.zuche.AppApplication;
import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.R;
import com.brivano.zuche.db.entities.TCity;
import com.brivano.zuche.module.main.TabHostManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class CityActivityTest extends AppTestBase {

	@Test
	public void refreshedListReplacesTheStoredOneAndTheChosenCityGoesHome() throws Exception {
		ActivityController<TabHostManager> home = Robolectric.buildActivity(TabHostManager.class).setup();
		// The home screen fetches the list too; waiting for that reply keeps it from arriving
		// after the extra city below is saved.
		waitFor(10005);
		TCity gone = new TCity();
		gone.setArea_id(1);
		gone.setArea_name("旧城");
		// An extra stored city exists before the city screen opens. The test expects the grid to
		// hold 5 after the screen's own fetch, with this row replaced.
		AppApplication.getInstance().getDbUtils().saveAll(List.of(gone));
		home.get().findViewById(R.id.city_layout).performClick();
		CityActivity city = Robolectric.buildActivity(CityActivity.class, shadowOf(home.get()).getNextStartedActivity())
				.setup().get();
		GridView grid = city.findViewById(R.id.gridview);
		waitFor(10005);
		assertEquals(5, grid.getAdapter().getCount());

		// A view taken from the adapter carries the item's own click handler; position 1 is the
		// second city.
		grid.getAdapter().getView(1, null, grid).performClick();
		assertEquals("遵义", AppApplication.getInstance().getCity().getArea_name());
		// The screen finishes after a short delay, and 300 ms of main-looper time is enough to
		// cover it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(city.isFinishing());
		// Home shows the new name only once it resumes.
		home.pause().resume();
		assertEquals("遵义", text(home.get(), R.id.location_name));
	}

	@Test
	public void storedCitiesStayWhenTheListCannotBeFetched() throws Exception {
		TCity stored = new TCity();
		stored.setArea_name("贵阳");
		AppApplication.getInstance().getDbUtils().saveAll(List.of(stored));
		// With the server stopped the fetch fails. A toast reports it, and the grid keeps the one
		// stored city.
		server.stop();
		CityActivity city = Robolectric.buildActivity(CityActivity.class).setup().get();
		waitFor(10005);
		assertEquals("获取数据失败!", ShadowToast.getTextOfLatestToast());
		GridView grid = city.findViewById(R.id.gridview);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("贵阳", text(grid.getAdapter().getView(0, null, grid), R.id.name));
	}

	@Test
	public void newCityFeedbackIsSentAndRefusedWhenEmptyOrTooLong() {
		CityActivity city = Robolectric.buildActivity(CityActivity.class).setup().get();
		city.findViewById(R.id.submit).performClick();
		assertEquals("请输入想要我们开通的城市吧!", ShadowToast.getTextOfLatestToast());
		assertFalse(city.isFinishing());
		((EditText) city.findViewById(R.id.new_city_name)).setText("六".repeat(510));
		// The 510-character name is sent to the server and refused there, so the toast follows the
		// reply and the screen stays open.
		city.findViewById(R.id.submit).performClick();
		waitFor(10008);
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		assertFalse(city.isFinishing());
		((EditText) city.findViewById(R.id.new_city_name)).setText("六盘水");
		city.findViewById(R.id.submit).performClick();
		waitFor(10008);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(city.isFinishing());
	}
}
