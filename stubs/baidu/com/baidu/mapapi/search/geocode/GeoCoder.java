// Stand-in for the Baidu search SDK's GeoCoder: answers a reverse geocode later on the main looper,
// to whichever listener is set by then. Within about 1 km of the configured position (system
// properties baidu.location.lat / .lng / .city / .addr, same defaults as the stand-in
// LocationClient) the address is the configured one, elsewhere "<city> (<lat>, <lng>)".
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng point = option.location;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(
							SearchResult.ERRORNO.NO_ERROR, addressOf(point)));
			}
		});
	}

	private static String addressOf(LatLng point) {
		double lat = Double.parseDouble(System.getProperty("baidu.location.lat", "26.647"));
		double lng = Double.parseDouble(System.getProperty("baidu.location.lng", "106.630"));
		String city = System.getProperty("baidu.location.city", "贵阳市");
		String addr = System.getProperty("baidu.location.addr", "贵州省贵阳市云岩区中华北路");
		if (distanceMeters(lat, lng, point.latitude, point.longitude) <= 1000)
			return addr;
		return String.format(Locale.US, "%s (%.5f, %.5f)", city, point.latitude, point.longitude);
	}

	private static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
