/*
 * Checks the group-rental form, a list of car rows followed by six required fields. Adding a row
 * hides the plus button on the row above, and closing it brings that button back. The submit check
 * is run twice. With the row filled in, the reply's res is 0 and the form stays open. With the row
 * blanked, the reply's res is 1 and the form finishes.
 */
package com.brivano.zuche.module.car;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brivano.zuche.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TtActivityTest extends CarTestBase {

	private static View row(Activity tt, int i) {
		return ((LinearLayout) tt.findViewById(R.id.content)).getChildAt(i);
	}

	@Test
	public void theSixFieldsAreRequiredRowsAreAddedAndRemovedAndBlankRowsAreLeftOut() {
		Activity home = home();
		home.findViewById(R.id.ttyc).performClick();
		TtActivity tt = next(home, TtActivity.class);
		LinearLayout rows = tt.findViewById(R.id.content);
		assertEquals(1, rows.getChildCount());
		assertEquals(View.GONE, row(tt, 0).findViewById(R.id.close).getVisibility());
		row(tt, 0).findViewById(R.id.plus).performClick();
		assertEquals(2, rows.getChildCount());
		assertEquals(View.GONE, row(tt, 0).findViewById(R.id.plus).getVisibility());
		assertEquals(View.VISIBLE, row(tt, 1).findViewById(R.id.close).getVisibility());
		row(tt, 1).findViewById(R.id.close).performClick();
		assertEquals(1, rows.getChildCount());
		assertEquals(View.VISIBLE, row(tt, 0).findViewById(R.id.plus).getVisibility());

		// Each submit reports the first empty field in this order, so filling fields[i] after its
		// tip moves the check on to the next field.
		int[] fields = { R.id.dw, R.id.name, R.id.tel, R.id.addr, R.id.time, R.id.yq };
		String[] tips = { "请输入租车单位", "请输入联系人", "请输入联系方式", "请输入送车地点", "请输入送车时间", "请输入车辆用途" };
		for (int i = 0; i < fields.length; i++) {
			tt.findViewById(R.id.submit).performClick();
			assertEquals(tips[i], ShadowToast.getTextOfLatestToast());
			((EditText) tt.findViewById(fields[i])).setText("值" + i);
		}
		((EditText) row(tt, 0).findViewById(R.id.text1)).setText("丰田卡罗拉");
		((EditText) row(tt, 0).findViewById(R.id.text2)).setText("0");
		// This row is sent with a count of 0; the reply's res of 0 keeps the screen open.
		tt.findViewById(R.id.submit).performClick();
		assertEquals(0, waitFor(10043).getRes());
		assertEquals("提交失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(tt.isFinishing());

		((EditText) row(tt, 0).findViewById(R.id.text1)).setText(""); // a blank row is left out
		((EditText) row(tt, 0).findViewById(R.id.text2)).setText("");
		// With its only row blank, the same form gets res 1 and the screen finishes.
		tt.findViewById(R.id.submit).performClick();
		assertEquals(1, waitFor(10043).getRes());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(tt.isFinishing());
	}
}
