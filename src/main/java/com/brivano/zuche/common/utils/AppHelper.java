/*
 * Static helpers used across the app: blank-safe trimming, decimal formatting, day counts,
 * great-circle distance, building file addresses from the API address, fastjson serialization,
 * image loading through xUtils BitmapUtils with an optional circular crop, and the system share
 * chooser. The image methods both go through display, which resolves relative paths with
 * getImagePath before loading.
 */
package com.brivano.zuche.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.brivano.zuche.service.netapi.ApiBase;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 通用帮助方法
 */
public class AppHelper {

	/** 空文本为""，其余去掉首尾空白 */
	public static String getString(String str) {
		return StringUtils.isEmpty(str) ? "" : str.trim();
	}

	/** 去掉小数末尾的0，如 1.50 为 1.5，2.00 为 2 */
	public static String trim0(String number) {
		try {
			// toPlainString avoids scientific notation: "100" stays "100" rather than "1E+2".
			return new BigDecimal(number).stripTrailingZeros().toPlainString();
		} catch (NumberFormatException e) {
			// Text that is not a number is returned unchanged.
			return number;
		}
	}

	/** 两个日期相差的天数 */
	public static int getGapCount(Date start, Date end) {
		// Integer division truncates: 36 hours apart gives 1; the result is negative when end is
		// before start.
		return (int) ((end.getTime() - start.getTime()) / (24L * 60 * 60 * 1000));
	}

	/** 两点间的距离（公里，两位小数） */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		// Haversine formula on a sphere of radius 6371 km.
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		double km = 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		// Rounds to two decimals: 3.14159 km becomes 314.159, rounded to 314, then 3.14.
		return Math.round(km * 100) / 100.0;
	}

	/** 服务器文件的完整地址：与接口地址同一目录 */
	public static String getImagePath(String path) {
		// Empty paths and absolute http or https addresses are returned as they are.
		if (StringUtils.isEmpty(path) || path.startsWith("http")) {
			return path;
		}
		String url = ApiBase.getUrl();
		// Keeps the API address up to and including its last slash: for an address ending in
		// .../app/api the result is .../app/ followed by path.
		return url.substring(0, url.lastIndexOf('/') + 1) + path;
	}

	public static String serialize(Object obj) {
		return JSON.toJSONString(obj);
	}

	public static <T> T unSerialize(String str, Class<T> clazz) {
		return JSON.parseObject(str, clazz);
	}

	/** 加载服务器图片到控件 */
	public static void loadImage(Context context, View view, String path) {
		display(context, view, path, false);
	}

	/** 加载服务器图片，裁成圆形 */
	public static void loadRoundedImage(Context context, View view, String path) {
		display(context, view, path, true);
	}

	private static void display(Context context, View view, String path, final boolean round) {
		if (StringUtils.isEmpty(path)) {
			return;
		}
		// Loading is asynchronous; the callback runs once the bitmap is ready.
		new BitmapUtils(context).display(view, getImagePath(path), new BitmapLoadCallBack<View>() {
			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				if (round) {
					// The circular crop is applied to the loaded bitmap before it is set on the
					// view.
					bitmap = BitmapHelper.getRoundedCornerBitmap(bitmap);
				}
				if (container instanceof ImageView) {
					((ImageView) container).setImageBitmap(bitmap);
				} else {
					// Views that are not ImageView get the image as their background instead.
					container.setBackgroundDrawable(new BitmapDrawable(container.getResources(), bitmap));
				}
			}

			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
				LogControl.debug("load image failed: ", uri);
			}
		});
	}

	/** 调系统分享；本地图片一并附上，网络图片不下载 */
	public static void showShare(Activity activity, String imgPath, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (imgPath != null && new File(imgPath).isFile()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
		}
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
