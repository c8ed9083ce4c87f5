/*
 * Carousel of pick-car results: each page is a PickCarFragItem given one CarDetail, with page
 * count and index mapping taken from FragAdapter so the ends wrap around.
 */
package com.brivano.zuche.module.car;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivano.zuche.model.CarDetail;
import com.brivano.zuche.module.carabs.FragAdapter;

import java.util.List;

/**
 * 选车结果的循环页，页位置与 FragAdapter 相同
 */
public class PickCarFragAdapter extends FragmentStatePagerAdapter {

	private final List<CarDetail> mData;

	public PickCarFragAdapter(FragmentManager fm, List<CarDetail> data) {
		super(fm);
		mData = data;
	}

	@Override
	public Fragment getItem(int position) {
		PickCarFragItem item = new PickCarFragItem();
		// The data is handed over through setData right after construction.
		item.setData(mData.get(FragAdapter.realIndex(position, mData.size())));
		return item;
	}

	@Override
	public int getCount() {
		return FragAdapter.wrapCount(mData.size());
	}
}
