// Stand-in for the Baidu location SDK's LocationClient: each start() posts one fix to the main
// looper for the registered listeners. The fix comes from the system properties
// baidu.location.lat / .lng / .city / .addr (defaults: a point in Guiyang).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;
	private BDLocation lastLocation;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A stop() before the post runs drops the report.
				if (!started)
					return;
				lastLocation = configuredLocation();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					l.onReceiveLocation(lastLocation);
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public BDLocation getLastKnownLocation() {
		return lastLocation;
	}

	private static BDLocation configuredLocation() {
		double lat = Double.parseDouble(System.getProperty("baidu.location.lat", "26.647"));
		double lng = Double.parseDouble(System.getProperty("baidu.location.lng", "106.630"));
		String city = System.getProperty("baidu.location.city", "贵阳市");
		String addr = System.getProperty("baidu.location.addr", "贵州省贵阳市云岩区中华北路");
		return new BDLocation(lat, lng, 30f, city, addr);
	}
}
