/*
 * Wrap-around carousel of home page cars: getItem builds a FragItem for the data at realIndex, and
 * the two static helpers give the padded page count and index mapping that the other carousel
 * adapters also use.
 */
package com.brivano.zuche.module.carabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivano.zuche.model.CarInfo;

import java.util.List;

/**
 * 首页广告/推荐车辆的循环页：第 0 页与第 size+1 页是首尾两端的衔接页，分别显示最后一项与第一项
 */
public class FragAdapter extends FragmentStatePagerAdapter {

	private final List<CarInfo> mData;

	public FragAdapter(FragmentManager fm, List<CarInfo> data) {
		super(fm);
		mData = data;
	}

	@Override
	public Fragment getItem(int position) {
		FragItem item = new FragItem();
		item.setData(mData.get(realIndex(position, mData.size())));
		return item;
	}

	@Override
	public int getCount() {
		return wrapCount(mData.size());
	}

	/** 循环页数：有数据时前后各多一页 */
	public static int wrapCount(int size) {
		// An empty list gives 0 pages; 3 items give 5.
		return size == 0 ? 0 : size + 2;
	}

	/** 循环页位置对应的数据下标 */
	public static int realIndex(int position, int size) {
		// Adding size keeps the value non-negative for page 0. With size 3: page 0 maps to 2,
		// pages 1 to 3 map to 0 to 2, and page 4 maps to 0. size must be above zero or the modulo
		// throws ArithmeticException.
		return (position - 1 + size) % size;
	}
}
