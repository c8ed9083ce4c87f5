/*
 * Map screen for choosing an address: it centres on the app's last known location, and each map
 * tap moves a single marker and starts a reverse geocode for that point. Submit proceeds only once
 * both a point and its resolved address exist, then passes coordinates, address and city as
 * strings in a Bundle to app.setTcAddress and closes. The MapView is driven through the activity's
 * resume, pause and destroy callbacks.
 */
package com.brivano.zuche.module.map;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.core.SearchResult;
import com.brivano.zuche.R;
import com.brivano.zuche.module.ActivityBase;

/**
 * 地图选址：从当前位置开始，点击地图换点，地址由反地理编码得到；确定后把
 * latitude、longitude、address、city 交给 app.setTcAddress 并关闭
 */
public class ItenizdActivity extends ActivityBase {

	private MapView mMapView;

	private BaiduMap mBaiduMap;

	private BitmapDescriptor mIcon;

	/**
	 * The only marker on the map; pick removes it before adding the next one.
	 */
	private Marker mMarker;

	/**
	 * Latest picked point; also the key used to drop geocode answers for older picks.
	 */
	private LatLng mPoint;

	/**
	 * Null while a geocode is pending or has failed, which blocks submit.
	 */
	private String mAddress;

	/**
	 * Set only from the start location; picking another point does not change it, and it stays
	 * null when no location is known.
	 */
	private String mCity;

	private TextView mAddressTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		initBackHeader("选择地址");

		mAddressTv = (TextView) findViewById(R.id.address);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_end_location);
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				pick(latLng);
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPoint == null || mAddress == null) {
					toast("请在地图上选择地址");
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("latitude", String.valueOf(mPoint.latitude));
				bundle.putString("longitude", String.valueOf(mPoint.longitude));
				bundle.putString("address", mAddress);
				bundle.putString("city", mCity);
				app.setTcAddress(bundle);
				finish();
			}
		});

		BDLocation loc = app.getLocation();
		// Without a known location the map opens at its default view and nothing is picked until
		// the user taps.
		if (loc != null) {
			mCity = loc.getCity();
			LatLng point = new LatLng(loc.getLatitude(), loc.getLongitude());
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(16).build()));
			pick(point);
		}
	}

	/** 在该点放标记并查它的地址 */
	private void pick(final LatLng point) {
		if (mMarker != null) {
			mMarker.remove();
		}
		// addOverlay returns an Overlay; the cast holds because MarkerOptions builds a marker.
		mMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(point).icon(mIcon));
		mPoint = point;
		mAddress = null;
		mAddressTv.setText("正在获取地址...");
		GeoCoder geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// Reference comparison: if the user tapped again before this answer arrived,
				// mPoint is a newer object and this stale result is ignored.
				if (point != mPoint) {
					return;
				}
				// A null result or any error code shows the failure text and leaves mAddress null.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					mAddressTv.setText("获取地址失败");
					return;
				}
				mAddress = result.getAddress();
				mAddressTv.setText(mAddress);
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}
		});
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView does not follow the activity lifecycle by itself, so each callback forwards
		// to it.
		mMapView.onResume();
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
		// The marker icon bitmap is released once the map is gone.
		mIcon.recycle();
	}
}
