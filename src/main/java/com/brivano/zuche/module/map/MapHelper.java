/*
 * Binds a Baidu map view inside a host activity or fragment to live location fixes and the device
 * compass. Construction runs init, which finds the map, configures the my-location layer, locks
 * all gestures, starts a location client that polls every five seconds and registers an
 * orientation sensor. Each location fix is stored in curLocation, recenters the map and may update
 * the address label. Each sensor reading then redraws the my-location arrow from curLocation with
 * the new heading. The host must forward onPause and onResume, and call stop to release the client
 * and the sensor listener.
 */
package com.brivano.zuche.module.map;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.brivano.zuche.AppApplication;
import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.LogControl;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.module.FragmentBase;
import com.brivano.zuche.service.netapi.ApiUser;

public class MapHelper {
	ActivityBase aBase;
	FragmentBase fBase;
	View view;

	MapView mMapView = null;
	BaiduMap mBaiduMap;

	public SensorManager sm;
	public SensorEventListener sensorListener = null;
	public LocationClient mLocationClient;
	public BDLocationListener myListener; // 定位监听
	/**
	 * Latest fix from the location listener; it is null until the first fix and is read by
	 * setMyLocation and reverseGeoCode.
	 */
	BDLocation curLocation;
	BitmapDescriptor mMyIcon;// 当前地图我的位置的显示图标
	TextView addressTv;

	/**
	 * Only one of aBase and fBase is set, and it must be set before init, because initLocation and
	 * initSensorManager both need getActivity.
	 */
	public MapHelper(ActivityBase context, View view) {
		this.aBase = context;
		this.view = view;
		addressTv = (TextView) view.findViewById(R.id.address);
		init();
	}

	public MapHelper(FragmentBase context, View view) {
		this.fBase = context;
		this.view = view;
		addressTv = (TextView) view.findViewById(R.id.address);
		init();
	}

	// 释放资源
	public void stop() {
		// stopLbs goes first because it dereferences mLocationClient, which
		// unRegisterLocationListener then sets to null; in the reverse order the null access would
		// be caught and the client left running.
		stopLbs();
		unRegisterLocationListener();
		unregisterSensorEventListener();
	}

	public void unRegisterLocationListener() {
		try {
			if (mLocationClient != null) {
				mLocationClient.unRegisterLocationListener(myListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// These are cleared even when unregistering throws, so a later call skips the
			// unregister step.
			mLocationClient = null;
			myListener = null;
		}
	}

	public void unregisterSensorEventListener() {
		try {
			if (sm != null) {
				sm.unregisterListener(sensorListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sm = null;
			sensorListener = null;
		}
	}

	public void startLbs() {
		// Requires initLocation to have run and stop not to have run, since mLocationClient is
		// used here without a null check.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		// Publishes the client's cached last fix right after starting, ahead of the first listener
		// callback.
		AppApplication.getInstance().setLocation(
				mLocationClient.getLastKnownLocation());
	}

	public void stopLbs() {
		try {
			if (mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Activity getActivity() {
		// Prefers the fragment's activity when this helper was built from a fragment.
		return fBase != null ? fBase.getActivity() : aBase;
	}

	// 生命周期
	public void onPause() {
		mMapView.onPause();
	}

	public void onResume() {
		mMapView.onResume();
	}

	public void init() {
		// Order matters: initMap sets mMapView and mBaiduMap, which the next two steps use, and
		// initLocation creates the client that startLbs starts.
		initMap();
		initMapMyIcon();
		initMapListener();
		initLocation();
		startLbs();
		initSensorManager();
		initGeoCoder();
	}

	public void initMap() {
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);// 该图层是否显示
		mMyIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_arrow);
	}

	public void initSensorManager() {
		sm = (SensorManager) getActivity().getSystemService(
				Context.SENSOR_SERVICE);
		// The orientation sensor reports azimuth in degrees in values[0].
		Sensor orientation = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		sensorListener = new SensorEventListener() {

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {

			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				// The azimuth is truncated to whole degrees, so 123.7 becomes 123; before the
				// first fix setMyLocation ignores it.
				setMyLocation((int) event.values[0]);
			}
		};
		sm.registerListener(sensorListener, orientation,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void initMapMyIcon() {
		// Direction is enabled with a null mode and a null custom marker, so the arrow rotates to
		// the heading passed in setMyLocation.
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(null,
						true, null));
	}

	private void initLocation() {
		mLocationClient = new LocationClient(getActivity()); // 声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 设置返回值的坐标类型.
		int span = 5000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开GPS
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);// 返回的定位结果包含地址描述
		option.setIsNeedLocationPoiList(true);// 返回的定位结果包含POI列表
		option.setIgnoreKillProcess(false);// stop时杀死定位进程
		option.SetIgnoreCacheException(false);// 不忽略缓存异常
		option.setEnableSimulateGps(false);// 过滤GPS仿真结果
		mLocationClient.setLocOption(option);
		// 定位SDK
		myListener = new MyLocationListener();
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
	}

	/**
	 * 监听函数，有更新位置的时候，移动地图并把地址显示到屏幕中
	 */
	public class MyLocationListener implements BDLocationListener {
		public void onReceiveLocation(BDLocation location) {
			LogControl.debug("定位中...");
			if (location != null) {
				LogControl.debug("成功");
				// Stored for the sensor callback, which redraws the arrow from this fix on each
				// reading.
				curLocation = location;
				AppApplication.getInstance().setLocation(location);
				LatLng point = new LatLng(location.getLatitude(),
						location.getLongitude());
				// Recenters at zoom level 16 on every fix, that is every five seconds.
				MapStatus mMapStatus = new MapStatus.Builder().target(point)
						.zoom(16).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				mBaiduMap.animateMapStatus(mMapStatusUpdate);
				String addrStr = location.getAddrStr();
				// Removes the country name from the address, so 中国北京市 becomes 北京市; a null address
				// becomes empty.
				String address = addrStr == null ? "" : addrStr.replace("中国", "");

				// The comparison uses the address before the placeholder is substituted. So while
				// the address stays empty and the label shows the placeholder, each fix rewrites
				// the label and calls updateUserLocation again.
				if (!addressTv.getText().toString().equals(address)) {
					if (StringUtils.isEmpty(address)) {
						address = "正在获取位置信息...";
					}
					addressTv.setText(address);
					// The server update is sent only when the label text changes, not on every
					// fix.
					ApiUser.updateUserLocation();
				}
			}
		}

	}

	public void initMapListener() {
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
			}
		});
		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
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
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				// Returning true consumes marker taps, so the map takes no further action on them.
				return true;
			}
		});

