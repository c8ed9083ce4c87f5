/*
 * Shows a page of rental cars matching the query stored in the application, as a swipeable
 * carousel with dot indicators and arrow buttons. An instance either receives ready results
 * through its intent or, when none are passed, requests them with ApiCar.GetCarList. A successful
 * reply is not shown in place: it is saved back into the application and handed to a fresh
 * instance of this activity, which replaces the current one. The query object, page index and use
 * type are shared with other screens through the application, so acceptData must run before
 * anything reads con or pickType.
 */
package com.brivano.zuche.module.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.brivano.zuche.AppApplication;
import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.DensityTool;
import com.brivano.zuche.common.utils.LogControl;
import com.brivano.zuche.db.entities.TCity;
import com.brivano.zuche.model.CarDetail;
import com.brivano.zuche.model.net.ConPickCar;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.module.city.CityActivity;
import com.brivano.zuche.service.netapi.ApiCar;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import java.util.ArrayList;
import java.util.List;

public class PickCarResultActivity extends ActivityBase {
	private int pickType = -1;
	private static final String KEY_PICK_TYPE = "pick_type";
	private static final String KEY_QUERY_DATA = "query_data";

	private PickCarFragAdapter adapter;
	private ArrayList<CarDetail> data;
	private ViewPager viewPager;
	private ImageView[] dots;
	private ConPickCar con;
	private NetResultData oldData;
	/**
	 * Page of results to request; the next-batch button increments it, and an empty page after the
	 * first resets it to 1.
	 */
	private int pageIndex = 1;

	private static final String KEY_PAGE_INDEX = "page_index";

