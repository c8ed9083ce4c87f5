/*
 * Shows an organisation's cars in three swipeable tabs, each a pull-to-refresh list filled by
 * ApiCar.OrgCarGetList with list type 5, SJ or XJ, and lets the user edit, take offline, delete or
 * open the online screen for a car. Requests are sent without waiting, and every reply comes back
 * through handleMessage. That method picks the tab from the reply's task flag and either replaces
 * or appends that tab's rows, depending on the tab's page index. Each tab keeps its own page index
 * and in-flight flag, and the progress dialog is closed only once all three flags are clear. Row
 * actions store the touched row in delPos before a request, and the matching reply removes that
 * row and reloads the tab the car moved to.
 */
package com.brivano.zuche.module.car;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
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
import com.brivano.zuche.model.CarManager;
import com.brivano.zuche.model.contants.AMT;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.module.rz.RzCarActivity;
import com.brivano.zuche.service.netapi.ApiCar;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import java.util.ArrayList;
import java.util.List;

public class CarManagerActivity extends ActivityBase {
	
	/** 上架 */
	public static final int SJ = 3;
	/** 下架 */
	public static final int XJ = 2;
	/** 删除 */
	public static final int SC = -2;
	
	private ImageView imageView;
	private TextView textView1,textView2,textView3;
	/**
	 * The three tab pages in ViewPager order, so an index here equals a pager position.
	 */
	private List<View> lists = new ArrayList<View>();
	private View mView1,mView2,mView3;
	private PullToRefreshListView mPullRefrshListView1,mPullRefrshListView2,mPullRefrshListView3;
	private ViewPagerAdapter adapter;
	private ViewPager viewPager;
	
	//动画图片的初始化
	private int offSet;
	private Animation animation;
	/**
	 * One third of the screen width, which is how far the cursor moves for each tab step.
	 */
	private int cursorWidth;
	/**
	 * The tab the cursor currently sits under; onPageSelected reads it as the animation start
	 * before overwriting it.
	 */
	private int currentItem;//当前页
	private Matrix matrix = new Matrix();
	private ImageView cursor; //横线
    private View mNoDataView1,mNoDataView2,mNoDataView3;
	
	private Handler mPullHander = new Handler();
	
	private ArrayList<CarManager> mData1 = new ArrayList<CarManager>();
	/**
	 * Each tab's adapter holds its own row list; built with null, it starts with an empty list
	 * through updataView.
	 */
	private MyAdapter mAdapter1 = new MyAdapter(null,1);
	/**
	 * A value of 1 makes the next reply replace this tab's rows, and anything higher makes it
	 * append.
	 */
	private int mPageIndex1 = 1;
	/**
	 * True while a request for this tab is on its way; it blocks another scroll-triggered page
	 * request and keeps the progress dialog up.
	 */
	private boolean mIsLoadding1 = false;
	
	private ArrayList<CarManager> mData2 = new ArrayList<CarManager>();
	private MyAdapter mAdapter2 = new MyAdapter(null,2);
	private int mPageIndex2 = 1;
	private boolean mIsLoadding2 = false;
	
	private ArrayList<CarManager> mData3 = new ArrayList<CarManager>();
	private MyAdapter mAdapter3 = new MyAdapter(null,3);
	private int mPageIndex3 = 1;
	private boolean mIsLoadding3 = false;
	
