/*
 * Screen size and unit helpers. init stores the display metrics of one activity in a static field
 * so getScreenWidth() can answer without a Context, while the overloads that take a Context read
 * the current metrics on each call.
 */
package com.brivano.zuche.common.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算；init 记下首个页面的屏幕尺寸
 */
public class DensityTool {

	private static DisplayMetrics sMetrics;

	public static void init(Activity activity) {
		sMetrics = activity.getResources().getDisplayMetrics();
	}

	public static boolean isInit() {
		return sMetrics != null;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** init 时记下的屏幕宽度，未 init 为0 */
	public static int getScreenWidth() {
		return sMetrics == null ? 0 : sMetrics.widthPixels;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
