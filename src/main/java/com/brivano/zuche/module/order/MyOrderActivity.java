/*
 * Shows the user's orders in two swipeable tabs, each a pull-to-refresh list with its own adapter,
 * page counter and loading flag. onResume and the header's refresh button call updateAll, which
 * requests page 1 of both lists through ApiUser. Replies arrive later in handleMessage: pack 10030
 * fills the tab whose category matches the reply's task flag, and pack 10031 reports an order
 * cancellation. Scrolling a tab to its end requests the next page, and a half-screen-wide cursor
 * image slides under the tab titles when the page changes. The progress dialog is dismissed only
 * once neither list is still loading.
 */
package com.brivano.zuche.module.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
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
 * */
public class MyOrderActivity extends ActivityBase {

	private ImageView cursor;// 动画图片
	private TextView textView1, textView2;// 分类栏
	/**
	 * Width of one tab slot under the titles, half the screen width; the page listener moves the
	 * cursor by multiples of it.
	 */
	private int cursorWidth;

	private ViewPager viewPager; // 对应的viewPager
	private ViewPagerAdapter adapter; // 滑动页卡
	/**
	 * Page views in tab order; index 0 is the first category's list and index 1 the second's.
	 */
	private List<View> lists = new ArrayList<View>();
	private ImageView imageView;
	private int offSet;// 偏移量
	private int currentItem; // 当前页卡编号
	private Matrix matrix = new Matrix();
	private Animation animation;// 动画


	/**
	 * Besides being the two pages, these are compared by identity in the list listeners to tell
	 * which tab fired.
	 */
	private View mView1, mView2;
	private View mNoDataView1, mNoDataView2;
	private PullToRefreshListView mPullRefrshListView1,mPullRefrshListView2;

	/**
	 * True while a list request for this tab is in flight; it blocks a further page request and
	 * keeps the progress dialog up.
	 */
	private boolean mIsLoading1  = false;
	/**
	 * The page last requested for this tab; handleMessage reads it to decide between replacing and
	 * appending rows.
	 */
	private int mPageIndex1 = 1;
	private ArrayList<Order> mData1 = new ArrayList<Order>();
	/**
	 * The second constructor argument picks the row layout: 1 uses view1, 2 uses view2.
	 */
	private MyAdapter mAdapter1 = new MyAdapter(null,1);

	private boolean mIsLoading2  = false;
	private int mPageIndex2 = 1;
	private ArrayList<Order> mData2 = new ArrayList<Order>();
	private MyAdapter mAdapter2 = new MyAdapter(null,2);
	
