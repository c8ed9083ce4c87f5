/*
 * Tests the owner's car management screen: its three tab lists, the take-offline, put-online and
 * delete buttons with their confirm dialogs, the hand-off to the edit screen, the add button, and
 * reloading without duplicate rows. open logs in as the owner and waits for one list reply (10019)
 * per tab. confirm clicks a row button, accepts the dialog and waits for the action reply 10020.
 * Rows are built from the adapters, so they can be read off screen.
 */
package com.brivano.zuche.module.car;

import static com.brivano.zuche.OwnerSteps.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.OwnerSteps;
import com.brivano.zuche.R;
import com.brivano.zuche.common.view.pull_refresh_views.PullToRefreshListView;
import com.brivano.zuche.model.CarManager;
import com.brivano.zuche.module.rz.RzCarActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Set;

public class CarManagerActivityTest extends AppTestBase {

	private ActivityController<CarManagerActivity> open() {
		loginAs("13800000003");
		ActivityController<CarManagerActivity> c = Robolectric.buildActivity(CarManagerActivity.class).setup();
		// Three 10019 replies, one for each tab list, must arrive before any list is read.
		for (int k = 0; k < 3; k++) {
			waitFor(10019);
		}
		return c;
	}

	private void confirm(View button) {
		button.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(10020);
	}

	private static String name(ListView list, int i) {
		// adapterRow builds row i from the list's adapter, so it works for rows that are not laid
		// out.
		return text(adapterRow(list, i), R.id.name);
	}

	@Test
	public void tabsTakeOfflinePutOnlineDeleteEditAndAdd() {
		CarManagerActivity screen = open().get();
		ListView rented = list(screen, 1), online = list(screen, 2), offline = list(screen, 3);
		assertEquals(0, rows(rented));
		// The empty rented tab shows the no_data view, found next to the PullToRefreshListView
		// that wraps the list.
		assertEquals(View.VISIBLE, ((View) OwnerSteps.up(rented, PullToRefreshListView.class).getParent()).findViewById(R.id.no_data).getVisibility());
		assertEquals(4, rows(online));
		assertEquals("别克昂科威", name(online, 0));
		assertEquals(1, rows(offline));

		// Yellow on an online row takes the car offline; after the confirm and the reload, online
		// goes from 4 to 3 and offline from 1 to 2, with this car first.
		confirm(adapterRow(online, 0).findViewById(R.id.btn_yellow));
		waitFor(10019);
		assertEquals(3, rows(online));
		assertEquals(2, rows(offline));
		assertEquals("别克昂科威", name(offline, 0));

		// Blue on an offline row deletes the car after confirmation: offline goes from 2 to 1.
		confirm(adapterRow(offline, 1).findViewById(R.id.btn_blue));
		assertEquals(1, rows(offline));

		// Yellow on an offline row opens the editor for that car (carid 6 under key_data).
		adapterRow(offline, 0).findViewById(R.id.btn_yellow).performClick();
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals(6, edit.getIntExtra("key_data", 0));
		OnlineEditActivity editor = Robolectric.buildActivity(OnlineEditActivity.class, edit).setup().get();
		waitFor(10021);
		assertEquals("上架", ((TextView) editor.findViewById(R.id.btn)).getText().toString());
		// Saving in the editor labelled 上架 sends replies 10022 (save), 10020 (status) and 10019
		// (reload) in that order; then the editor finishes and the car is back online.
		editor.findViewById(R.id.btn).performClick();
		waitFor(10022);
		waitFor(10020);
		waitFor(10019);
		assertTrue(editor.isFinishing());
		assertEquals(0, rows(offline));
		assertEquals(4, rows(online));

		// Blue on an online row opens the editor with key_data_1 set to 0.
		adapterRow(online, 1).findViewById(R.id.btn_blue).performClick();
		edit = shadowOf(screen).getNextStartedActivity();
		assertEquals(4, edit.getIntExtra("key_data", 0));
		assertEquals(0, edit.getIntExtra("key_data_1", -1));
		// The header's right button opens RzCarActivity to add a car.
		screen.findViewById(R.id.sys_header_right_layout).performClick();
		assertEquals(RzCarActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** The screen is tall enough for the list to show all its rows while it refreshes. */
	@Test
	@Config(qualifiers = "h5000dp")
	public void refreshAndPagingDoNotRepeatRowsWhenComingBack() throws Exception {
		// After copyCar the online tab holds more than one page: 10 rows at first and 14 after
		// paging.
		OwnerSteps.copyCar(server, 2, 10);
		ActivityController<CarManagerActivity> c = open();
		ListView online = list(c.get(), 2);
		assertEquals(10, rows(online));
		OwnerSteps.scrollToEnd(online);
		waitFor(10019);
		assertEquals(14, rows(online));

		// A pull-down reloads from the first page, so the list drops back to 10 and does not grow
		// to 24.
		OwnerSteps.pullDown(online);
		OwnerSteps.scrollStops(online); // no page is asked for while the refresh is on its way
		waitFor(10019);
		assertEquals(10, rows(online));

		OwnerSteps.scrollToEnd(online);
		waitFor(10019);
		// Taking the activity through stop and restart reloads the tab lists (three 10019
		// replies); after that every carid must be unique.
		c.pause().stop().restart().start().resume();
		for (int k = 0; k < 3; k++) {
			waitFor(10019);
		}
		Set<Integer> ids = new HashSet<>();
		for (int i = 0; i < rows(online); i++) {
			// Adapter position i + 1 skips the position that comes before the first car.
			assertTrue(ids.add(((CarManager) online.getAdapter().getItem(i + 1)).getCarid()));
		}
	}
}
