package com.brivano.zuche;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app in its host: the server replacement runs, the manifest's launcher opens, and what
 * its screen shows is printed. Run it with the README's start command.
 */
public class AppRun extends AppTestBase {

	@Test
	public void run() throws Exception {
		Activity activity = launch();
		waitFor(10009);
		System.out.println("== " + activity.getClass().getName() + " (server " + server.url() + ")");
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
