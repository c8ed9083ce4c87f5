/*
 * Builds one card of the car carousel from a CarDetail passed in through setData. setData must be
 * called before the view is created, because onCreateView, loadImage and the click listener all
 * read data. The layout variant comes from the use type of the query held by the application, so
 * that query must already be set. Tapping the card opens CarDetailActivity for that car.
 */
package com.brivano.zuche.module.car;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivano.zuche.AppApplication;
import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.AppHelper;
import com.brivano.zuche.model.CarDetail;
import com.brivano.zuche.model.net.ConPickCar;

public class PickCarFragItem extends Fragment {

	CarDetail data;

	TextView tv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pick_car_list_item, container, false);
		ConPickCar con = AppApplication.getInstance().getCon();

		// Use types 1 and 4 select layout 2, and every other use type keeps layout 1. Layout 1
		// hides the market price and shows the struck-through daily price. Layout 2 hides the icon
		// and the separate distance line, shows the struck-through market price, and puts the
		// distance in the daily-price slot.
		int type = 1;// 特惠车

		switch (con.getUse_type()) {
			case 1:
			case 4:
				type = 2;
				break;
			default:
				break;
		}
		View icon = view.findViewById(R.id.icon);
		icon.setVisibility(type == 2 ? View.GONE : View.VISIBLE);

		tv = (TextView) view.findViewById(R.id.img);
		loadImage(tv);

		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(data.getSet_txt());

		TextView marketPrice = (TextView) view.findViewById(R.id.market_price);
		marketPrice.setText(id2Str(R.string.pick_car_market_price) + data.getMarket_price() + id2Str(R.string.pick_car_price_unit));
		marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		marketPrice.getPaint().setAntiAlias(true);
		marketPrice.setVisibility(type == 1 ? View.GONE : View.VISIBLE);

		// 日租金还是特惠价
		TextView dailyPrice = (TextView) view.findViewById(R.id.daily_price);
		if (type == 1) {
			dailyPrice.setText(id2Str(R.string.pick_car_daily_price) + data.getDaily_price() + id2Str(R.string.pick_car_price_unit));
			dailyPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			dailyPrice.getPaint().setAntiAlias(true);

			TextView priceTip = (TextView) view.findViewById(R.id.price_tip);
			priceTip.setText("特惠价：");
		} else {
			dailyPrice.setText(id2Str(R.string.pick_car_distance) + " " + data.getDistance());

			TextView priceTip = (TextView) view.findViewById(R.id.price_tip);
			priceTip.setText("日租价：");
		}

		TextView price = (TextView) view.findViewById(R.id.price);
		// Appending to an empty string hands setText a String, so the number is shown as text and
		// not looked up as a resource id.
		price.setText(data.getPrice() + "");

		TextView distance = (TextView) view.findViewById(R.id.distance);
		distance.setText(id2Str(R.string.pick_car_distance) + " " + data.getDistance());
		distance.setVisibility(type == 2 ? View.GONE : View.VISIBLE);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CarDetailActivity.startActivity(getActivity(), data.getCarid(), 1);
			}
		});
		return view;
	}

	/**
	 * Resolves through getResources, so it works only while the fragment is attached to an
	 * activity, as it is during onCreateView.
	 */
	public String id2Str(int resId) {
		return this.getResources().getString(resId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	public CarDetail getData() {
		return data;
	}

	public void setData(CarDetail data) {

		this.data = data;
	}

	/**
	 * Passes the hosting activity, the target view and the image path from data to
	 * AppHelper.loadImage, so data must already be set.
	 */
	public void loadImage(View view) {
		AppHelper.loadImage(getActivity(), view, data.getCar0_path());
	}

}
