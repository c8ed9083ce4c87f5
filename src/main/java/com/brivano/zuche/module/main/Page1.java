/*
 * Drives the home screen fragment: it sizes the banner areas to the screen width and shows the
 * current city, a nearby-car count and a new-message badge. It also runs two looping ViewPager
 * carousels filled from the home data reply. Network replies arrive through handleMessage by pack
 * id; the first home-data reply builds both carousels through updateView, loadData, initViewPage1
 * and initViewPage2, while later replies only refresh the count and badge. Auto-scroll starts in
 * onResume and stops in onPause and onDestroy: delayed runnables create scheduled executors whose
 * tasks bump pageIndex or pageIndex2 off the main thread and post to MyHandler, which moves the
 * pager on the handler's looper. Both pagers treat positions 0 and size+1 as edge positions that
 * are jumped to the last or first real item without animation.
 */
package com.brivano.zuche.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.DensityTool;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.db.entities.TCity;
import com.brivano.zuche.model.CarInfo;
import com.brivano.zuche.model.net.ConPickCar;
import com.brivano.zuche.module.FragmentBase;
import com.brivano.zuche.module.car.NearActivity;
import com.brivano.zuche.module.car.PickCarConditonActivity;
import com.brivano.zuche.module.car.PickCarResultActivity;
import com.brivano.zuche.module.car.TtActivity;
import com.brivano.zuche.module.carabs.FragAdapter;
import com.brivano.zuche.module.city.CityActivity;
import com.brivano.zuche.module.map.MapHelper;
import com.brivano.zuche.module.message.MessageActivity;
import com.brivano.zuche.service.netapi.ApiBase;
import com.brivano.zuche.service.netapi.ApiCar;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Page1 extends FragmentBase implements View.OnClickListener {
	private View mView;
	TextView text;
	TextView cityTv;
	TextView title;
	ViewPager mPager;
	ViewPager mPager2;
	FragAdapter mAdapter;
	FragAdapter mAdapter2;
	ImageView[] dots;
	ImageView[] dots2;
	LinearLayout llWelcomeDot;
	LinearLayout llWelcomeDot2;
	/**
	 * pageIndex and pageIndex2 start at 1, the first real item under the pagers' numbering, where
	 * 0 and size+1 wrap to the other end.
	 */
	int pageIndex = 1;
	int pageIndex2 = 1;
	/**
	 * Last parsed home data reply; while it is null the car count shows 0 and the badge stays
	 * hidden.
	 */
	JSONObject json;

	ArrayList<CarInfo> datas;
	ArrayList<CarInfo> datas2;
	String testStr = "{\"ad_cars\":[{\"carid\":1,\"car0_path\":\"http://1.jpg\"}],\"recom_cars\":[{\"carid\":1, \"set\":\"奔驰C级\", \"price\":388, \"is_doorser\":1, \"amt\":1, \"address\":\"贵州省贵阳市… \",\"distance\":100,\"car0_path\":\"http://1.jpg\"}],\"near_cars\":199,\"has_msg\":0}";
	/**
	 * HTML template for the nearby-car line; initCarNum swaps {1} for the near_cars value and
	 * renders the colours with Html.fromHtml.
	 */
	String carTip = "<font color=\"#fff60c\">附近共有<font color=\"#ff0000\">{1}</font>辆车提供出租</font>";
	/**
	 * True until a home data reply has built the carousels for this view; later replies skip
	 * updateView, and onResume re-requests data only once it is false.
	 */
	boolean isFirst = true;

	/**
	 * has_msg from the latest reply, compared against the stored message_num to decide the badge.
	 */
	int mNum = 0;
	
	/**
	 * Each handler carries its pager number so a timer tick is routed to setCurrentItem or
	 * setCurrentItem2.
	 */
	Handler mHandler1 = new MyHandler(this, 1);
	Handler mHandler2 = new MyHandler(this, 2);
	/**
	 * Holds the delayed starts posted by startTask so stopTask can cancel them in one call.
	 */
	Handler mTaskHandler = new Handler();

	/**
	 * Set false while the user drags a pager so ticks stop advancing its index; set true again
	 * when scrolling goes idle or a delayed start runs.
	 */
	boolean isTaskRun;
	boolean isTaskRun2;
	MapHelper mapHelper;
	private ScheduledExecutorService scheduledExecutorService1;
	private ScheduledExecutorService scheduledExecutorService2;
	/**
	 * Receives ticks posted from executor threads and handles them on the handler's looper; the
	 * page is held only weakly, so a tick still queued after the page is gone does nothing.
	 */
	public static class MyHandler extends Handler {
		int page = 0;
		private final WeakReference<Page1> myactivity;

		public MyHandler(Page1 activity, int page) {
			this.page = page;
			myactivity = new WeakReference<Page1>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (myactivity != null) {
				Page1 thisactivity = myactivity.get();
				if (thisactivity != null) {
					if (page == 1) {
						thisactivity.setCurrentItem();
					} else if (page == 2) {
						thisactivity.setCurrentItem2();
					}
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.a_view_1, container, false);
		String url1="http://qncar2.autoimg.cn/cardfs/product/g7/M07/7B/45/autohomecar__wKgHzlgK0KeAJsuVAAhRRbf3XeY887.jpg?imageView2/1/w/300/h/180/format/jpg";
		String url2="http://qncar2.autoimg.cn/cardfs/product/g7/M07/7A/AA/autohomecar__wKgHzlgJ7cmAJdRSAAbJMgFKlSc098.jpg?imageView2/1/w/300/h/180/format/jpg";
		String url3="http://qncar2.autoimg.cn/cardfs/product/g13/M13/FD/68/autohomecar__wKgH41exrUaAapdJAAVpRN4Fwg8479.jpg?imageView2/1/w/300/h/180/format/jpg";
		String u1="http://qncar2.autoimg.cn/cardfs/product/g7/M07/7B/45/autohomecar__wKgHzlgK0KeAJsuVAAhRRbf3XeY887.jpg?imageView2/1/w/300/h/220/format/jpg";
		String u2="http://qncar2.autoimg.cn/cardfs/product/g17/M0C/2A/7B/autohomecar__wKjBxlfQsjeARTf5AAxOwTrz2-s895.jpg?imageView2/1/w/300/h/220/format/jpg";
		String u3="http://qncar2.autoimg.cn/cardfs/product/g4/M12/F5/56/autohomecar__wKgHy1ZZDj6AK9OEAAcmnVMfbeA833.jpg?imageView2/1/w/300/h/220/format/jpg";
		String u4="http://qncar2.autoimg.cn/cardfs/product/g19/M15/5A/5F/autohomecar__wKjBxFcx_K6AU7E5AAfbpuWCmOY121.jpg?imageView2/1/w/300/h/220/format/jpg";
		 testStr = "{\"ad_cars\":[{\"carid\":1,\"car0_path\":\""+url1+"\"},{\"carid\":1,\"car0_path\":\""+url2+"\"},{\"carid\":1,\"car0_path\":\""+url3+"\"}],\"recom_cars\":[{\"carid\":1, \"set\":\"奔驰C级\", \"price\":388, \"is_doorser\":1, \"amt\":1, \"address\":\"贵州省贵阳市… \",\"distance\":100,\"car0_path\":\""+u1+"\"},{\"carid\":2, \"set\":\"林肯MKZ\", \"price\":88, \"is_doorser\":1, \"amt\":2, \"address\":\"贵州省贵阳市… \",\"distance\":170,\"car0_path\":\""+u2+"\"},{\"carid\":3, \"set\":\"瑞虎3X\", \"price\":388, \"is_doorser\":0, \"amt\":3, \"address\":\"贵州省贵阳市… \",\"distance\":60,\"car0_path\":\""+u3+"\"},{\"carid\":1, \"set\":\"昂科威\", \"price\":180, \"is_doorser\":1, \"amt\":1, \"address\":\"贵州省贵阳市… \",\"distance\":10,\"car0_path\":\""+u4+"\"}],\"near_cars\":199,\"has_msg\":1}";
		
		// countHeight looks views up inside mView, so it must run after the inflate.
		countHeight();
		mapHelper=new MapHelper(this, mView);
		initView();
		initListener();
		String json = getShareData().getString("home_data", "");
		// show() is called only when no cached home data is stored; dismiss() follows when the
		// 10009 reply arrives.
		if (StringUtils.isEmpty(json))
			show();
		// Reset so the next home data reply rebuilds the carousels for this new view.
		isFirst = true;
		return mView;
	}

	/**
	 * Rebinds both pagers to the lists updateView just built, then moves them to their stored
	 * indexes through setCurrentItem, which turns an edge index into a real item.
	 */
	public void loadData() {
		initViewPage1();
		initViewPage2();
		setCurrentItem(mPager, pageIndex, datas);
		setCurrentItem(mPager2, pageIndex2, datas);
	}

	public void initView() {
		cityTv = ((TextView) mView.findViewById(R.id.location_name));
		initCarNum();
		initMessage();
	}

	public void initMessage() {
		View message = mView.findViewById(R.id.has_message);
		mNum = 0;
		if (json != null)
			mNum = json.getIntValue("has_msg");
		// Example: has_msg 3 with a stored message_num of 2 shows the badge; after the message
		// button stores 3, the next refresh hides it until has_msg rises again.
		int rNum = sp.getInt("message_num", 0);
		if (mNum > rNum) {
			message.setVisibility(View.VISIBLE);
		} else {
			message.setVisibility(View.GONE);
		}
	}

	public void initCarNum() {
		TextView fjcl = (TextView) mView.findViewById(R.id.fjcl);
		String num = "0";
		// Without home data, or when StringUtils.isEmpty reports the value empty, the line shows 0
		// instead of the raw {1}.
		if (json != null)
			num = json.getString("near_cars");
		if (StringUtils.isEmpty(num))
			num = "0";
		fjcl.setText(Html.fromHtml(carTip.replace("{1}", num)));
	}

	public void initListener() {
		mView.findViewById(R.id.city_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Page1.this.startActivity(new Intent(getActivity(),
								CityActivity.class));
					}
				});
		mView.findViewById(R.id.right_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Storing the current count marks these messages as seen, which hides the
						// badge on the next initMessage.
						sp.setData("message_num", mNum);
						Page1.this.startActivity(new Intent(getActivity(),
								MessageActivity.class));
					}
				});
		mView.findViewById(R.id.gxxc).setOnClickListener(this);
		mView.findViewById(R.id.yhcl).setOnClickListener(this);
		mView.findViewById(R.id.ttyc).setOnClickListener(this);
		mView.findViewById(R.id.map_bg).setOnClickListener(this);
	}

	public void countHeight() {
		int pW = DensityTool.getScreenWidth(getActivity());
		int space = (int) getActivity().getResources().getDimension(
				R.dimen.home_view_gap);
		float rate = 1.8f;
		View layout = mView.findViewById(R.id.ads);
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		// Example: a 1080 px wide screen gives 1080 / 1.8 = 600 px; the same params object is also
		// set on layout2, so both views get that height.
		params.height = (int) (pW / rate);
		layout.setLayoutParams(params);

		layout = mView.findViewById(R.id.layout2);
		layout.setLayoutParams(params);
		layout.setPadding(0, space, 0, space);

		rate = 2.8f;
		// Example: 1080 / 2.8 truncates to 385 px, used for layout4's height and for both sides of
		// the square ttyc view.
		int h = (int) (pW / rate);
		layout = mView.findViewById(R.id.layout4);
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		params.height = h;
		layout.setLayoutParams(params);

		layout = mView.findViewById(R.id.ttyc);
		// ttyc gets RelativeLayout params, so its parent has to be a RelativeLayout.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.width = h;
		params2.height = h;
		layout.setLayoutParams(params2);
	}

	public void initViewPage1() {
		mPager = (ViewPager) mView.findViewById(R.id.viewpager);
		mAdapter = new FragAdapter(getFragmentManager(), datas);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Storing the selected position keeps pageIndex in step with swipes and with the
				// wrap jumps from setCurrentItem, so the next tick advances from where the pager
				// really is.
				pageIndex = position;
				setCurrentDot(pageIndex, datas, dots);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 0:空闲状态 ，1:拖动状态 2：自动滑动状态
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// Once a swipe settles, setCurrentItem turns an edge position into its
					// matching real item without animation, and ticks may advance again.
					setCurrentItem();
					isTaskRun = true;
				} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					// A drag pauses advancing; ticks still fire but only resend the current index.
					isTaskRun = false;
				}
			}
		});
		// initDots returns a new array, so it must be assigned back to dots for setCurrentDot to
		// see it.
		dots = initDots(datas,dots,R.id.llyt_welcome_dot,R.drawable.dot_gray_white,12,7);
	}

	public void initViewPage2() {
		if (mPager2 != null) {
			// Clears the old pager's child views before it is bound to a new adapter.
			mPager2.removeAllViews();
		}
		mPager2 = (ViewPager) mView.findViewById(R.id.viewpager_tj);
		mAdapter2 = new FragAdapter(getFragmentManager(), datas2);
		mPager2.setAdapter(mAdapter2);
		mPager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pageIndex2 = position;
				setCurrentDot(pageIndex2, datas2, dots2);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 0:空闲状态 ，1:拖动状态 2：自动滑动状态
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					setCurrentItem2();
					isTaskRun2 = true;
				} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					isTaskRun2 = false;
				}
			}
		});
		mAdapter2.notifyDataSetChanged();
		dots2 = initDots(datas2,dots2,R.id.llyt_welcome_dot_tj,R.drawable.dot_gray_white,8,5);
	}
	/**
	 * Builds one dot per item in the container dotId; margin is applied as raw pixels while width
	 * is converted from dip. A single item hides its lone dot, and an empty list leaves the
	 * container empty.
	 */
	private ImageView[] initDots(ArrayList<CarInfo> datas, ImageView[] dots,
								 int dotId,int dotDrawable,int margin, int  width) {
		if (datas == null) {
			throw new RuntimeException("you should init datas parameter");
		}
		LinearLayout mLinearLayout = (LinearLayout) mView
				.findViewById(dotId);
		mLinearLayout.removeAllViews();
		dots = new ImageView[datas.size()];
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = margin;
			params.width = DensityTool.dip2px(getActivity(), width);
			params.height = DensityTool.dip2px(getActivity(), width);
			dots[i].setLayoutParams(params);
			dots[i].setBackgroundResource(dotDrawable);
			dots[i].setEnabled(true);
			mLinearLayout.addView(dots[i]);
		}
		if(datas.size()==1){
			dots[0].setVisibility(View.GONE);
		}
		return dots;
	}

	/**
	 * Maps a pager position to a dot index. Example with 3 items: position 0 lights dot 2,
	 * position 4 lights dot 0, and position 2 lights dot 1.
	 */
	private void setCurrentDot(int position, List<CarInfo> data,
							   ImageView[] dot) {
		if (position == 0) {
			setCurrentDot(data.size() - 1, dot);
		} else if (position == (data.size() + 1)) {
			setCurrentDot(0, dot);
		} else {
			setCurrentDot(position - 1, dot);
		}
	}

	/**
	 * Disables the dot at the selected index and enables the rest; an index outside the array is
	 * ignored, which covers the -1 produced for an empty list.
	 */
	private void setCurrentDot(int position, ImageView[] dot) {
		if (position < 0 || position > dot.length - 1) {
			return;
		}
		dot[position].setEnabled(false);
		for (int i = 0; i < dot.length; i++) {
			if (i != position) {
				dot[i].setEnabled(true);
			}
		}
	}

	/**
	 * Posts two delayed starts, after 6 s for the ad pager and 10 s for the recommended pager.
	 * Each builds a single-thread scheduled executor only if none exists or the old one was shut
	 * down, so repeated resumes do not stack timers. Each executor ticks at once and then every 10
	 * s.
	 */
	private void startTask() {
		// 然后开启定时循环滚动
		mTaskHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (scheduledExecutorService1 == null
						|| scheduledExecutorService1.isShutdown()
						|| scheduledExecutorService1.isTerminated()) {
					scheduledExecutorService1 = Executors
							.newSingleThreadScheduledExecutor();
					scheduledExecutorService1.scheduleAtFixedRate(
							new ScrollTask1(), 0, 10, TimeUnit.SECONDS); // 立即开始并每隔10秒执行一次任务
				}
				// Advancing is re-enabled whenever a start runs, even if its timer was already
				// running.
				isTaskRun = true;
			}
		}, 6 * 1000);
		mTaskHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (scheduledExecutorService2 == null
						|| scheduledExecutorService2.isShutdown()
						|| scheduledExecutorService2.isTerminated()) {
					scheduledExecutorService2 = Executors
							.newSingleThreadScheduledExecutor();
					scheduledExecutorService2.scheduleAtFixedRate(
							new ScrollTask2(), 0, 10, TimeUnit.SECONDS); // 立即开始并每隔10秒执行一次任务
				}
				isTaskRun2 = true;
			}
		}, 10 * 1000);
	}

	/**
	 * Runs on the executor thread: bumps pageIndex only while auto-scroll is enabled, then always
	 * posts a tick so the handler moves the pager to the current index.
	 */
	private class ScrollTask1 implements Runnable {
		@Override
		public void run() {
			synchronized (Page1.this) {
				if (isTaskRun)
					pageIndex++;
				mHandler1.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * Same as ScrollTask1 for the second pager. It locks on the same object, the page, which
	 * exists before the home data has built the pagers.
	 */
	private class ScrollTask2 implements Runnable {

		@Override
		public void run() {
			synchronized (Page1.this) {
				if (isTaskRun2)
					pageIndex2++;
				mHandler2.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * Does nothing before the ad list exists or while it is empty, so early ticks are harmless.
	 */
	private void setCurrentItem() {
		if (datas == null || datas.size() == 0)
			return;
		setCurrentItem(mPager, pageIndex, datas);
	}

	private void setCurrentItem2() {
		if (datas2 == null || datas2.size() == 0)
			return;

		setCurrentItem(mPager2, pageIndex2, datas2);
	}

	/**
	 * Example with 3 items: index 0 jumps to 3 and index 4 jumps to 1, both without animation;
	 * indexes 1 to 3 scroll smoothly.
	 */
	private void setCurrentItem(ViewPager pager, int index,
			ArrayList<CarInfo> ds) {
		boolean smoothScroll = true;
		if (index == 0) {
			index = ds.size();
			smoothScroll = false;
		} else if (index == (ds.size() + 1)) {
			index = 1;
			smoothScroll = false;
		}
		pager.setCurrentItem(index, smoothScroll);
	}

	/**
	 * shutdownNow leaves the executors shut down, so the next startTask builds fresh ones; starts
	 * still waiting are dropped, so none builds them after this.
	 */
	private void stopTask() {
		mTaskHandler.removeCallbacksAndMessages(null);
		if (scheduledExecutorService1 != null) {
			scheduledExecutorService1.shutdownNow();
		}
		if (scheduledExecutorService2 != null) {
			scheduledExecutorService2.shutdownNow();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		mapHelper.startLbs();
		updateCity();
		// 当页面恢复显示时，启动定时任务
		if (app.getLocation() != null && !isFirst) {
			ApiCar.IndexGetData();
		}
		startTask();

	}

	/**
	 * Uses the app's city when set; otherwise matches the located city name against stored TCity
	 * rows and caches a match on the app.
	 */
	public void updateCity() {
		TCity tc = app.getCity();
		if (tc == null) {
			BDLocation location = app.getLocation();
			try {
				if (location != null) {
					String lcity = location.getCity();
					// Example: a located city of 贵阳市 becomes 贵阳, matched exactly against
					// area_name; replace removes every 省 and 市, not only a suffix.
					lcity = lcity.replace("省", "").replace("市", "");
					WhereBuilder b = WhereBuilder.b();
					b.and("area_name", "=", lcity);
					tc = db.findFirst(Selector.from(TCity.class).where(b));
					if (tc != null)
						app.setCity(tc);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Shows 无 when neither the app nor the location lookup gives a city.
		cityTv.setText(tc != null ? tc.getArea_name() : "无");
	}

	@Override
	public void onPause() {
		super.onPause();
		stopTask();
		mapHelper.stopLbs();
	}

	/**
	 * Rebuilds both lists from the reply: ad_cars feed the first pager, recom_cars the second with
	 * type 1. Any exception, such as a missing array, is printed and skips loadData, leaving the
	 * lists as far as they were filled.
	 */
	public void updateView(JSONObject json) {
		try {
			datas = new ArrayList<CarInfo>();
			datas2 = new ArrayList<CarInfo>();
			JSONArray ads = json.getJSONArray("ad_cars");
			for (int i = 0; i < ads.size(); i++) {
				JSONObject obj = ads.getJSONObject(i);
				CarInfo tmp = new CarInfo();
				tmp = ApiBase.toJavaObject(obj, CarInfo.class);
				datas.add(tmp);
			}
			JSONArray rcar = json.getJSONArray("recom_cars");
			for (int i = 0; i < rcar.size(); i++) {
				JSONObject obj = rcar.getJSONObject(i);
				CarInfo tmp = new CarInfo();
				tmp = ApiBase.toJavaObject(obj, CarInfo.class);
				tmp.setType(1);
				datas2.add(tmp);
			}
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches network results by pack id from the NetResultData stored under key_data. Any
	 * exception, including a bundle without that entry, is printed and swallowed.
	 */
	@Override
	protected boolean handleMessage(Message msg) {
		try {
			Bundle bundle = msg.getData();
			if (bundle != null) {
				NetResultData data = (NetResultData) bundle
						.get("key_data");
				switch (data.getPackId()) {
				case 10005:
					if (data.getLocalStatus() == 1) {
						ArrayList<TCity> city = (ArrayList<TCity>) data.getDataInfo();
						// The stored city table is replaced as a whole by the received list.
						db.deleteAll(TCity.class);
						db.saveAll(city);
						updateCity();
						// initCity falls back to the first stored city when neither app state nor
						// location produced one.
						initCity();
					}
					updateCity();
					// Home data is requested after every 10005 reply, whether or not it succeeded.
					ApiCar.IndexGetData();
					break;
				case 10009:
					if (data.getLocalStatus() == 1) {
						json = JSON.parseObject(data.getData());
						// Only the first reply builds the carousels; later replies refresh just
						// the count and the badge.
						if (isFirst) {
							updateView(json);
							isFirst = false;
						}
						initCarNum();
						initMessage();
					}
					// dismiss runs even when the reply failed, so the show() from onCreateView
					// always ends.
					dismiss();
					break;
				case 10011:
					// A 10011 reply refreshes the city label and requests home data again.
					updateCity();
					ApiCar.IndexGetData();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mapHelper!=null)
			mapHelper.stop();
		stopTask();
	}
	
	/**
	 * Sets the first stored city on the app when no city is set yet, then refreshes the label;
	 * database errors are printed and ignored.
	 */
	public void initCity(){
		try {
			// init city
			if(app.getCity()==null){
				TCity tCity = db.findFirst(Selector.from(TCity.class));
				if(tCity!=null){
					app.setCity(tCity);
					updateCity();
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Makes sure a city is set before a search screen opens.
		initCity();
		// The condition starts at page 1 and gets a use type from the button: map_bg 4, gxxc 1,
		// yhcl 2, while ttyc leaves it unset; it is stored on the app after the screen is started.
		ConPickCar con = new ConPickCar();
		con.setPage_index(1);
		switch (v.getId()) {
		case R.id.map_bg:
			con.setUse_type(4);
			getActivity().startActivity(new Intent(getActivity(), NearActivity.class));
			break;
		case R.id.gxxc:
			con.setUse_type(1);
			PickCarConditonActivity.startActivity(getActivity(), 1, true);
			break;
		case R.id.yhcl:
			con.setUse_type(2);
			PickCarResultActivity.startActivity(getActivity(), null,true);
			break;
		case R.id.ttyc:
			TtActivity.startActivity(getActivity());
			break;
		}
		app.setCon(con);
	}

}
