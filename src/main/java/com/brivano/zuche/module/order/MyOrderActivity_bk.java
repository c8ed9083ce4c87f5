/*
 * Shows the user's orders in two swipeable tabs, each a pull-to-refresh list: one requested with
 * order type JXZ, the other with YWC, whose rows also get a comment button. onResume, the header
 * refresh button and pull-to-refresh reset a tab's page index to 1 and call
 * ApiUser.UserGetOrderList, while scrolling to the bottom asks for the next page. Replies arrive
 * in handleMessage, which picks the tab by task flag, replaces or appends that tab's list and
 * hands it to the tab's MyAdapter. Per-tab loading flags stop duplicate paging and keep the
 * progress dialog up until both tabs have answered. A cursor image slides under the tab titles
 * when the page changes.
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
import com.brivano.zuche.model.contants.CarType;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.module.car.ViewPagerAdapter;
import com.brivano.zuche.service.netapi.ApiUser;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 * 
 */
public class MyOrderActivity_bk extends ActivityBase {

	private ImageView imageView;
	private TextView textView1;
	private TextView textView2;
	private ViewPager viewPager;// 页卡内容
	/**
	 * Holds the two inflated tab pages in order, index 0 for the JXZ list and 1 for the YWC list;
	 * ViewPagerAdapter pages through it.
	 */
	private List<View> lists = new ArrayList<View>();
	private ImageView cursor;// 动画图片
	/**
	 * Half the screen width in pixels, set in initeCursor as the cursor's starting image
	 * translation.
	 */
	private int offSet;// 动画图片偏移量
	private Matrix matrix = new Matrix();
	/**
	 * Index of the selected page; onPageSelected reads it as the page the cursor animates from
	 * before overwriting it.
	 */
	private int currentItem;// 当前页卡编号
	/**
	 * Half the screen width, so the cursor spans one of the two tab titles; it is also the
	 * distance of one page step, e.g. 540 on a 1080-pixel-wide screen.
	 */
	private int cursorWidth;
	/**
	 * JXZ and YWC are sent as the first argument of order-list requests and tell each MyAdapter
	 * whether to show the comment button.
	 */
	private static final int JXZ = 1;// 进行中
	private static final int YWC = 2;// 已完成

	private PullToRefreshListView mPullRefrshListView1;
	/* 加载更多的控制 */
	private boolean mIsLoading1 = false;
	/**
	 * Last page requested for the first tab: every refresh resets it to 1, bottom-scroll paging
	 * increments it, and a failed reply steps it back by one.
	 */
	private int mPageIndex1 = 1;
	private View mView1;
	private View mNoDataView1;
	/**
	 * After a successful reply handleMessage stores here the same list object it gives mAdapter1,
	 * so later pages appended to it also reach the adapter.
	 */
	private ArrayList<Order> mData1 = new ArrayList<Order>();
	/**
	 * Starts with an empty list, since updataView replaces null with a new list.
	 */
	private MyAdapter mAdapter1 = new MyAdapter(null, JXZ);

	private PullToRefreshListView mPullRefrshListView2;
	/* 加载更多的控制 */
	private boolean mIsLoading2 = false;
	private int mPageIndex2 = 1;
	private View mView2;
	private View mNoDataView2;

	/**
	 * Sent unchanged as the second argument of every order-list request.
	 */
	private int ZK = 2;
	private ArrayList<Order> mData2 = new ArrayList<Order>();
	private MyAdapter mAdapter2 = new MyAdapter(null, YWC);