		// With all gestures off, the camera moves only through the location listener's animations.
		UiSettings settings = mBaiduMap.getUiSettings();
		settings.setAllGesturesEnabled(false);
		settings.setOverlookingGesturesEnabled(false);// 不可俯视
		settings.setZoomGesturesEnabled(false);// 不可缩放
		settings.setCompassEnabled(false);// 指南针
		settings.setRotateGesturesEnabled(false);// 不可旋转
		mMapView.showZoomControls(false);// 缩放控件隐藏
		// 比例尺控件隐藏
		mMapView.showScaleControl(false);
	}

	/**
	 * heading is in degrees from the sensor, while the accuracy radius and coordinates come from
	 * the last stored fix. As a result, the arrow's position refreshes only when a sensor reading
	 * arrives.
	 */
	public void setMyLocation(int heading) {
		if (curLocation != null) {
			BDLocation location = curLocation;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(heading)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
		}
	}

	private OnGetGeoCoderResultListener geoL = new OnGetGeoCoderResultListener() {
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}

		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// Writes the label only for an error-free, non-empty address; a failed or empty result
			// keeps the previous text.
			if (result != null) {
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					String address = result.getAddress();
					if (!StringUtils.isEmpty(address)) {
						addressTv.setText(address);
					}
				}
			}
		}

	};
	private GeoCoder mSearch = null; // 搜索模块

	public void initGeoCoder() {
		mSearch = GeoCoder.newInstance();
		// Queries made through mSearch report to the address label through geoL.
		mSearch.setOnGetGeoCodeResultListener(geoL);
	}

	/**
	 * 反地理编码查询当前经纬度对应的地址
	 * 
	 */
	public void reverseGeoCode() {
		// Each call builds its own GeoCoder with an inline listener that follows the same logic as
		// geoL. curLocation must be non-null, or the coordinate lookup below throws.
		GeoCoder geoCoder = GeoCoder.newInstance();
		ReverseGeoCodeOption op = new ReverseGeoCodeOption();
		LatLng ptCenter = new LatLng(curLocation.getLatitude(),
				curLocation.getLongitude());
		op.location(ptCenter);
		geoCoder.reverseGeoCode(op);
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result != null) {
					if (result.error == SearchResult.ERRORNO.NO_ERROR) {
						String address = result.getAddress();
						if (!StringUtils.isEmpty(address)) {
							// Unlike the location listener, this address is shown exactly as
							// returned, with the country name not removed.
							addressTv.setText(address);
						}
					}
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
			}
		});
	}
}
