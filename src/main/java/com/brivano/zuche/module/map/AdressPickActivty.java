/*
 * Shows a map that marks the application's stored location. onCreate inflates the layout and sets
 * up the map, its my-location layer and listeners, most of which do nothing. Each onResume
 * replaces the marker at the current stored location and jumps the map there. setMyLocation feeds
 * the stored position, with a direction the caller gives, to the map's my-location layer.
 */
package com.brivano.zuche.module.map;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.brivano.zuche.AppApplication;
import com.brivano.zuche.R;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.service.netapi.utils.NetResultData;

public class AdressPickActivty extends ActivityBase {

	View mView;
	MapView mMapView = null;
	BaiduMap mBaiduMap;
	BitmapDescriptor mMyIcon;
	Marker mMarker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept because initMap looks up the MapView through it.
		mView = LayoutInflater.from(this).inflate(R.layout.address_pick, null);
		setContentView(mView);

		initMapView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		mMapView.onResume();
		// Runs on every resume and puts the marker at the current location in place of the
		// earlier one. With no location yet, the map stays unmarked.
		BDLocation loc = app.getLocation();
		if (loc == null) {
			return;
		}
		LatLng point = new LatLng(loc.getLatitude(), loc.getLongitude());
		// Shows the raw coordinates as "latitude longitude" on every resume that has a location.
		toast(point.latitude + " " + point.longitude);
		if (mMarker != null) {
			mMarker.remove();
		}
		mMarker = updateLocation(point, mMyIcon, true);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * Reads a NetResultData stored under "key_data", but the switch has no cases, so every message
	 * returns false. Exceptions, such as from a bundle without that entry, are swallowed.
	 */
	@Override
	protected boolean handleMessage(Message msg) {

		try {
			Bundle bundle = msg.getData();
			if (bundle != null) {
				NetResultData data = (NetResultData) bundle.get("key_data");

				switch (data.getPackId()) {
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Same as the map screen's version, except that setMapStatus jumps straight to zoom 16 at ll
	 * instead of animating there.
	 */
	public Marker updateLocation(LatLng ll, BitmapDescriptor icon,
			boolean flush) {
		OverlayOptions options = new MarkerOptions().position(ll).icon(icon);
		Marker marker = (Marker) (mBaiduMap.addOverlay(options));

		if (flush) {
			MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(16)
					.build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
		}

		return marker;
	}

	/**
	 * Order matters: initMap assigns mBaiduMap, which the other two calls use.
	 */
	public void initMapView() {
		initMap();
		initMapMyIcon();
		initMapListener();
	}

	public void initMap() {
		mMapView = (MapView) mView.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.getUiSettings().setRotateGesturesEnabled(true);
		mBaiduMap.getUiSettings().setCompassEnabled(false);

		mMyIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_arrow);
	}

	public void initMapMyIcon() {
		// Configures the my-location layer with no mode or custom icon; the true argument turns on
		// direction display.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(null,
				true, null));
	}

	public void initMapListener() {

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
		});

		// Consumes marker clicks, so tapping the marker has no effect.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker arg0) {
				return true;
			}
		});
	}

	/**
	 * Does nothing when no location is stored. Accuracy comes from the location's radius, and the
	 * direction is passed through unchanged without wrapping.
	 */
	public void setMyLocation(int mCurrentDirection) {
		BDLocation location = AppApplication.getInstance().getLocation();
		if (location != null) {

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(mCurrentDirection)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
		}
	}

}
