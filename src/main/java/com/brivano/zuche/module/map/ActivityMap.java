/*
 * Shows a map screen with the address of the application's stored location in a text view. A
 * button drops a single "me" marker at that location and animates to it. Each map tap places a
 * single destination marker and reverse-geocodes it, writing the address into the same text view.
 * Clicking a marker chooses which tip updateTip writes. Icons are created in onCreate and recycled
 * in onDestroy, and the MapView receives the activity's resume, pause and destroy calls.
 */
package com.brivano.zuche.module.map;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.brivano.zuche.AppApplication;
import com.brivano.zuche.R;
import com.brivano.zuche.module.ActivityBase;

public class ActivityMap extends ActivityBase {
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;

	/**
	 * startLbs dereferences this, so it must be assigned before startLbs runs; onDestroy stops it
	 * only when non-null.
	 */
	public LocationClient mLocationClient = null;

	private LatLng mLocation;
	private BitmapDescriptor mMyIcon;
	private BitmapDescriptor mEndIcon;

	/**
	 * There is at most one "me" marker and one destination marker on the map, because each is
	 * removed before its replacement is added.
	 */
	private Marker mMyMarker;
	private Marker mEndMarker;

	/**
	 * Marker whose tip updateTip shows, set by the location button and by marker clicks.
	 */
	private Marker mShowMarker;

	/**
	 * The "me" tip is fixed, while mEndTip starts empty and is filled by each reverse-geocode
	 * result.
	 */
	private String mMyTip = "我";
	private String mEndTip = "";

	TextView addressTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		mMyIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.map_my_location);
		mEndIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.map_end_location);

		initListener();
		
		// Shows the stored location's address as soon as the screen opens, before any marker
		// exists.
		BDLocation loc = AppApplication.getInstance().getLocation();
		addressTv = (TextView) findViewById(R.id.address);
		addressTv.setText(loc.getAddrStr());
	}

	/**
	 * Sets the title, and turns the left header button into an icon-font back glyph that finishes
	 * the activity.
	 */
	public void initHeader() {
		TextView tv = (TextView) findViewById(R.id.sys_header_middle_title);
		tv.setText("查看收货位置");
		tv.setVisibility(View.VISIBLE);

		TextView btn = (TextView) findViewById(R.id.sys_header_left_btn);
		btn.setText(R.string.back_left_icon);
		btn.setTextColor(Color.rgb(255, 255, 255));
		btn.setVisibility(View.VISIBLE);
		btn.setTypeface(ActivityMap.this.getIconFont());
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 将百度定位打开
	 */
	private void startLbs() {
		// The isStarted guard keeps repeated calls from restarting a running client.
		if (!mLocationClient.isStarted())
			mLocationClient.start();

	}

	public void initListener() {

		Button btnLocation = (Button) findViewById(R.id.map_my_location);

		getResources().getColor(R.color.sys_blue);
		btnLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the application's cached location rather than requesting a new fix,
				// replaces any earlier "me" marker, and animates to zoom 16 through updateLocation
				// with flush true.
				BDLocation loc = AppApplication.getInstance().getLocation();
				mLocation = new LatLng(loc.getLatitude(), loc.getLongitude());
				if (mLocation == null) {
					toast("定位失败");
					return;
				}

				if (mMyMarker != null)
					mMyMarker.remove();

				mMyMarker = updateLocation(mLocation, mMyIcon, true);
				mShowMarker = mMyMarker;
			}
		});

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng latLng) {
				// A tap removes the old destination marker, adds one at the tapped point, and
				// starts an asynchronous address lookup whose result later replaces the text.
				mBaiduMap.hideInfoWindow();
				double latitude = latLng.latitude;
				double longitude = latLng.longitude;

				if (mEndMarker != null)
					mEndMarker.remove();

				LatLng point = new LatLng(latitude, longitude);
				MarkerOptions options = new MarkerOptions().position(point)
						.icon(mEndIcon);
				mEndMarker = (Marker) (mBaiduMap.addOverlay(options));
				getLocationInfo(mEndMarker, point, R.drawable.map_end_location);
				mBaiduMap.hideInfoWindow();
			}
		});

		mMapView.showZoomControls(false);
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				mBaiduMap.hideInfoWindow();
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {

			}
		});

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker arg0) {
				// Returning true consumes the click so the map's default marker handling does not
				// run.
				mShowMarker = arg0;
				updateTip();
				return true;
			}
		});
		mBaiduMap.getUiSettings().setRotateGesturesEnabled(true);
		mBaiduMap.getUiSettings().setCompassEnabled(false);
	}

	/**
	 * With no marker chosen, it falls back to the destination marker. A marker that is neither the
	 * current "me" marker nor the current destination marker changes nothing.
	 */
	public void updateTip() {

		if (mShowMarker == null)
			mShowMarker = mEndMarker;

		if (mShowMarker == mMyMarker) {
			addMarkTip(mShowMarker, mMyTip, R.drawable.map_my_location);
		} else if (mShowMarker == mEndMarker) {
			addMarkTip(mEndMarker, mEndTip, R.drawable.map_end_location);
		}

	}

	/**
	 * Only the address text changes; marker and idIcon are not used.
	 */
	private void addMarkTip(Marker marker, String tips, int idIcon) {
		addressTv.setText(tips);
	}

	/**
	 * 直接使用经纬度反理出获取地理信息
	 * 
	 * @param marker
	 * @param point
	 * @param idIcon
	 */
	public void getLocationInfo(final Marker marker, final LatLng point,
			final int idIcon) {
		// 实例化
		GeoCoder geoCoder = GeoCoder.newInstance();
		ReverseGeoCodeOption op = new ReverseGeoCodeOption();
		op.location(point);
		// The reverse-geocode reply arrives later through the listener and sets both mEndTip and
		// the address text.
		geoCoder.reverseGeoCode(op);
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				mEndTip = result.getAddress();
				addMarkTip(marker, result.getAddress(), idIcon);
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// After this, the map view and both icons are released, so none of them may be used again.
		mMapView.onDestroy();
		if (mLocationClient != null)
			mLocationClient.stop();
		mMyIcon.recycle();
		mEndIcon.recycle();

	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * Adds a marker at ll and, when flush is true, animates the camera to centre there at zoom 16.
	 * The caller keeps the returned marker to remove it later.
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
			mBaiduMap.animateMapStatus(mMapStatusUpdate);
		}

		return marker;
	}

}