	/**
	 * Row index of the car last acted on, read when the action reply arrives; at -1 delItem does
	 * nothing.
	 */
	private int delPos = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clgl_main);
		countView();
		initView();
		initHeader();
		
		loadAllData(true);
		// Set after the first load so that the onResume which directly follows onCreate does not
		// send a second batch.
		isFirst = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Later resumes, such as coming back from the add or edit screens, reload all three tabs
		// without the progress dialog.
		if(!isFirst){
			loadAllData(false);
		}
		isFirst = false;
	}
	private boolean isFirst = true;
	
	public void loadAllData(boolean isShow){
		if(isShow)show();
		// All tabs go back to page 1 so each reply replaces rows. Every flag is set before its
		// request, so handleMessage keeps the dialog up until the last of the three replies.
		mPageIndex1 = mPageIndex2 = mPageIndex3 = 1;
		mIsLoadding1 = true;
		ApiCar.OrgCarGetList(5, mPageIndex1);
		mIsLoadding2 = true;
		ApiCar.OrgCarGetList(SJ, mPageIndex2);
		mIsLoadding3 = true;
		ApiCar.OrgCarGetList(XJ, mPageIndex3);
	}
	
	public void countView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		int screenW = DensityTool.getScreenWidth();
		// For example, a 1080-pixel-wide screen gives a 360-pixel cursor.
		cursorWidth = (int) ((screenW / 3.0f));
		ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.width = cursorWidth;
		// Layout params take raw pixels, so this height is 50 pixels at any density.
		lp.height =50;
		cursor.setLayoutParams(lp);
	}
	
	public void initHeader(){
		TextView mTitleView = (TextView)findViewById(R.id.sys_header_middle_title);
		mTitleView.setVisibility(View.VISIBLE);
		mTitleView.setText("车辆管理");
		
		TextView mLeftBtnTv = (TextView)findViewById(R.id.sys_header_left_btn);
		mLeftBtnTv.setVisibility(View.VISIBLE);
		mLeftBtnTv.setBackgroundResource(R.drawable.header_left_icon);
		
		findViewById(R.id.sys_header_left_btn_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView mRightBtnTv = (TextView)findViewById(R.id.sys_header_right_btn_tv);
		mRightBtnTv.setVisibility(View.VISIBLE);
		mRightBtnTv.setText("添加");
		findViewById(R.id.sys_header_right_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A car added there shows up through the reload that onResume runs on return.
				startActivity(new Intent(CarManagerActivity.this,RzCarActivity.class));
			}
		});
		
	}
	
	@SuppressLint("InflateParams")
	public void initView() {
		// Same view as cursor: countView sizes it, and the page listener animates it.
		imageView = (ImageView)findViewById(R.id.cursor);
		textView1 = (TextView)findViewById(R.id.textView1);
		textView2 = (TextView)findViewById(R.id.textView2);
		textView3 = (TextView)findViewById(R.id.textView3);
		
		mView1 = getLayoutInflater().inflate(R.layout.sys_pull_refresh, null);
		mView2 = getLayoutInflater().inflate(R.layout.sys_pull_refresh, null);
		mView3 = getLayoutInflater().inflate(R.layout.sys_pull_refresh, null);
		mNoDataView1 = mView1.findViewById(R.id.no_data);
		mNoDataView2 = mView2.findViewById(R.id.no_data);
		mNoDataView3 = mView3.findViewById(R.id.no_data);
		lists.add(mView1);
		lists.add(mView2);
		lists.add(mView3);
		
		mPullRefrshListView1 = initPullRefrshListener(mView1, R.id.listview, mAdapter1,mData1);
		mPullRefrshListView2 = initPullRefrshListener(mView2, R.id.listview, mAdapter2,mData2);
		mPullRefrshListView3 = initPullRefrshListener(mView3, R.id.listview, mAdapter3,mData3);
		
		initeCursor();
		
		adapter = new ViewPagerAdapter(lists);
		viewPager = (ViewPager)findViewById(R.id.view_pager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The animation runs from the old tab's x to the new one's. For example, with a
				// 360-pixel cursor, going from tab 0 to tab 2 translates 0 to 720, and fillAfter
				// keeps it at 720 until the next switch.
				switch (position) {
				case 0:
					if (currentItem == 1) {
						animation = new TranslateAnimation(cursorWidth, 0, 0, 0);
					} else if (currentItem == 2) {
						animation = new TranslateAnimation(cursorWidth * 2, 0, 0, 0);
					}
					break;
				case 1:
					if (currentItem == 0) {
						animation = new TranslateAnimation(0, cursorWidth, 0, 0);
					} else if (currentItem == 2) {
						animation = new TranslateAnimation(cursorWidth * 2, cursorWidth, 0, 0);
					}
					break;
				case 2:
					if (currentItem == 0) {
						animation = new TranslateAnimation(0, cursorWidth * 2, 0, 0);
					} else if (currentItem == 1) {
						animation = new TranslateAnimation(cursorWidth, cursorWidth * 2, 0, 0);
					}
					break;
				}
				// Updated only after the switch, because every case reads the previous value as
				// the starting x.
				currentItem = position;
				animation.setDuration(150);
				animation.setFillAfter(true);
				imageView.startAnimation(animation);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		textView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
		});
	}
	
	/**
	 * 动画图片偏移量的初始化
	 */
	private void initeCursor() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Half the screen width is applied as the image matrix, which shifts the drawable inside
		// the ImageView; the TranslateAnimation moves the view itself.
		offSet = dm.widthPixels / 2;
		matrix.setTranslate(offSet, 0);
		imageView.setImageMatrix(matrix);
		currentItem = 0;
	}
	
	@Override
	protected boolean handleMessage(Message msg) {
		try {
			Bundle bundle = msg.getData();
			if (bundle == null) {
				return false;
			}
			// A missing entry makes data null, and the call below then throws into the empty
			// catch.
			NetResultData data = (NetResultData) bundle.get("key_data");
			String message;
			switch (data.getPackId()) {
			case 10019:// 车辆列表
				int pageIndex = 0;
				ArrayList<CarManager> tmpList = null;
				MyAdapter adapter = null;
				PullToRefreshListView pullList = null;
				View noDataView = null;
				// The task flag is the requested list type as text: "5" for tab 1, "3" (SJ) for
				// tab 2, "2" (XJ) for tab 3. Any other flag leaves tmpList null, so no rows
				// change.
				if(data.getTaskFlag().equals("5")){
					pageIndex = mPageIndex1;
					tmpList = mData1;
					adapter = mAdapter1;
					pullList = mPullRefrshListView1;
					noDataView = mNoDataView1;
					mIsLoadding1 = false;
				}else if(data.getTaskFlag().equals("3")){
					pageIndex = mPageIndex2;
					tmpList = mData2;
					adapter = mAdapter2;
					pullList = mPullRefrshListView2;
					noDataView = mNoDataView2;
					mIsLoadding2 = false;
				}else if(data.getTaskFlag().equals("2")){
					pageIndex = mPageIndex3;
					tmpList = mData3;
					adapter = mAdapter3;
					pullList = mPullRefrshListView3;
					noDataView = mNoDataView3;
					mIsLoadding3 = false;
				}
				if (data.getLocalStatus() == 1 && tmpList != null) {
					ArrayList<CarManager> list = (ArrayList<CarManager>) data.getDataInfo();
					// Page 1 replaces the rows, as after a refresh. A scroll-loaded page 2 or
					// later is appended to what is shown.
					if (pageIndex > 1) {
						adapter.addData(list);
					} else {
						adapter.updataView(list);
					}
					// The no-data view appears only when the tab has zero rows after this reply is
					// applied.
					noDataView.setVisibility(adapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
					message = "";
				} else {
					message = "获取数据失败";
				}
				toast(message, data.getLocalMessage());
				// A failed reply has already cleared its tab's flag above, so a failure does not
				// keep the dialog open.
				if(!mIsLoadding1 && !mIsLoadding2 && !mIsLoadding3){
					dismiss();
				}
				// Only a list that is showing its pull spinner gets it stopped; scroll and initial
				// loads skip this.
				if(pullList != null && pullList.isRefreshing()){
					pullList.onRefreshComplete(true);
				}
				break;
			case 10020:// 车辆上架/下架/删除
				String flag = data.getTaskFlag();
				if(data.getRes() == 1){
					message = "操作成功";
					// Delete removes the row from tab 3. Offline removes it from tab 2 and reloads
					// tab 3 from page 1 so the car appears there. Online removes it from tab 3 and
					// reloads tab 2.
					if(flag.equals(""+SC)){
						mAdapter3.delItem(delPos);
					}else if(flag.equals(""+XJ)){
						show();
						mAdapter2.delItem(delPos);
						mIsLoadding3 = true;
						mPageIndex3 = 1;
						ApiCar.OrgCarGetList(XJ, mPageIndex3);
					}else if(flag.equals(""+SJ)){
						show();
						mAdapter3.delItem(delPos);
						mIsLoadding2 = true;
						mPageIndex2 = 1;
						ApiCar.OrgCarGetList(SJ, mPageIndex2);
					}
				}else{
					message = "操作失败！";
				}
				toast(message, data.getLocalMessage());
				dismiss();
				break;
			}
		} catch (Exception e) {
		}
		// Every path returns false, including after an exception, which is swallowed.
		return false;
	}
	
	/**
	 * Wires one tab's list to its adapter, pull refresh and scroll paging. The callbacks tell tabs
	 * apart by comparing v with mView1, mView2 and mView3 by identity.
	 */
	public PullToRefreshListView initPullRefrshListener(final View v,int listViewId,final MyAdapter adapter,final ArrayList<CarManager> data){
		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView)v.findViewById(listViewId);
		pullToRefreshListView.setPullToRefreshConfig(PullToRefreshConfig.getInstance());
		pullToRefreshListView.init();
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull resets the tab to page 1 so its reply replaces the rows. No progress
				// dialog is shown, because the pull spinner stands in for it.
				if(v == mView1){
					mPageIndex1 = 1;
					mIsLoadding1 = true;
					ApiCar.OrgCarGetList(5, mPageIndex1);
				}else if(v == mView2){
					mPageIndex2 = 1;
					mIsLoadding2 = true;
					ApiCar.OrgCarGetList(SJ, mPageIndex2);
				}else if(v == mView3){
					mPageIndex3 = 1;
					mIsLoadding3 = true;
					ApiCar.OrgCarGetList(XJ, mPageIndex3);
				}
			}
		});
		final ListView listView = pullToRefreshListView.getRefreshableView();
		// List settings are applied before the adapter is attached.
		configListView(listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 滑动停止时加载数据
					// The next page is requested only when scrolling stops on the last row and no
					// request of that tab is on its way. Lists shorter than 10 rows never request
					// another page.
					if (listView.getLastVisiblePosition() == listView.getCount() - 1 && listView.getCount() >= 10) {
						// The page index goes up before the request, so handleMessage sees a value
						// above 1 and appends. For example, ten rows from page 1 scrolled to row 9
						// request page 2.
						if(v == mView1 && !mIsLoadding1){
							show();
							mPageIndex1++;
							mIsLoadding1 = true;
							ApiCar.OrgCarGetList(5, mPageIndex1);
						}else if(v == mView2 && !mIsLoadding2){
							show();
							mPageIndex2++;
							mIsLoadding2 = true;
							ApiCar.OrgCarGetList(SJ, mPageIndex2);
						}else if(v == mView3 && !mIsLoadding3){
							show();
							mPageIndex3++;
							mIsLoadding3 = true;
							ApiCar.OrgCarGetList(XJ, mPageIndex3);
						}
					}
					break;
				}
			}
		});
		return pullToRefreshListView;
	}
	private void configListView(final ListView aListView) {
		aListView.setScrollingCacheEnabled(false);
		aListView.setSelector(R.drawable.color_transparent);
		aListView.setFadingEdgeLength(0);
		aListView.setScrollBarStyle(200);
		aListView.setBackgroundColor(Color.TRANSPARENT);
		aListView.setFastScrollEnabled(true);
		aListView.setDividerHeight(0);
		aListView.setHeaderDividersEnabled(false);
		aListView.setFooterDividersEnabled(true);
	}
	
	/**
	 * The page field picks the row buttons: 1 shows none, 2 shows edit and offline, and 3 shows
	 * delete and online.
	 */
	class MyAdapter extends BaseAdapter {
		ArrayList<CarManager> data = new ArrayList<CarManager>();
		int page = 0;
		
		public MyAdapter(ArrayList<CarManager> data,int page){
			this.page = page;
			// Goes through updataView so a null list becomes an empty one.
			updataView(data);
		}

		public void updataView(ArrayList<CarManager> data) {
			// The caller's list becomes the adapter's own list, so a later addData grows that same
			// list.
			this.data = data;
			if (this.data == null) {
				this.data = new ArrayList<CarManager>();
			}
			notifyDataSetChanged();
		}

		public void addData(ArrayList<CarManager> data) {
			// An empty or null page leaves the rows as they are and skips the redraw.
			if (data == null || data.size() == 0) {
				return;
			}
			if (this.data == null) {
				this.data = new ArrayList<CarManager>();
			}
			this.data.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Guards against a null list as well, so the list view always gets a count of at least
			// zero.
			if (this.data == null) {
				this.data = new ArrayList<CarManager>();
			}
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
		
		public void delItem(int position){
			// Out-of-range positions, including delPos -1 or a row already gone, are ignored.
			if(position >= 0 && position < data.size()){
				data.remove(position);
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(CarManagerActivity.this).inflate(R.layout.car_item, parent, false);
				viewHolder.img = convertView.findViewById(R.id.img);
				viewHolder.layout = convertView.findViewById(R.id.layout);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.zdjd = (TextView) convertView.findViewById(R.id.zdjd);
				viewHolder.mcrdz = (TextView) convertView.findViewById(R.id.mcrdz);
				viewHolder.amt = (TextView) convertView.findViewById(R.id.amt);
				viewHolder.amt_des = (TextView) convertView.findViewById(R.id.amt_des);
				viewHolder.address = (TextView) convertView.findViewById(R.id.address);
				viewHolder.price = (TextView) convertView.findViewById(R.id.price);
				viewHolder.btn_blue = (TextView)convertView.findViewById(R.id.btn_blue);
				viewHolder.btn_yellow = (TextView)convertView.findViewById(R.id.btn_yellow);
				viewHolder.distance = (TextView)convertView.findViewById(R.id.distance);
				
				// Visibility and labels are set only when a row is inflated; recycled rows keep
				// them because an adapter's page never changes.
				if(page == 1){
					viewHolder.btn_blue.setVisibility(View.GONE);
					viewHolder.btn_yellow.setVisibility(View.GONE);
				}else if(page == 2){
					viewHolder.btn_blue.setVisibility(View.VISIBLE);
					viewHolder.btn_blue.setText("编辑");
					viewHolder.btn_yellow.setVisibility(View.VISIBLE);
					viewHolder.btn_yellow.setText("下架");
				}else if(page == 3){
					viewHolder.btn_blue.setVisibility(View.VISIBLE);
					viewHolder.btn_blue.setText("删除");
					viewHolder.btn_yellow.setVisibility(View.VISIBLE);
					viewHolder.btn_yellow.setText("上架");
				}
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 复用的行也要绑定当前位置
			if(page == 2){
				// The click handlers capture position, so they are set again on each bind or a
				// recycled row would act on its earlier car.
				edit(viewHolder.btn_blue,position);
				offline(viewHolder.btn_yellow,position);
			}else if(page == 3){
				delete(viewHolder.btn_blue,position);
				online(viewHolder.btn_yellow,position);
			}

			final CarManager obj = data.get(position);
			// 预览照片
			AppHelper.loadImage(CarManagerActivity.this, viewHolder.img, obj.getCar0_path());
			// getString turns null or blank text into "" and trims the rest.
			viewHolder.name.setText(getString(obj.getSet_txt()));
			viewHolder.zdjd.setVisibility(obj.getIs_auto_order() == 0 ? View.GONE : View.VISIBLE);
			viewHolder.mcrdz.setVisibility(obj.getIs_full_discount() == 0 ? View.GONE : View.VISIBLE);
			// The same amt value fills both the letter view and the description view.
			viewHolder.amt.setText(AMT.id2Letter(obj.getAmt()));
			viewHolder.amt_des.setText(AMT.id2String(obj.getAmt()));
			viewHolder.address.setText(getString(obj.getAddress()));
			viewHolder.price.setText(obj.getPrice()+"");
			viewHolder.distance.setText(obj.getDistance());
			
			viewHolder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The image and the row body both open the car detail screen with mode 0.
					CarDetailActivity.startActivity(CarManagerActivity.this,obj.getCarid(),0);
				}
			});
			viewHolder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CarDetailActivity.startActivity(CarManagerActivity.this,obj.getCarid(),0);
				}
			});
			
			return convertView;
		}
		
		public void edit(View view,final int postion){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Edit opens OnlineEditActivity with mode 0 and, unlike online, leaves delPos
					// unchanged.
					OnlineEditActivity.startActivity(CarManagerActivity.this,data.get(postion).getCarid(),0);
				}
			});
		}
		
		public void delete(View view,final int postion){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(CarManagerActivity.this)
					.setTitle(getResources().getString(R.string.sys_dlg_exit_title))
					.setMessage("确定要删除该车辆吗?")
					.setPositiveButton(getResources().getString(R.string.sys_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									show();
									// delPos is set before the request so the SC reply removes
									// this row from tab 3.
									delPos = postion;
									ApiCar.OrgCarManager(SC, data.get(postion).getCarid());
									dialog.dismiss();
								}
							})
					.setNegativeButton(getResources().getString(R.string.sys_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				}
			});
		}
		
		public void online(View view,final int postion){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delPos = postion;
					// No request is sent here; delPos is recorded so that a later reply flagged SJ
					// removes this row from tab 3.
					OnlineEditActivity.startActivity(CarManagerActivity.this, data.get(postion).getCarid(),1);
				}
			});
		}
		
		public void offline(View view,final int postion){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(CarManagerActivity.this)
					.setTitle(getResources().getString(R.string.sys_dlg_exit_title))
					.setMessage("确定要下架该车辆吗?")
					.setPositiveButton(getResources().getString(R.string.sys_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									show();
									delPos = postion;
									// The XJ reply removes this row from tab 2 and triggers the
									// tab 3 reload.
									ApiCar.OrgCarManager(XJ, data.get(postion).getCarid());
									dialog.dismiss();
								}
							})
					.setNegativeButton(getResources().getString(R.string.sys_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				}
			});
		}
		
		public String getString(String str){
			// Null or empty text becomes ""; anything else is trimmed.
			return StringUtils.isEmpty(str) ? "" : str.trim();
		}

		/**
		 * Caches one row's views so the lookups run only when a row is inflated.
		 */
		class ViewHolder {
			View img;
			View layout;
			TextView name;
			TextView zdjd, mcrdz, amt, amt_des, address, distance,price;
			TextView btn_blue, btn_yellow;
		}
	};
}
