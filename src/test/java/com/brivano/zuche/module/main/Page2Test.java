/*
 * Checks the service tab. The phone button starts an ACTION_CALL to the service number. Tapping a
 * topic asks the server for its text and shows it in an alert whose button carries the topic name.
 * The owner tab's user-type items ask in the same way. The second test calls the API directly for
 * a topic without text and for an empty topic name, and reads the tips from toasts.
 */
package com.brivano.zuche.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.R;
import com.brivano.zuche.service.netapi.ApiCommon;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class Page2Test extends AppTestBase {

	/**
	 * Reads the newest alert, checks that its button shows the topic, and returns the decor view
	 * so that the body text can be read.
	 */
	private static View explained(String title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View v = dialog.getWindow().getDecorView();
		assertEquals(title, text(v, R.id.btn));
		return v;
	}

	@Test
	public void callsTheServicePhoneAndExplainsEachTopic() {
		Activity home = Robolectric.buildActivity(TabHostManager.class).setup().get();
		waitFor(1001);
		home.findViewById(R.id.tab_2).performClick();
		View service = home.findViewById(R.id.frag_1);
		service.findViewById(R.id.kf_btn).performClick();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		((ViewGroup) service.findViewById(R.id.row3)).getChildAt(1).performClick();
		waitFor(10037);
		assertTrue(text(explained("车主认证"), R.id.text).startsWith("提交行驶证和车辆照片"));
		// the owner tab's user types ask the same way, and the service tab shows the answer
		home.findViewById(R.id.frag_2).findViewById(R.id.item1).performClick();
		waitFor(10037);
		assertTrue(text(explained("个人车主"), R.id.text).startsWith("个人车主完成实名认证后"));
	}

	@Test
	public void aTopicWithoutTextIsNotOpenAndARefusalFails() {
		Robolectric.buildActivity(TabHostManager.class).setup();
		waitFor(1001);
		// Called without the UI, so the toast alone shows the outcome.
		ApiCommon.SerGetTypeContent("积分商城");
		waitFor(10037);
		assertEquals("该模块尚未开放", ShadowToast.getTextOfLatestToast());
		ApiCommon.SerGetTypeContent("");
		waitFor(10037);
		assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
	}
}
