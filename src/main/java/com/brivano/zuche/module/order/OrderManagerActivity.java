/*
 * Shows orders in three tabs of a ViewPager. Each tab is a pull-to-refresh list fed by a paged
 * order-list request sent with status DQC, YQC or YHC. onCreate sizes the tab cursor, builds the
 * pages and lists, sets up the header, then asks for page 1 of all three lists. Answers arrive in
 * handleMessage, routed by pack id and task flag. Each tab keeps its own data list, adapter, page
 * index and loading flag, and the busy dialog closes only once none of the three is loading. The
 * header button and each row's button send reminders on the first two tabs and delete orders on
 * the third.
 */
package com.brivano.zuche.module.order;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.AppHelper;
import com.brivano.zuche.common.utils.DensityTool;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.common.view.pull_refresh_views.PullToRefreshBase;
import com.brivano.zuche.common.view.pull_refresh_views.PullToRefreshListView;
import com.brivano.zuche.listeners.PullToRefreshConfig;
import com.brivano.zuche.model.Order;
import com.brivano.zuche.model.contants.AMT;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.module.car.ViewPagerAdapter;
import com.brivano.zuche.service.netapi.ApiUser;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import java.util.ArrayList;
import java.util.List;

public class OrderManagerActivity extends ActivityBase {

	private PullToRefreshListView mPullRefrshListView1,mPullRefrshListView2,mPullRefrshListView3;
	private ImageView imageView;
	private ImageView cursor;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView rightBtn;
	private View mView1, mView2,mView3;
	private View mNoDataView1,mNoDataView2,mNoDataView3;
	/**
	 * Page roots in tab order, so an index here matches currentItem and the ViewPager position.
	 */
	private List<View> lists = new ArrayList<View>();
	private ViewPagerAdapter adapter;
	private Animation animation;
	/**
	 * Index of the selected tab, 0 to 2; it picks the header button's text and action and the
	 * start point of the cursor animation.
	 */
	private int currentItem = 0;
	private ViewPager viewPager;
	private int offSet;
	/**
	 * One third of the screen width, the step the cursor moves per tab.
	 */
	private int cursorWidth;
	private Matrix matrix = new Matrix();
	
	/**
	 * After the first answer this same list object is also held by mAdapter1, because updataView
	 * stores the reference it is given.
	 */
	private ArrayList<Order> mData1 = new ArrayList<Order>();
	private MyAdapter mAdapter1 = new MyAdapter(null,1);
	/**
	 * Last page requested for this tab; it is reset to 1 by a reload or a refresh and raised by
	 * one for each scroll-triggered fetch.
	 */
	private int mPageIndex1 = 1;
	/**
	 * True from sending this tab's request until its answer arrives; it blocks a further next-page
	 * fetch and keeps the busy dialog open.
	 */
	private boolean mIsLoadding1= false;
	
	private ArrayList<Order> mData2 = new ArrayList<Order>();
	private MyAdapter mAdapter2 = new MyAdapter(null,2);
	private int mPageIndex2 = 1;
	private boolean mIsLoadding2= false;
	
	private ArrayList<Order> mData3 = new ArrayList<Order>();
	private MyAdapter mAdapter3 = new MyAdapter(null,3);
	private int mPageIndex3 = 1;
	private boolean mIsLoadding3= false;
	
	private int delPos = -1;
	private int CZ = 1;
	
