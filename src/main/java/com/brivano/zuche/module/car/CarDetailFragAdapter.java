/*
 * Image carousel of car details for a ViewPager: each page is an ImageFrag showing one item's
 * car0_path picture. Page count and the page-to-item mapping come from FragAdapter, so the list
 * gets one extra page at each end for wrap-around.
 */
package com.brivano.zuche.module.car;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.AppHelper;
import com.brivano.zuche.model.CarDetail;
import com.brivano.zuche.module.carabs.FragAdapter;

import java.util.List;

/**
 * 车辆详情的图片循环页：每项显示一张 car0_path 图片，页位置与 FragAdapter 相同
 */
public class CarDetailFragAdapter extends FragmentStatePagerAdapter {

	private final List<CarDetail> mData;

	public CarDetailFragAdapter(FragmentManager fm, List<CarDetail> data) {
		super(fm);
		mData = data;
	}

	@Override
	public Fragment getItem(int position) {
		ImageFrag item = new ImageFrag();
		// E.g. with 3 items, page 0 shows item 2 and page 4 shows item 0, the two ends of the
		// loop.
		item.path = mData.get(FragAdapter.realIndex(position, mData.size())).getCar0_path();
		return item;
	}

	@Override
	public int getCount() {
		return FragAdapter.wrapCount(mData.size());
	}

	public static class ImageFrag extends Fragment {

		/**
		 * Package-private and set directly by getItem before the fragment is shown; onCreateView
		 * reads it when building the view.
		 */
		String path;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.car_detail_item, container, false);
			AppHelper.loadImage(getActivity(), view.findViewById(R.id.img), path);
			return view;
		}
	}
}
