/*
 * Fills the company certification form one field per round. Before each fill it checks that submit
 * names exactly that missing field. It then checks that the server accepts the form and that the
 * under-review layout appears.
 */
package com.brivano.zuche.module.rz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.OwnerSteps;
import com.brivano.zuche.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RzQyActivityTest extends AppTestBase {

	private static String submit(RzQyActivity a) {
		a.findViewById(R.id.btn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Waits for the region list reply before clicking a row, so the latest dialog is the freshly
	 * loaded one.
	 */
	private void choose(int item) {
		waitFor(10015);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, item, item);
	}

	@Test
	public void eachFieldIsAskedForThenTheCompanyIsUnderReview() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		loginAs("13800000001");
		RzQyActivity a = Robolectric.buildActivity(RzQyActivity.class).setup().get();
		// fields and tips are parallel arrays of eleven. Slots 2 and 3 hold 0 because the loop
		// handles them as a photo and a region picker rather than as text fields.
		int[] fields = { R.id.qyqc, R.id.zcm, 0, 0, R.id.frdb, R.id.frzjh, R.id.lxr, R.id.lxdh, R.id.qydz, R.id.yb, R.id.qyjj };
		String[] tips = { "请输入企业全称", "请输入注册码", "请添加营业执照照片", "请选择注册地", "请输入法人代表", "请输入法人证件号",
				"请输入联系人", "请输入联系电话", "请输入企业地址", "请输入邮编", "请输入企业简介" };
		// Text fields get the first k + 2 characters of one fixed twelve-character string, so
		// every field is filled: k = 0 gives two characters and k = 10 gives all twelve. Slot 9
		// gets six digits instead.
		for (int k = 0; k < fields.length; k++) {
			assertEquals(tips[k], submit(a));
			if (k == 2) {
				// Item 1 of the add dialog takes the licence photo from licence.png in the cache
				// directory.
				a.findViewById(R.id.add).performClick();
				((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, 1, 1);
				OwnerSteps.pick(a, new File(a.getCacheDir(), "licence.png"));
			} else if (k == 3) {
				a.findViewById(R.id.sheng_view).performClick();
				// There are two levels, province then city, and each takes its first row.
				choose(0);
				choose(0);
				assertEquals("贵州省", ((TextView) a.findViewById(R.id.sheng)).getText().toString());
				assertEquals("贵阳市", ((TextView) a.findViewById(R.id.shi)).getText().toString());
			} else {
				((EditText) a.findViewById(fields[k])).setText(k == 9 ? "550001" : "贵阳畅通汽车服务有限公司".substring(0, k + 2));
			}
		}
		assertEquals(View.GONE, a.findViewById(R.id.shz_layout).getVisibility());
		a.findViewById(R.id.btn).performClick();
		// The reply's res must be 1, and only then does the under-review layout show.
		assertEquals(1, waitFor(10016).getRes());
		assertEquals(View.VISIBLE, a.findViewById(R.id.shz_layout).getVisibility());
		assertTrue(OwnerSteps.untouched(new File(a.getCacheDir(), "licence.png")));
	}
}