	/**
	 * Each status is sent as the first argument of the list request and comes back as the task
	 * flag, in string form, which handleMessage uses to pick the tab.
	 */
	public static final int DQC = 3;
	public static final int YQC = 4;
	public static final int YHC = 5;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_main);
		
		countView();
		
		initView();
		
		initHeader();
		
		// Runs last because the answers write into the lists and no-data views built by initView.
		loadData(true);
	}
	
	/**
	 * Resetting every page index to 1 makes each answer replace its list rather than append. Each
	 * loading flag is set before its request so the dialog stays up until all three answers are
	 * in.
	 */
	public void loadData(boolean isShow){
		if(isShow)show();
		mPageIndex1 = mPageIndex2 = mPageIndex3 = 1;
		
		mIsLoadding1 = true;
		ApiUser.UserGetOrderList(DQC, CZ, mPageIndex1);
		
		mIsLoadding2 = true;
		ApiUser.UserGetOrderList(YQC, CZ, mPageIndex2);
		
		mIsLoadding3 = true;
		ApiUser.UserGetOrderList(YHC, CZ, mPageIndex3);
	}
	
	public void countView(){
		cursor = (ImageView) findViewById(R.id.cursor);
		int screenW = DensityTool.getScreenWidth();
		// For example, a 1080-pixel-wide screen gives a 360-pixel cursor.
		cursorWidth = (int) (screenW / 3f);
		ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParams.width = cursorWidth;
		// Only the width follows the screen; the height is fixed at 50 pixels.
		layoutParams.height = 50;
		cursor.setLayoutParams(layoutParams);
	}
	
	public void initHeader() {
		TextView title = (TextView) findViewById(R.id.sys_header_middle_title);
		title.setVisibility(View.VISIBLE);
		title.setText("订单管理");

		TextView leftBtn = (TextView) findViewById(R.id.sys_header_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.header_left_icon);

		findViewById(R.id.sys_header_left_btn_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

		rightBtn = (TextView) findViewById(R.id.sys_header_right_btn_tv);
		rightBtn.setVisibility(View.VISIBLE);

		// Acts on every row of the visible tab through getIds: tab 0 sends reminder type 0, tab 1
		// sends reminder type 1, and tab 2 deletes. The answers come back as pack 10032 or 10042.
		findViewById(R.id.sys_header_right_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						show();
						if(currentItem == 0){
							ApiUser.OrgAlertUserGbCar(0, mAdapter1.getIds());
						}else if(currentItem == 1){
							ApiUser.OrgAlertUserGbCar(1, mAdapter2.getIds());
						}else{
							ApiUser.UserDeleteOrder(mAdapter3.getIds());
						}
					}
				});

		updateTip();
	}

	/**
	 * The third tab's button clears orders; the other two send reminders.
	 */
	public void updateTip() {
		if(currentItem == 2){
			rightBtn.setText("清空");
		}else{
			rightBtn.setText("一键提醒");
		}
	}
	 
	@SuppressLint("InflateParams")
	public void initView() {
		imageView = (ImageView) findViewById(R.id.cursor);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		
		mView1 = getLayoutInflater().inflate(R.layout.clgl_1,null);
		mView2 = getLayoutInflater().inflate(R.layout.clgl_2,null);
		mView3 = getLayoutInflater().inflate(R.layout.clgl_3,null);
		
		mNoDataView1 = mView1.findViewById(R.id.no_data);
		mNoDataView2 = mView2.findViewById(R.id.no_data);
		mNoDataView3 = mView3.findViewById(R.id.no_data);
		
		lists.add(mView1);
		lists.add(mView2);
		lists.add(mView3);
		
		mPullRefrshListView1 = initPullRefrshListener(mView1, R.id.lv1,
				mAdapter1, mData1);
		
		mPullRefrshListView2 = initPullRefrshListener(mView2, R.id.lv2,
				mAdapter2, mData2);
		
		mPullRefrshListView3 = initPullRefrshListener(mView3, R.id.lv3,
				mAdapter3, mData3);
		initeCursor();
		adapter = new ViewPagerAdapter(lists);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(adapter);
		// The cursor slides from the old tab's offset to the new one. For example, with a
		// 360-pixel step, going from tab 0 to tab 2 moves it from 0 to 720.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					if (currentItem == 1) {
						animation = new TranslateAnimation(cursorWidth, 0, 0, 0);
					} else if (currentItem == 2) {
						animation = new TranslateAnimation(cursorWidth * 2, 0,
								0, 0);
					}
					break;
				case 1:
					if (currentItem == 0) {
						animation = new TranslateAnimation(0, cursorWidth, 0, 0);
					} else if (currentItem == 2) {
						animation = new TranslateAnimation(cursorWidth * 2,
								cursorWidth, 0, 0);
					}
					break;
				case 2:
					if (currentItem == 0) {
						animation = new TranslateAnimation(0, cursorWidth * 2,
								0, 0);
					} else if (currentItem == 1) {
						animation = new TranslateAnimation(cursorWidth,
								cursorWidth * 2, 0, 0);
					}
					break;
				}
				// Updated only after the animation is built, because its start point depends on
				// the old tab.
				currentItem = arg0;
				animation.setDuration(150);
				// Keeps the cursor at its end position once the animation finishes.
				animation.setFillAfter(true);
				imageView.startAnimation(animation);
				updateTip();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Tapping a tab label only changes the page; the cursor and header update then come from
		// onPageSelected.
		textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(0);
			}
		});

		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(1);
			}
		});

		textView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {				
				viewPager.setCurrentItem(2);
			}
		});
	}

	/**
	 * imageView is the same cursor view that countView sized. currentItem is set back to 0 to
	 * match the pager's first page.
	 */
	private void initeCursor() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		offSet = dm.widthPixels / 2;
		matrix.setTranslate(offSet, 0f);
		imageView.setImageMatrix(matrix);
		currentItem = 0;
	}


	
	@Override
	protected boolean handleMessage(Message msg) {
		try {
			Bundle bundle = msg.getData();
			if (bundle != null) {
				NetResultData data = (NetResultData) bundle.get("key_data");
				String msgStr = "";
				switch (data.getPackId()) {
				case 10030: {
					int pageIndex = 0;
					ArrayList<Order> tmpList = null;
					MyAdapter adapter = null;
					PullToRefreshListView pullList = null;
					View noDataView = null;
					// The flag is compared with the status as text, e.g. "3" for DQC.
					if(data.getTaskFlag().equals(""+DQC)){
						pageIndex = mPageIndex1;
						tmpList = mData1;
						adapter = mAdapter1;
						pullList = mPullRefrshListView1;
						noDataView = mNoDataView1;
						
						mIsLoadding1 = false;
					}else if(data.getTaskFlag().equals(""+YQC)){
						pageIndex = mPageIndex2;
						tmpList = mData2;
						adapter = mAdapter2;
						pullList = mPullRefrshListView2;
						noDataView = mNoDataView2;
						
						mIsLoadding2 = false;
					}else if(data.getTaskFlag().equals(""+YHC)){
						pageIndex = mPageIndex3;
						tmpList = mData3;
						adapter = mAdapter3;
						pullList = mPullRefrshListView3;
						noDataView = mNoDataView3;
						
						mIsLoadding3 = false;
					}
					// A failed status takes the else branch, and so does an unknown flag, since
					// tmpList stays null then. With no tab matched, the adapter is null and no
					// page index is changed.
					if(data.getLocalStatus() == 1 && tmpList !=null){
						ArrayList<Order> list = (ArrayList<Order>) data.getDataInfo();
						// Pages past the first add to the rows already shown (a page without rows
						// adds none); page 1, from first load or pull-to-refresh, replaces them.
						if (pageIndex > 1) {
							if (list != null) tmpList.addAll(list);		
						} else {	
							// keep the page's own list so later pages append to it
							tmpList.clear();
							if (list != null) tmpList.addAll(list);
						}
						if(tmpList == null)tmpList = new ArrayList<Order>();

						// The no-data view shows only when the tab's list ends up empty after this
						// answer.
						noDataView.setVisibility(tmpList.size() <= 0 ? View.VISIBLE : View.GONE);
						
						// Hands over the tab's own list, so the adapter and the mData field share
						// one list from here on.
						adapter.updataView(tmpList);
						
					}else{
						msgStr = "获取数据失败";
						// A failed later page is asked for again by the next scroll.
						if(adapter == mAdapter1){
							// For example, if page 3 fails the index drops to 2, so the next fetch
							// asks for page 3 again. A failed page 1 stays at 1.
							mPageIndex1 = Math.max(1, mPageIndex1 - 1);
						}else if(adapter == mAdapter2){
							mPageIndex2 = Math.max(1, mPageIndex2 - 1);
						}else if(adapter == mAdapter3){
							mPageIndex3 = Math.max(1, mPageIndex3 - 1);
						}
					}
					
					// Shows msgStr and the server's local message; on success msgStr is empty.
					toast(msgStr, data.getLocalMessage());
									
					// Closes the dialog only after the last of the three tabs has been answered.
					if(!mIsLoadding1 && !mIsLoadding2 && !mIsLoadding3){
						dismiss();
					}
					
					// Stops the pull indicator of the tab that was answered, if it was refreshing.
					if (pullList != null && pullList.isRefreshing()) {
						pullList.onRefreshComplete(true);
					}

					break;
				}
				// Answer to a reminder, sent either from the header or from a row; the dialog is
				// closed whatever the result.
				case 10032:{
					if(data.getRes()==1){
						msgStr = "提醒成功";
					}else{
						msgStr = "操作失败";
					}
					toast(msgStr, data.getLocalMessage());
					dismiss();
					break;
				}
				// Answer to a delete. On success all three tabs reload and loadData keeps the
				// dialog open; on failure the dialog is closed here.
				case 10042:{
					if(data.getRes()==1){
						msgStr = "操作成功";
						loadData(true);
					}else{
						msgStr = "操作失败";
						dismiss();
					}
					toast(msgStr, data.getLocalMessage());
					break;
				}
				}
			}

		} catch (Exception e) {
		}
		return false;
	}

	/************** 下拉刷新 ********************/
	public PullToRefreshListView initPullRefrshListener(final View v,
			int listViewId, final MyAdapter adapter, final ArrayList<Order> data) {
		// 下拉刷新
		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) v
				.findViewById(listViewId);
		// Wires one tab's list: a pull reloads page 1, and stopping the scroll on the last row
		// fetches the next page. The tab is identified by comparing v with the three page roots.
		pullToRefreshListView.setPullToRefreshConfig(PullToRefreshConfig
				.getInstance());
		pullToRefreshListView.init();
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Setting the index back to 1 makes handleMessage replace the tab's rows
						// instead of appending.
						if(v == mView1){
							mPageIndex1 = 1;
							mIsLoadding1 = true;
							ApiUser.UserGetOrderList(DQC, CZ, mPageIndex1);
						}else if(v == mView2){
							mPageIndex2 = 1;
							mIsLoadding2 = true;
							ApiUser.UserGetOrderList(YQC, CZ, mPageIndex2);
						}else if(v == mView3){
							mPageIndex3 = 1;
							mIsLoadding3 = true;
							ApiUser.UserGetOrderList(YHC, CZ, mPageIndex3);
						}
					}
				});

		final ListView listView = pullToRefreshListView.getRefreshableView();
		// configListView runs before the adapter is attached.
		configListView(listView);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Fetches the next page only when scrolling stops on the last row and at least
					// 10 rows are loaded, so a short first page never asks for more, and only when
					// the tab's last request has been answered.
					if (listView.getLastVisiblePosition() == listView.getCount() - 1
							&& listView.getCount() >= 10
							&& !(v == mView1 ? mIsLoadding1 : v == mView2 ? mIsLoadding2 : mIsLoadding3)) {
						// The index is raised before the request is sent; a failed answer brings
						// it back down in handleMessage.
						if(v == mView1){
							show();
							mPageIndex1 = mPageIndex1 + 1;
							mIsLoadding1 = true;
							ApiUser.UserGetOrderList(DQC, CZ, mPageIndex1);
						}else if(v == mView2){
							show();
							mPageIndex2 = mPageIndex2 + 1;
							mIsLoadding2 = true;
							ApiUser.UserGetOrderList(YQC, CZ, mPageIndex2);
						}else if(v == mView3){
							show();
							mPageIndex3 = mPageIndex3 + 1;
							mIsLoadding3 = true;
							ApiUser.UserGetOrderList(YHC, CZ, mPageIndex3);
						}						
					}
					break;
				}
			}
		});
		return pullToRefreshListView;
	}

	private void configListView(ListView aListView) {
		aListView.setScrollingCacheEnabled(false);
		aListView.setSelector(R.drawable.color_transparent);
		aListView.setFadingEdgeLength(0);
		aListView.setScrollBarStyle(200);
		aListView.setBackgroundColor(Color.TRANSPARENT);
		aListView.setFastScrollEnabled(true); // 启用快速滚动
		aListView.setDividerHeight(0); // 分隔线
		aListView.setHeaderDividersEnabled(false); // 顶端不显示分隔线
		aListView.setFooterDividersEnabled(true); // 尾端显示分隔线
	}
	
	/**
	 * 数据源
	 */
	class MyAdapter extends BaseAdapter {
		ArrayList<Order> data = new ArrayList<Order>();
		/**
		 * Tab number from 1 to 3; it picks the row button's text and action.
		 */
		int page;

		public MyAdapter(ArrayList<Order> data,int page) {
			this.page = page;
			updataView(data);
		}

		/**
		 * Keeps the given list itself rather than a copy; null becomes an empty list, so getCount
		 * and getIds never see null.
		 */
		public void updataView(ArrayList<Order> data) {
			this.data = data;
			if(this.data == null)this.data = new ArrayList<Order>();
			notifyDataSetChanged();
		}
		
		/**
		 * Joins order ids with commas, with a comma at each end. For example, orders 7 and 8 give
		 * ",7,8,", and an empty list gives ",,".
		 */
		public String getIds(){
			StringBuffer sb = new StringBuffer();
			sb.append(",");
			for(int i=0;i<data.size();i++){
				if(i > 0){
					sb.append(",");
				}
				sb.append(data.get(i).getOrder_id());
				// The check comes after the append, so at most 31 ids are sent.
				if(i >= 30)break;
			}
			sb.append(",");
			return sb.toString();
		}
		
		@Override
		public int getCount() {
			if(data == null)data = new ArrayList<Order>();
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * An index outside the list is ignored.
		 */
		public void delItem(int position) {
			if (position >= 0 && position < data.size()) {
				data.remove(position);
				notifyDataSetChanged();
			}
		}
		
		public void delAll() {
			data.clear();
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// The button layouts are hidden or shown only when a row is inflated; recycled rows
			// keep that state from their first use.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(OrderManagerActivity.this)
						.inflate(R.layout.car_item, parent,false);
				viewHolder.img = convertView.findViewById(R.id.img);
				viewHolder.layout = convertView.findViewById(R.id.layout);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.zdjd = (TextView) convertView.findViewById(R.id.zdjd);
				viewHolder.mcrdz = (TextView) convertView.findViewById(R.id.mcrdz);
				viewHolder.amt = (TextView) convertView.findViewById(R.id.amt);
				viewHolder.amt_des = (TextView) convertView.findViewById(R.id.amt_des);
				viewHolder.address = (TextView) convertView.findViewById(R.id.address);
				viewHolder.price = (TextView) convertView.findViewById(R.id.price);

				convertView.findViewById(R.id.btn1_layout).setVisibility(View.GONE);
				convertView.findViewById(R.id.btn2_layout).setVisibility(View.GONE);
				convertView.findViewById(R.id.btn3_layout).setVisibility(View.VISIBLE);
				viewHolder.btn = (TextView) convertView.findViewById(R.id.btn);
				viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);		
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final Order obj = data.get(position);
			
			AppHelper.loadImage(OrderManagerActivity.this, viewHolder.img, obj.getCar0_path());
			viewHolder.name.setText(getString(obj.getSet_txt()));
			// A flag of 0 hides the marker; any other value shows it.
			viewHolder.zdjd.setVisibility(obj.getIs_auto_order() == 0 ? View.GONE : View.VISIBLE);
			viewHolder.mcrdz.setVisibility(obj.getIs_full_discount() == 0 ? View.GONE : View.VISIBLE);
			viewHolder.amt.setText(AMT.id2Letter(obj.getAmt()));
			viewHolder.amt_des.setText(AMT.id2String(obj.getAmt()));
			viewHolder.address.setText(getString(obj.getAddress()));
			viewHolder.price.setText(obj.getPrice()+"");
			// The distance is shown as a number followed by "m".
			viewHolder.distance.setText(obj.getDistance() + "m");
			
			if(page == 1){
				viewHolder.btn.setText("提醒取车");
			}else if(page == 2){
				viewHolder.btn.setText("提醒还车");
			}else if(page == 3){
				viewHolder.btn.setText("删        除");
			}
			
			// Sends only this row's id, wrapped in commas in the same format getIds uses, so the
			// answer comes back as the same pack as the header button's.
			viewHolder.btn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					show();
					if (page == 1) {
						ApiUser.OrgAlertUserGbCar(0, "," + obj.getOrder_id()+ ",");
					} else if (page == 2) {
						ApiUser.OrgAlertUserGbCar(1, "," + obj.getOrder_id()+ ",");
					} else if (page == 3) {
						ApiUser.UserDeleteOrder("," + obj.getOrder_id()+ ",");
					}
				}
			});
			
			// Tapping either the image or the row body opens BackCarActivity with this order and
			// true.
			viewHolder.img.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					BackCarActivity.startActivity(OrderManagerActivity.this, obj,true);
				}
			});
			viewHolder.layout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					BackCarActivity.startActivity(OrderManagerActivity.this, obj,true);
				}
			});
			
			
			return convertView;
		}

		/**
		 * Caches the row's child views so a recycled row skips the findViewById lookups.
		 */
		class ViewHolder {
			View img,layout;
			TextView name;
			TextView zdjd;
			TextView mcrdz;
			TextView amt;
			TextView amt_des;
			TextView address;
			TextView price;
			TextView btn;
			TextView distance;
		}
		
		/**
		 * Returns "" when StringUtils.isEmpty reports the text empty, and otherwise the text
		 * trimmed.
		 */
		public String getString(String str){
			return StringUtils.isEmpty(str)?"":str.trim();
		}
	}
}
