/*
 * Tests the brand picker: it first shows brands from the local TCarClass table, then replaces them
 * with the server's list and stores that list, filters as the user types, and sends the chosen
 * brand back in reply 10013. When the server is down, it keeps the stored brands and shows a
 * toast. open stores one brand with value 9 before starting the picker from a plain activity.
 */
package com.brivano.zuche.module.car;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brivano.zuche.AppApplication;
import com.brivano.zuche.R;
import com.brivano.zuche.db.entities.TCarClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class CarPPActivityTest extends CarTestBase {

	private CarPPActivity open(String storedBrand) throws Exception {
		TCarClass stored = new TCarClass();
		stored.setText(storedBrand);
		stored.setValue(9);
		// The table must exist before saveAll can write the stored brand.
		AppApplication.getInstance().getDbUtils().createTableIfNotExist(TCarClass.class);
		AppApplication.getInstance().getDbUtils().saveAll(List.of(stored));
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		CarPPActivity.startActivity(from, null);
		return next(from, CarPPActivity.class);
	}

	private static String name(CarPPActivity brands, int row) {
		GridView grid = brands.findViewById(R.id.gridview);
		// Builds the row from the adapter instead of reading a laid-out child, so any row can be
		// read.
		return ((TextView) grid.getAdapter().getView(row, null, grid).findViewById(R.id.name)).getText().toString();
	}

	@Test
	public void storedBrandsThenTheRefreshedOnesSearchAsYouTypeAndTheChosenBrandGoesBack() throws Exception {
		CarPPActivity brands = open("老品牌");
		waitFor(10017);
		GridView grid = brands.findViewById(R.id.gridview);
		// Four server brands replace the stored one; the table then holds exactly those 4 rows, so
		// the old row was removed and not kept.
		waitUntil(() -> grid.getChildCount() == 4);
		assertEquals("大众", name(brands, 0));
		assertEquals(4, AppApplication.getInstance().getDbUtils().findAll(TCarClass.class).size());

		((EditText) brands.findViewById(R.id.keys)).setText("奥");
		// Running the looper applies the text filter; "奥" leaves one brand.
		idle();
		assertEquals(1, grid.getChildCount());
		grid.getChildAt(0).performClick();
		TCarClass chosen = (TCarClass) waitFor(10013).getDataInfo();
		assertEquals("奥迪", chosen.getText());
		assertEquals(3, chosen.getValue());
	}

	@Test
	public void aFailedRefreshKeepsTheStoredBrandsAndTellsTheUser() throws Exception {
		// The server is stopped before the picker opens, so its brand refresh fails.
		server.stop();
		CarPPActivity brands = open("老品牌");
		waitFor(10017);
		waitUntil(() -> "获取数据失败!".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil(() -> !brands.isShowing());
		assertEquals("老品牌", name(brands, 0));
	}
}