	private ViewPagerAdapter adapter;
	private Animation animation;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Builds the layout, sizes the cursor, and wires both tabs and the header; no data is
		// requested here, only in onResume.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_main);
		countView();
		initView();
		initHeader();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the activity comes to the front, both tabs reload page 1; raising both loading
		// flags makes handleMessage close the dialog only after both replies.
		show();
		mIsLoading1 = true;
		mPageIndex1 = 1;
		ApiUser.UserGetOrderList(JXZ, ZK, mPageIndex1);
		mIsLoading2 = true;
		mPageIndex2 = 1;
		ApiUser.UserGetOrderList(YWC, ZK, mPageIndex2);
	}

	/**
	 * Sizes the cursor to half the screen wide and 50 pixels high, one tab title's width.
	 */
	public void countView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		int ScreenW = DensityTool.getScreenWidth();
		cursorWidth = (int) (ScreenW / 2.0f);
		final ViewGroup.LayoutParams ll = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		ll.width = cursorWidth;
		ll.height = 50;
		cursor.setLayoutParams(ll);
	}

	/* 初始化头部栏 */
	public void initHeader() {
		TextView textView;
		textView = (TextView) findViewById(R.id.sys_header_middle_title);
		textView.setVisibility(View.VISIBLE);
		textView.setText("我的订单");
		textView = (TextView) findViewById(R.id.sys_header_left_btn);
		textView.setVisibility(View.VISIBLE);
		textView.setBackgroundResource(R.drawable.header_left_icon);
		findViewById(R.id.sys_header_left_btn_layout).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(final View vv) {
						finish();
					}
				});
		textView = (TextView) findViewById(R.id.sys_header_right_btn);
		textView.setVisibility(View.VISIBLE);
		textView.setBackgroundResource(R.drawable.refresh_yellow);
		findViewById(R.id.sys_header_right_layout).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(final View vv) {
						// Repeats the onResume reload: both tabs go back to page 1 and replace
						// their lists.
						show();
						mIsLoading1 = true;
						mPageIndex1 = 1;
						ApiUser.UserGetOrderList(JXZ, ZK, mPageIndex1);
						mIsLoading2 = true;
						mPageIndex2 = 1;
						ApiUser.UserGetOrderList(YWC, ZK, mPageIndex2);
					}
				});
	}

	@SuppressLint("InflateParams")
	public void initView() {
		// imageView and cursor both refer to the view with id cursor.
		imageView = (ImageView) findViewById(R.id.cursor);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		// Both pages inflate the same sys_pull_refresh layout, so each page's listview and no_data
		// view are looked up inside that page rather than in the activity.
		mView1 = getLayoutInflater().inflate(R.layout.sys_pull_refresh, null);
		mView2 = getLayoutInflater().inflate(R.layout.sys_pull_refresh, null);
		mNoDataView1 = mView1.findViewById(R.id.no_data);
		mNoDataView2 = mView2.findViewById(R.id.no_data);
		lists.add(mView1);
		lists.add(mView2);
		mPullRefrshListView1 = initPullRefrshListener(mView1, R.id.listview,
				mAdapter1, mData1);
		mPullRefrshListView2 = initPullRefrshListener(mView2, R.id.listview,
				mAdapter2, mData2);
		// initeCursor uses imageView, so it runs after the lookup above.
		initeCursor();
		adapter = new ViewPagerAdapter(lists);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(final int arg0) {// 页卡切换监听事件
				// Builds a translation from the old page's x offset to the new one; e.g. going
				// from page 0 to 1 with cursorWidth 540 slides 0 to 540, and setFillAfter keeps
				// the cursor there after the 150 ms animation.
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
				}
				// Updated before the animation starts so the next selection animates from this
				// page.
				currentItem = arg0;
				animation.setDuration(150);
				animation.setFillAfter(true);
				imageView.startAnimation(animation);
			}

			@Override
			public void onPageScrolled(final int arg0, final float arg1,
					final int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(final int arg0) {
			}
		});
		/* 标题1的监听 */
		textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				viewPager.setCurrentItem(0);
			}
		});
		/* 标题2的监听 */
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				viewPager.setCurrentItem(1);
			}
		});
	}

	/**
	 * Shifts the cursor's image by half the screen width through its image matrix and marks page 0
	 * as current.
	 */
	private void initeCursor() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		offSet = width / 2;
		matrix.setTranslate(offSet, 0);
		imageView.setImageMatrix(matrix);
		currentItem = 0;
	}

	@Override
	protected boolean handleMessage(final Message msg) {
		try {
			Bundle b = msg.getData();
			if (b != null) {
				NetResultData resultData = (NetResultData) b
						.get("key_data");
				switch (resultData.getPackId()) {
				case 10030:
					String taskflag = resultData.getTaskFlag();
					int pageIndex;
					ArrayList<Order> tmpList;
					MyAdapter adapter;
					PullToRefreshListView mPullRefrshListView;
					View noDataView;

					// Task flag "1" selects the first tab's page index, list, adapter and no-data
					// view; any other flag selects the second tab's. The tab's loading flag is
					// cleared here whether the request succeeded or failed.
					if (taskflag.equals("1")) {
						pageIndex = mPageIndex1;
						tmpList = mData1;
						adapter = mAdapter1;
						mPullRefrshListView = mPullRefrshListView1;
						noDataView = mNoDataView1;
						mIsLoading1 = false;
					} else {
						pageIndex = mPageIndex2;
						tmpList = mData2;
						adapter = mAdapter2;
						mPullRefrshListView = mPullRefrshListView2;
						noDataView = mNoDataView2;
						mIsLoading2 = false;
					}

					/* 获取数据成功 */
					if (resultData.getLocalStatus() == 1) {
						ArrayList<Order> list = (ArrayList<Order>) resultData
								.getDataInfo();
						// Later pages are appended to the list already shown (a page without rows
						// adds none). Page 1 replaces the list with the one received, so
						// pull-to-refresh drops older rows.
						if (pageIndex > 1) {
							if (list != null)
								tmpList.addAll(list);
						} else {
							tmpList = list;
						}
						// A page-1 reply without a list becomes an empty list, so the no-data view
						// shows and the adapter gets a non-null list.
						if (tmpList == null) {
							tmpList = new ArrayList<Order>();
						}
						// 保存当前列表，供加载下一页时追加
						if (taskflag.equals("1")) {
							mData1 = tmpList;
						} else {
							mData2 = tmpList;
						}
						// The no-data view shows only when the tab's list ends up empty.
						noDataView.setVisibility(tmpList.size() <= 0 ? View.VISIBLE
								: View.GONE);
						adapter.updataView(tmpList);
					} else {
						String message = "获取数据失败!";
						toast(message, resultData.getLocalMessage());
						// A failed later page is asked for again by the next scroll.
						if (taskflag.equals("1")) {
							// E.g. a failed page 3 sets the index back to 2, so the next bottom
							// scroll requests 3 again; a failed page 1 stays at 1.
							mPageIndex1 = Math.max(1, mPageIndex1 - 1);
						} else {
							mPageIndex2 = Math.max(1, mPageIndex2 - 1);
						}
					}
					/* 刷新完成 */
					if (taskflag.equals("1")) {
						// onRefreshComplete is called only while the list is in its refreshing
						// state.
						if (mPullRefrshListView1.isRefreshing()) {
							mPullRefrshListView1.onRefreshComplete(true);
						}
					} else {
						if (mPullRefrshListView2.isRefreshing()) {
							mPullRefrshListView2.onRefreshComplete(true);
						}
					}
					// ----隐藏对话框
					if (mIsLoading1 == false && mIsLoading2 == false) {
						// The dialog stays until neither tab has a request outstanding, so the
						// first of two replies leaves it open.
						dismiss();
					}
					break;
				}
			}
		} catch (final Exception e) {
		}
		return false;
	}

	/**
	 * Finds the pull-to-refresh list inside a tab page, gives it the shared config, and attaches
	 * the refresh, adapter and paging listeners. Each callback compares v with mView1 to decide
	 * which tab's state it changes.
	 */
	public PullToRefreshListView initPullRefrshListener(final View v,
			int listViewId,
			final MyAdapter adapter, ArrayList<Order> data) {
		// Get PullToRefreshListView
		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) v
				.findViewById(listViewId);
		pullToRefreshListView.setPullToRefreshConfig(PullToRefreshConfig
				.getInstance());
		pullToRefreshListView.init();
		/* 设置可下拉刷新回调 */
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull reloads only this tab from page 1; unlike onResume it does not call
				// show().
				if (v == mView1) {
					mIsLoading1 = true;
					mPageIndex1 = 1;
					ApiUser.UserGetOrderList(JXZ, ZK, mPageIndex1);
				} else {
					mIsLoading2 = true;
					mPageIndex2 = 1;
					ApiUser.UserGetOrderList(YWC, ZK, mPageIndex2);
				}
			}
		});
		final ListView listView = pullToRefreshListView.getRefreshableView();
		configListView(listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(final AbsListView view,
					final int firstVisibleItem,
					final int visibleItemCount, final int totalItemCount) {
			}

			public void onScrollStateChanged(final AbsListView view,
					final int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 滑到底部时加载下一页，上一次请求未回复时不加载
					if (listView.getLastVisiblePosition() == listView.getCount() - 1
							&& listView.getCount() >= 10
							&& !(v == mView1 ? mIsLoading1 : mIsLoading2)) {
						show();
						if (v == mView1) {
							mIsLoading1 = true;
							mPageIndex1++;
							ApiUser.UserGetOrderList(JXZ, ZK, mPageIndex1);
						} else {
							mIsLoading2 = true;
							mPageIndex2++;
							ApiUser.UserGetOrderList(YWC, ZK, mPageIndex2);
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

	class MyAdapter extends BaseAdapter {
		ArrayList<Order> data = new ArrayList<Order>();
		int page;

		/**
		 * page is JXZ or YWC and decides in getView whether the comment button shows.
		 */
		public MyAdapter(ArrayList<Order> data, int page) {
			this.page = page;
			updataView(data);
		}

		/* 更新数据源 */
		public void updataView(final ArrayList<Order> data) {
			// Keeps the given list itself, so later changes the activity makes to that list appear
			// after the next notifyDataSetChanged.
			this.data = data;
			if (this.data == null) {
				this.data = new ArrayList<Order>();
			}
			this.notifyDataSetChanged();

		}

		@Override
		public int getCount() {
			// Replaces a null list with an empty one so the count is 0.
			if (data == null) {
				data = new ArrayList<Order>();
			}
			return data.size();
		}

		@Override
		public Object getItem(final int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(final int position) {
			// Uses the position as the id, so ids change when rows are added or removed.
			return position;
		}

		/* 删除某项 */
		public void delItem(final int position) {
			// Positions outside the list are ignored.
			if (position >= 0 && position < data.size()) {
				data.remove(position);
				this.notifyDataSetChanged();
			}
		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			ViewHolder viewHolder;
			View hView = convertView;
			// Inflates the row and caches its child lookups only for a new row; recycled rows
			// reuse the ViewHolder stored in their tag.
			if (hView == null) {
				viewHolder = new ViewHolder();
				hView = LayoutInflater.from(MyOrderActivity_bk.this).inflate(
						R.layout.my_order_main_item, parent, false);
				viewHolder.img = hView.findViewById(R.id.img);
				viewHolder.order = (TextView) hView.findViewById(R.id.order);
				viewHolder.text1 = (TextView) hView.findViewById(R.id.text1);
				viewHolder.text2 = (TextView) hView.findViewById(R.id.text2);
				viewHolder.btn = (TextView) hView.findViewById(R.id.btn);
				hView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) hView.getTag();
			}
			final Order obj = this.data.get(position);
			AppHelper.loadImage(MyOrderActivity_bk.this, viewHolder.img,
					obj.getCar0_path());
			viewHolder.order.setText("订单编号：" + AppHelper.getString(obj.getOrder_id()));
			viewHolder.text1.setText(AppHelper.getString(obj.getSet_txt()));
			viewHolder.text2.setText(CarType.id2String(obj.getCar_type())
					+ " " + AMT.id2String(obj.getAmt()));
			// Reset to hidden on every bind, then shown only in the YWC adapter, where it opens
			// CommentActivity with the order's car id.
			viewHolder.btn.setVisibility(View.GONE);
			if (this.page == YWC) {
				viewHolder.btn.setVisibility(View.VISIBLE);
				viewHolder.btn
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CommentActivity.startActivity(
										MyOrderActivity_bk.this, obj.getCarid());
							}
						});
			}
			// A row click opens BackCarActivity with the whole order and false.
			hView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BackCarActivity.startActivity(MyOrderActivity_bk.this,
							obj, false);
				}
			});
			return hView;
		}

		/**
		 * Caches a row's child views so getView skips repeated lookups.
		 */
		class ViewHolder {
			View img;
			TextView order;
			TextView text1;
			TextView text2;
			View btn;
		}

		// 处理NULL字符串STRING
		public String getString(final String text) {
			// Returns an empty string for text StringUtils treats as empty, otherwise the text
			// with surrounding whitespace trimmed.
			if (StringUtils.isEmpty(text)) {
				return "";
			}
			return text.trim();
		}

	}
}