	/**
	 * Sent unchanged as the second argument of every order-list request.
	 */
	private int ZK = 2;
	/**
	 * First argument of each list request; the reply's task flag is matched against JXZ as text to
	 * route it to a tab.
	 */
	private static final int JXZ = 1;
	private static final int YWC = 2;
	/**
	 * The order whose cancel request is pending, so the 10031 reply can find its row.
	 */
	private Order mCancelOrder;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// countView sizes the cursor before initView builds the pages and sets the cursor's
		// matrix; the lists stay empty until the requests sent from onResume are answered.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_main);
		countView();
		initView();
		initHeader();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first start and every later return to the foreground, so both tabs restart
		// from page 1 each time.
		updateAll(true);
	}
	
	
	/**
	 * Both flags are set before the requests so the dialog stays up until both replies have
	 * cleared them; passing false skips opening the dialog, though each reply still calls dismiss.
	 */
	public void updateAll(boolean show){
		if(show)show();
		mIsLoading1  = true;
		mPageIndex1  = 1;
		ApiUser.UserGetOrderList(JXZ, ZK, mPageIndex1);
		mIsLoading2  = true;
		mPageIndex2  = 1;
		ApiUser.UserGetOrderList(YWC, ZK, mPageIndex2);
	}
	
	
	public void countView(){
		cursor     = (ImageView) findViewById(R.id.cursor);
		int w      = DensityTool.getScreenWidth(this);
		// Example: a 1080-pixel-wide screen gives a 540-pixel cursor.
		cursorWidth  = (int)(1.0f * w/2);
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		para.width =cursorWidth;
		// Layout params take raw pixels, so this height is 50 pixels whatever the density.
		para.height = 50;
		cursor.setLayoutParams(para);
	}

	public void initHeader(){
		//标题
		TextView middle_title = (TextView) findViewById(R.id.sys_header_middle_title);
		middle_title.setVisibility(View.VISIBLE);
		middle_title.setText("我的订单");
		//左边按钮
		TextView btn = (TextView) findViewById(R.id.sys_header_left_btn);
		btn.setVisibility(View.VISIBLE);
		btn.setBackgroundResource(R.drawable.header_left_icon);
		findViewById(R.id.sys_header_left_btn_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//右边按钮
		btn = (TextView) findViewById(R.id.sys_header_right_btn);
		btn.setVisibility(View.VISIBLE);
		findViewById(R.id.sys_header_right_btn).setBackgroundResource(R.drawable.refresh_yellow);
		findViewById(R.id.sys_header_right_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateAll(true);
			}
		});

	}

	@SuppressLint("InflateParams")
	public void initView() {
		// Same view as cursor, found again by the same id; the page listener animates it.
		imageView = (ImageView) findViewById(R.id.cursor);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);

		mView1      = getLayoutInflater().inflate(R.layout.sys_pull_refresh,null);
		mView2      = getLayoutInflater().inflate(R.layout.sys_pull_refresh,null);
		mNoDataView1 = mView1.findViewById(R.id.no_data);
		mNoDataView2 = mView2.findViewById(R.id.no_data);

		lists.add(mView1);
		lists.add(mView2);

		
		mPullRefrshListView1 = initPullRefrshListener(mView1,R.id.listview,mAdapter1,mData1);
		mPullRefrshListView2 = initPullRefrshListener(mView2,R.id.listview,mAdapter2,mData2);
		
		initeCursor();
		adapter = new ViewPagerAdapter(lists);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(adapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// The cursor slides from the old tab's slot to the new one: with cursorWidth 540,
				// going from tab 0 to tab 1 moves x from 0 to 540, and going back moves it from
				// 540 to 0.
				switch (arg0) {
				case 0:
					if (currentItem == 1) {
						animation = new TranslateAnimation(cursorWidth*1, 0, 0, 0);
					} else if (currentItem == 2) {
						animation = new TranslateAnimation(cursorWidth*2, 0, 0, 0);
					}
					break;
				case 1:
					if (currentItem == 0) {
						animation = new TranslateAnimation(0, cursorWidth*1, 0, 0);
					} else if (currentItem == 2) {
						animation = new TranslateAnimation(cursorWidth*2, cursorWidth*1, 0, 0);
					}
					break;
				}
				// Updated only after the start point has been read, because it is the start point
				// of the next move.
				currentItem = arg0;
				animation.setDuration(150);
				// Keeps the cursor at its end position instead of snapping back when the animation
				// finishes.
				animation.setFillAfter(true);
				imageView.startAnimation(animation);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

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
	}

	private void initeCursor() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Shifts the cursor image's matrix by half the display width and resets currentItem to 0
		// to match the pager's first page.
		offSet = dm.widthPixels/2;
		matrix.setTranslate(offSet, 0);
		imageView.setImageMatrix(matrix);
		currentItem = 0;
	}

	@Override
	protected boolean handleMessage(Message msg) {
		try {
			Bundle bundle = msg.getData();
			if (bundle != null) {
				// Replies carry a NetResultData under "key_data"; an exception anywhere in the
				// handling is caught and ignored, and the method returns false.
				NetResultData data = (NetResultData) bundle.get("key_data");
				switch (data.getPackId()) {
				case 10030 :{
					String taskFlag = data.getTaskFlag();
					int mPageIndex = 1;
					MyAdapter mAdapter;
					ArrayList<Order> mData;
					View mNoDataView;
					PullToRefreshListView mPullRefrshListView;
					// The flag is compared with "1", the text of JXZ; any other flag is handled as
					// the second tab.
					if(taskFlag.equals(JXZ+"")){
						// Tab state is copied into locals so one branch serves both tabs; the flag
						// is cleared here because the reply has arrived, whatever its status.
						mPageIndex      = mPageIndex1;
						mData           = mData1;
						mAdapter        = mAdapter1;
						mPullRefrshListView = mPullRefrshListView1;
						mNoDataView     = mNoDataView1;
						mIsLoading1 = false;
					}else{
						mPageIndex      = mPageIndex2;
						mData           = mData2;
						mAdapter        = mAdapter2;
						mPullRefrshListView     = mPullRefrshListView2;
						mNoDataView     = mNoDataView2;
						mIsLoading2 = false;
					}

					if (data.getLocalStatus() == 1) {
						ArrayList<Order> list = (ArrayList<Order>) data
								.getDataInfo();
						// Page 1 replaces the list and later pages append to the one the adapter shows.
						if(mPageIndex > 1){
							mAdapter.addData(list);
							mData = mAdapter.data;
						}else{
							mData = list;
						}
						// A null list on page 1 becomes empty, so the no-data view shows and the
						// adapter is cleared.
						if (mData == null) {
							mData = new ArrayList<Order>();
						}
						// On later pages mData is the adapter's whole list, so the no-data view
						// stays hidden while earlier pages had rows.
						mNoDataView.setVisibility((mData.size()> 0? View.GONE: View.VISIBLE));
						// Page 1 hands the received list itself to the adapter, and later pages
						// are appended into that same list.
						if (mPageIndex == 1) mAdapter.updataView(mData);
					} else {
						String message = "获取数据失败!";
						toast(message, data.getLocalMessage());
						// A failed later page is asked for again by the next scroll.
						if(taskFlag.equals(JXZ+"")){
							// Example: a failed request for page 3 sets the counter back to 2, so
							// the next bottom scroll asks for page 3 again; page 1 stays at 1.
							mPageIndex1 = Math.max(1, mPageIndex1 - 1);
						}else{
							mPageIndex2 = Math.max(1, mPageIndex2 - 1);
						}
					}
					// Only a pull-down request leaves the list in its refreshing state, so only
					// then is it ended.
					if(mPullRefrshListView.isRefreshing()) mPullRefrshListView.onRefreshComplete(true);
					// Each reply clears only its own flag, so when both tabs are loading the first
					// reply leaves the dialog up and the second closes it.
					if(!mIsLoading1 && !mIsLoading2) dismiss();
				}
				break;
				case 10031:{
					if (data.getLocalStatus() == 1) {
						toast("取消订单成功!", data.getLocalMessage());
						// The cancelled order's row of tab 1 is dropped at once, and then both lists
						// reload without a progress dialog.
						mAdapter1.delItem(mAdapter1.data.indexOf(mCancelOrder));
						updateAll(false);
					} else {
						toast("取消订单失败!", data.getLocalMessage());
					}
					// The dialog closes on both outcomes; the reload started on success does not
					// reopen it.
					dismiss();
				}
				break;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Wires one tab's list to its adapter and listeners and returns the list control, which
	 * handleMessage uses to end a pull-down refresh; v decides which tab's counter, flag and
	 * category the requests use.
	 */
	public PullToRefreshListView initPullRefrshListener(final View v,int listViewId,final MyAdapter adapter,final ArrayList<Order> datas){
		PullToRefreshListView    pullToRefreshListView= (PullToRefreshListView)(v.findViewById(listViewId));
		pullToRefreshListView.setPullToRefreshConfig(PullToRefreshConfig.getInstance());
		pullToRefreshListView.init();
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-down reloads from page 1 and opens no progress dialog.
				if(v == mView1){
					mIsLoading1 = true;
					mPageIndex1 = 1;
					ApiUser.UserGetOrderList(JXZ,ZK, mPageIndex1);
				}else{
					mIsLoading2 = true;
					mPageIndex2 = 1;
					ApiUser.UserGetOrderList(YWC,ZK, mPageIndex2);
				}
			}
		});
		final ListView listView = pullToRefreshListView.getRefreshableView();
		configListView(listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 滚动到底部时加载下一页，上一次请求未回复时不加载
					if (listView.getLastVisiblePosition() == (listView.getCount() - 1) && listView.getCount()>=10 && !(v == mView1 ? mIsLoading1 : mIsLoading2)) {
						 show();
						if(v == mView1){
							mIsLoading1 = true;
							// The counter is raised before the request, so it names the page in
							// flight when the reply is handled.
							mPageIndex1++;
							ApiUser.UserGetOrderList(JXZ,ZK, mPageIndex1);
						}else{
							mIsLoading2 = true;
							mPageIndex2++;
							ApiUser.UserGetOrderList(YWC,ZK, mPageIndex2);
						}
					}
					break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		return 		pullToRefreshListView;
	}


	/**
	 * Sets the list's look: no scrolling cache, transparent selector and background, no fading
	 * edge, zero-height dividers and fast scroll on.
	 */
	private void configListView(ListView aListView) {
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
	 * Holds one tab's rows; page 1 draws full order cards with call, code and cancel actions, and
	 * page 2 draws image rows with a comment button.
	 */
	class MyAdapter extends BaseAdapter{
	    /**
	     * Replaced by updataView and grown by addData; handleMessage and the cancel path read it
	     * directly.
	     */
	    ArrayList<Order> data = new ArrayList<Order>();
		int page;
		public MyAdapter(ArrayList<Order> list,int p){
			this.page = p;
			// A null list here becomes an empty one through updataView.
			updataView(list);
		}
		public void updataView(ArrayList<Order> list){
			// Keeps the caller's list itself, not a copy, so later addData calls grow that same
			// list.
			data = list;
			if (data == null) {
				data = new ArrayList<Order>();
			}
			notifyDataSetInvalidated();
		}
		public void addData(ArrayList<Order> list){
			// A null or empty page changes nothing and sends no change notice.
			if(list != null && list.size() != 0){
				data.addAll(list);
				notifyDataSetChanged();
			}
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
		public Object getItem(int arg0) {
			return data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Uses the position as the id, so ids shift after a row is removed.
			return arg0;
		}
		
		public void delItem(int pos){
			// Positions outside the list, including -1, are ignored.
			if (pos < 0 || pos >= data.size()) return;
			data.remove(pos);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Any page value other than 2 falls through to view1.
			return page == 2?view2(position,view,parent):view1(position,view,parent);
		}
		
		
		public View view1(int position, View view, ViewGroup parent) {
			// Inflates a new card on every call and ignores the recycled view, so each card's
			// listeners hold only its own order.
			view = LayoutInflater.from(MyOrderActivity.this).inflate(R.layout.back_car, parent, false);
			final Order order = data.get(position);
			((TextView)view.findViewById(R.id.order)).setText("订单编号："+order.getOrder_id());
			View use = view.findViewById(R.id.use);
			// Status 1 shows the use marker; status 0 shows the cancel button and its tip; other
			// values show neither.
			if(order.getCar_status() == 1){
				use.setVisibility(View.VISIBLE);
			}else{
				use.setVisibility(View.GONE);
			}
			if(order.getCar_status() == 0){
				view.findViewById(R.id.btn).setVisibility(View.VISIBLE);
				view.findViewById(R.id.tip).setVisibility(View.VISIBLE);
			}else{
				view.findViewById(R.id.btn).setVisibility(View.GONE);
				view.findViewById(R.id.tip).setVisibility(View.GONE);
			}
			view.findViewById(R.id.code_layout).setVisibility(View.GONE);
			((TextView)view.findViewById(R.id.cz_tip)).setText("车主联系电话");
			((TextView)view.findViewById(R.id.text1)).setText(AppHelper.getString(order.getSet_txt()));
			((TextView)view.findViewById(R.id.text2)).setText(CarType.id2String(order.getCar_type()) + " " + AMT.id2String(order.getAmt()));
			((TextView)view.findViewById(R.id.price)).setText(order.getPrice()+"");
			((TextView)view.findViewById(R.id.address)).setText(AppHelper.getString(order.getAddress()));
			
			// Dashes inside each date become slashes so the single dash joining them marks where
			// one ends: "a-b" and "c-d" display as "a/b-c/d".
			String getDt = order.getGet_car_dt().replace("-", "/");
			String bkDt = order.getBack_car_dt().replace("-", "/");
			((TextView)view.findViewById(R.id.date)).setText(getDt+"-"+bkDt);
			((TextView)view.findViewById(R.id.tel)).setText(order.getTel());
			// Tapping this area dials the order's phone number directly with ACTION_CALL.
			view.findViewById(R.id.item4).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+order.getTel())));
				}
			});
			// Opens QrcodeActivity for this order.
			view.findViewById(R.id.item5).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QrcodeActivity.startActivity(MyOrderActivity.this,order);
				}
			});
			view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(MyOrderActivity.this)
					.setTitle(
							MyOrderActivity.this.getResources().getString(R.string.sys_dlg_exit_title))
							.setMessage("确认取消订单吗？")
							.setPositiveButton(
									MyOrderActivity.this.getResources().getString(R.string.sys_ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The status is checked again at confirmation;
											// mCancelOrder is set before the request so the 10031
											// reply can remove this row.
											if(order.getCar_status() == 0){
												show();
												mCancelOrder = order;
												ApiUser.UserCancelOrder(""+order.getOrder_id(), "2");
											}else{
												toast("车辆已取车，不能取消订单");
											}
										}
									})
									.setNegativeButton(
											MyOrderActivity.this.getResources()
											.getString(R.string.sys_cancel),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											}).show();
				}
			});
			return view;
		}

		class ViewHolder {
			View img;
			TextView order,text1,text2;
			View btn;
		}

		/**
		 * Recycles rows through a ViewHolder kept in the view's tag, so lookups happen only when a
		 * row is first inflated.
		 */
		public View view2(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(MyOrderActivity.this).inflate(R.layout.my_order_main_item,parent, false);
				viewHolder.img = view.findViewById(R.id.img);
				viewHolder.order = (TextView) view.findViewById(R.id.order);
				viewHolder.text1 = (TextView) view.findViewById(R.id.text1);
				viewHolder.text2 = (TextView) view.findViewById(R.id.text2);
				viewHolder.btn = (TextView) view.findViewById(R.id.btn);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			final Order obj = data.get(position);
			// Loads the car picture from the order's car0 path into the row's image.
			AppHelper.loadImage(MyOrderActivity.this, viewHolder.img, obj.getCar0_path());
			viewHolder.order.setText("订单编号："+AppHelper.getString(obj.getOrder_id()));
			viewHolder.text1.setText(AppHelper.getString(obj.getSet_txt()));
			viewHolder.text2.setText(CarType.id2String(obj.getCar_type()) + " " + AMT.id2String(obj.getAmt()));
			viewHolder.btn.setVisibility(View.VISIBLE);
			// Listeners are set on every bind, replacing those left from the order the recycled
			// row showed before.
			viewHolder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens CommentActivity with this order's car id.
					CommentActivity.startActivity(MyOrderActivity.this,obj.getCarid());
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the row opens BackCarActivity with this order and false.
					BackCarActivity.startActivity(MyOrderActivity.this,obj,false);
				}
			});
			return view;
		}
	
		
		/**
		 * Gives an empty string when StringUtils.isEmpty reports the input empty, otherwise the
		 * text with surrounding whitespace trimmed.
		 */
		public String getString(String str){
			return StringUtils.isEmpty(str)?"":str.trim();
		}
	}

}