	/**
	 * Logical carousel position: 1 to data.size() address cars, while 0 and data.size() + 1 are
	 * edge values that setCurrentItem and setCurrentDot map to the last and the first car.
	 */
	private int viewPagerIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_car_list);
		acceptData();

		initHeader();
		initListener();
		initViewPager();

		con = app.getCon();
		if (con != null) {
			LogControl.out(con.toString());
		}
		// Results passed in the intent are shown directly, so a restarted instance does not query
		// again.
		if (oldData == null) {
			loadData();
		} else {
			showQueryData(oldData);
		}
	}

	/**
	 * Copies the current city, use type and page into the shared query before sending it. Use type
	 * 4 also needs the latest location; without one it shows a toast and returns before show(), so
	 * neither a request nor a progress dialog starts. The reply arrives in handleMessage.
	 */
	public void loadData() {
		if (con == null) {
			con = new ConPickCar();
		}

		con.setArea_id(app.getCity().getArea_id());
		con.setUse_type(pickType);
		con.setPage_index(pageIndex);
		switch (pickType) {
			case 4:
				BDLocation where = app.getLocation();
				if (where != null) {
					con.setLat(where.getLatitude());
					con.setLng(where.getLongitude());

				} else {
					toast("定位失败，请确保流量和gps已打开!");
					return;
				}

				break;
		}
		show();
		ApiCar.GetCarList(con);
	}

	/**
	 * 初始化头部
	 */
	public void initHeader() {
		TextView title = (TextView) findViewById(R.id.sys_header_middle_title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.pick_car_title);

		TextView leftBtn = (TextView) findViewById(R.id.sys_header_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.header_left_icon);

	}

	/**
	 * 事件绑定
	 */
	public void initListener() {
		findViewById(R.id.sys_header_left_btn_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 换一批
		findViewById(R.id.pick_btn1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Advances the page and fetches it; if that page comes back empty, handleMessage
				// wraps around to page 1.
				pageIndex++;
				loadData();
			}
		});

		// 重新选车
		findViewById(R.id.pick_btn2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickCarConditonActivity.startActivity(PickCarResultActivity.this, pickType);
			}
		});

		findViewById(R.id.right_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clamped to data.size(), so the right arrow never reaches the wrap value. Example
				// with 3 cars: index 3 becomes 4, is clamped back to 3, and the third dot stays
				// selected.
				viewPagerIndex += 1;
				if (viewPagerIndex >= data.size() + 1) {
					viewPagerIndex = data.size();
				}

				setCurrentDot(viewPagerIndex, data, dots);

				setCurrentItem(viewPager, viewPagerIndex, data);
			}
		});

		findViewById(R.id.left_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the right arrow, this can reach 0, which is mapped to the last car.
				// Example with 3 cars: index 1 becomes 0, the third dot is selected, and the pager
				// is sent to position 3.
				viewPagerIndex -= 1;
				if (viewPagerIndex < 0) {
					viewPagerIndex = 0;
				}
				setCurrentDot(viewPagerIndex, data, dots);
				setCurrentItem(viewPager, viewPagerIndex, data);
			}
		});

	}

	/**
	 * Runs once from onCreate with an empty list and again from showQueryData with the results,
	 * each time building a new adapter and a new set of dots for the current data.
	 */
	public void initViewPager() {
		if (data == null) {
			data = new ArrayList<CarDetail>();
		}

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		countViewPageSize();
		viewPager.setOffscreenPageLimit(3);
		viewPager.setPageMargin((int) getResources().getDimension(R.dimen.pick_gap));
		listener = new MyOnPageChangeListener();
		viewPager.setOnPageChangeListener(listener);
		adapter = new PickCarFragAdapter(getSupportFragmentManager(), data);
		viewPager.setAdapter(adapter);

		// initDots returns a new array, so its result must be assigned here; reassigning its
		// parameter does not change this field.
		dots = initDots(data, dots, R.id.dot, R.drawable.dot_gray_yellow, 14, 7);
		setCurrentItem(viewPager, viewPagerIndex, data);

	}

	/**
	 * Sizes the pager from the screen width: the width drops 3.2 page gaps, and the height is w /
	 * 1.8 * 2.2. Example: a 1080 px screen with a 30 px gap gives w = 984 and a height of 1202.
	 */
	public void countViewPageSize() {
		float imgRate = 1.8f;
		int screenW = DensityTool.getScreenWidth(this);
		float gap = getResources().getDimension(R.dimen.pick_gap);
		int w = (int) (screenW - gap * 1.6f * 2.0f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.width = w;
		params.height = (int) (w / imgRate * 1.2f + w / imgRate);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		viewPager.setLayoutParams(params);
	}

	private ImageView[] initDots(ArrayList<CarDetail> datas, ImageView[] dots, int dotId, int dotDrawable, int margin, int width) {

		LinearLayout mLinearLayout = (LinearLayout) findViewById(dotId);
		// Old dots are removed so that a rebuilt carousel shows exactly one dot per car.
		mLinearLayout.removeAllViews();
		dots = new ImageView[datas.size()];
		// 循环取得小点图片
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new ImageView(PickCarResultActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = margin; // 右边距
			params.width = DensityTool.dip2px(this, width);
			params.height = DensityTool.dip2px(this, width);
			dots[i].setLayoutParams(params);
			dots[i].setBackgroundResource(dotDrawable);

			// Enabled is the unselected look; setCurrentDot marks the selected dot by disabling
			// it.
			dots[i].setEnabled(true);// 都设为灰色
			mLinearLayout.addView(dots[i]); // 添加到布局里面
		}
		return dots;
	}

	/**
	 * 设置当前dot 如果 currentItem ==
	 * 0 设置dots一致倒数第一个，如果currentItem ==
	 * dots.length + 1 设置dots一致正数第一个
	 *
	 * @param currentItem
	 * @param datas
	 * @param dots
	 */
	private void setCurrentDot(int currentItem, List<CarDetail> datas, ImageView[] dots) {
		// Converts the logical index to a dot position: 0 maps to the last dot, data.size() + 1 to
		// the first, and any other value to currentItem - 1.
		if (currentItem == 0) {
			setCurrentDot(datas.size() - 1, dots);
		} else if (currentItem == datas.size() + 1) {
			setCurrentDot(0, dots);
		} else {
			setCurrentDot(currentItem - 1, dots);
		}
	}

	/**
	 * 设置当前dot 根据 position 和 dots 如果 position
	 * 数组越界 则不进行处理
	 *
	 * @param position
	 * @param dots
	 */
	private void setCurrentDot(int position, ImageView[] dots) {

		// Positions outside the array are ignored, and with no dots every position is ignored.
		if (position < 0 || position > dots.length - 1) {
			return;
		}

		dots[position].setEnabled(false);// 设置为选中状态图片

		for (int i = 0; i < dots.length; i++) {
			if (i != position) {
				dots[i].setEnabled(true); // 设置为非选择状态
			}
		}

	}

	/**
	 * 设置当前ViewPage 滑动位置，currentItem == 0 时跳到最后一项，
	 * currentItem == data.size() + 1 时跳到第一项
	 *
	 * @param mPager
	 * @param currentItem
	 * @param data
	 */
	private void setCurrentItem(ViewPager mPager, int currentItem, ArrayList<CarDetail> data) {

		if (currentItem == 0) {
			currentItem = data.size();
		} else if (currentItem == data.size() + 1) {
			currentItem = 1;
		}

		// Passing false moves the pager without the scroll animation.
		mPager.setCurrentItem(currentItem, false);

	}

	private MyOnPageChangeListener listener;

	// 和api回调交互
	@Override
	protected boolean handleMessage(Message msg) {
		try {
			Bundle bundle = msg.getData();
			if (bundle != null) {
				NetResultData data = (NetResultData) bundle.get("key_data");
				// Only the car-list reply is handled. Any exception, including one from a missing
				// key_data, is caught and printed, and the method returns false.
				switch (data.getPackId()) {
					case 10010:

						if (data.getLocalStatus() == 1) {
							ArrayList<CarDetail> tmp = (ArrayList<CarDetail>) data.getDataInfo();
							// An empty page after page 1 means the list has run out, so the query
							// restarts at page 1 and returns early, leaving the progress dialog
							// open for the new request.
							if (pageIndex > 1 && (tmp == null || tmp.size() == 0)) {
								pageIndex = 1;
								con.setPage_index(1);
								app.setCon(con);
								loadData();
								return true;
							}

							// On success the query is saved, the results go to a new instance
							// started without animation, and this one finishes.
							app.setCon(con);

							PickCarResultActivity.startActivity(this, data, false);
							finish();
						} else {
							// The failure toast appears only while the progress dialog is showing.
							if (isShowing()) {
								toast("获取数据失败!", data.getLocalMessage());
							}
						}
						dismiss();
						break;
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Replaces the list with the reply's data, toggles the empty-result tip, and rebuilds the
	 * pager and dots; it returns false in every case.
	 */
	public boolean showQueryData(NetResultData netResultData) {
		data = (ArrayList<CarDetail>) netResultData.getDataInfo();
		updateNoDataView();
		initViewPager();
		return false;
	}

	public void updateNoDataView() {
		if (data == null || data.size() == 0) {
			findViewById(R.id.no_data_tip).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.no_data_tip).setVisibility(View.GONE);
		}
	}

	/**
	 * Requires a query already stored in the application and an intent that carries extras; the
	 * page index carries over from that query.
	 */
	public void acceptData() {
		con = app.getCon();
		pickType = con.getUse_type();

		oldData = (NetResultData) getIntent().getExtras().getSerializable(KEY_QUERY_DATA);

		pageIndex = con.getPage_index();

	}

	/**
	 * If no city is chosen, or its area id is not positive, the city picker opens instead of the
	 * results. When isAnimal is false, the screen transition is suppressed.
	 */
	public static void startActivity(Activity context, NetResultData data, boolean isAnimal) {
		TCity city = AppApplication.getInstance().getCity();
		if (city == null || city.getArea_id() <= 0) {
			context.startActivity(new Intent(context, CityActivity.class));
			return;
		}
		Intent intent = new Intent(context, PickCarResultActivity.class);
		Bundle bundle = new Bundle();

		bundle.putSerializable(KEY_QUERY_DATA, data);
		intent.putExtras(bundle);

		context.startActivity(intent);

		if (!isAnimal) {
			context.overridePendingTransition(0, 0);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// When scrolling settles, setCurrentItem re-points the pager, so an edge index of 0 or
			// data.size() + 1 lands on the matching car.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				setCurrentItem(viewPager, viewPagerIndex, data);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The pager position becomes the logical index directly, and the dot follows it.
			viewPagerIndex = position;
			setCurrentDot(viewPagerIndex, data, dots);
		}

	}

}
