package com.brivano.zuche;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app in its host: the server replacement runs, the manifest's launcher opens, and what
 * its screen shows is printed. Run it with the README's start command.
 */
public class AppRun extends AppTestBase {

	@Test
	public void run() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(AppApplication.getInstance().getPackageName());
		ResolveInfo info = AppApplication.getInstance().getPackageManager().queryIntentActivities(main, 0).get(0);
		Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main)
				.setup().get();
		waitFor(10009);
		System.out.println("== " + info.activityInfo.name + " (server " + server.url() + ")");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view.getId() == android.R.id.tabcontent) {
			// Robolectric's TabHost keeps every tab's content visible: print the current one only.
			print(((TabHost) view.getParent().getParent()).getCurrentView());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
