/*
 * Shows a two-tab message screen: a ViewPager holds two pull-to-refresh lists, and a cursor image
 * under the tab labels slides to the selected tab. Each tab's rows come from paged
 * ApiCommon.UserGetMsgList requests with type 1 or 2, sent on create, from the header refresh
 * button, on pull-down and when scrolling stops at the list's end. Replies arrive in
 * handleMessage, which uses the task flag to pick that tab's adapter, page index and empty view.
 * Each tab keeps its own loading flag and page index, and the loading animation started by show()
 * is dismissed only once both flags are cleared.
 */
package com.brivano.zuche.module.message;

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
import com.brivano.zuche.common.view.pull_refresh_views.PullToRefreshBase;
import com.brivano.zuche.common.view.pull_refresh_views.PullToRefreshListView;
import com.brivano.zuche.listeners.PullToRefreshConfig;
import com.brivano.zuche.model.MyMessage;
import com.brivano.zuche.model.Order;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.module.car.ViewPagerAdapter;
import com.brivano.zuche.service.netapi.ApiCommon;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 */
public class MessageActivity extends ActivityBase {

	/**
	 * 第一个标签页
	 */
	private static final int TYPE1=1;
	
	
	/**
	 * 第二个标签页
	 */
	private static final int TYPE2=2;	
	
	/**
	 * 切换 的标签
	 */
	private TextView textView1, textView2;

	/**
	 * guid动画图片
	 */
	private ImageView imageView, cursor;

	/**
	 * 动画图片偏移量
	 */
	private int offSet;

	/**
	 * 当前页卡编号
	 */
	private int currentItem;
	/**
	 * 动画图片宽度
	 */
	private int cursorWidth;

	/**
	 * 动画对象
	 */
	private Animation animation;

	/**
	 * 页卡视图管理器
	 */
	private ViewPager viewPager;
	/**
	 * 页卡内容
	 */
	private List<View> lists = new ArrayList<View>();

	/**
	 * ViewPager适配器
	 */
	private ViewPagerAdapter adapter;

	/**
	 * 动画图片的初始位移
	 */
	private Matrix matrix = new Matrix();
	
	/**
	 * 第1个标签页的listView
	 */
	private PullToRefreshListView mPullRefrshListView1;
	
	/**
	 * 第2个标签页的listView
	 */
	private PullToRefreshListView mPullRefrshListView2;
	
	
	/**
	 * 是否正在加行数据 1
	 */
	private boolean mIsLoading1 = false;
	
	/**
	 * 当前页面 1
	 */
    private int mPageIndex1 = 1;
    
    /**
	 * 第1个标签页的视图
	 */
	private View mView1;
	
	/**
	 * 是否正在加行数据 2
	 */
	private boolean mIsLoading2 = false;
	
	/**
	 * 当前页面 2
	 */
    private int mPageIndex2 = 1;
    
    /**
	 * 第2个标签页的视图
	 */
	private View mView2;
    private ArrayList<Order> mData1 = new ArrayList<Order>();
	/**
	 * Starts empty because null is turned into an empty list; handleMessage later replaces or
	 * extends its rows depending on the tab's page index.
	 */
	private MyAdapter mAdapter1 = new MyAdapter(null,TYPE1);
	private ArrayList<Order> mData2 = new ArrayList<Order>();
	private MyAdapter mAdapter2 = new MyAdapter(null,TYPE2);

	/**
	 *无数据
	 */
	private View mNoDataView1;
	
	/**
	 *无数据
	 */
	private View mNoDataView2;
	
	
	/**
	 * The views must be built by countView, initView and initHeader before the first requests are
	 * sent, since replies update the adapters, empty views and list views these set up.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_main);
		countView();
		initView();
		initHeader();
		//获取第1个标签页的消息列表
		show();
		// Both flags are set before their requests, so the loading animation stays up until both
		// tabs have answered.
		mIsLoading1 = true;
		mPageIndex1 = 1;
		ApiCommon.UserGetMsgList(TYPE1, mPageIndex1);
		//获取第2个标签页的消息列表
		mIsLoading2 = true;
		mPageIndex2= 1;
		ApiCommon.UserGetMsgList(TYPE2, mPageIndex2);
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 动画图片宽度的获取
	 */
	public void countView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		int screenW = DensityTool.getScreenWidth();
		// One cursor slot per tab, each half the screen; for example, a 1080 px wide screen gives
		// 540 px.
		cursorWidth = (int) (screenW/2.f);
		ViewGroup.LayoutParams para = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		para.width = cursorWidth;
		// A fixed 50 pixels, not converted from dp.
		para.height = 50;
		cursor.setLayoutParams(para);
	}
	
	/**
	 *初始化HEADER
	 */
	public void initHeader(){
		//通用标题
		TextView header_middle_title = (TextView)this.findViewById(R.id.sys_header_middle_title);
		header_middle_title.setVisibility(View.VISIBLE);
		header_middle_title.setText("我的消息");
		//设置返回按钮功能
		TextView header_left_btn = (TextView)this.findViewById(R.id.sys_header_left_btn);
		header_left_btn.setVisibility(View.VISIBLE);
		header_left_btn.setBackgroundResource(R.drawable.header_left_icon);
		this.findViewById(R.id.sys_header_left_btn_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		TextView header_right_btn = (TextView)this.findViewById(R.id.sys_header_right_btn);
		header_right_btn.setVisibility(View.VISIBLE);
		header_right_btn.setBackgroundResource(R.drawable.refresh_yellow);
		
		this.findViewById(R.id.sys_header_right_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// The same as onCreate: both tabs restart at page 1, so each reply replaces that
				// tab's rows instead of appending.
				MessageActivity.this.show();
				//重新加载第1个标签页数据
				mIsLoading1 = true;
				mPageIndex1 = 1;
				ApiCommon.UserGetMsgList(TYPE1, mPageIndex1);
				//重新加载第2个标签页数据
				mIsLoading2 = true;
				mPageIndex2= 1;
				ApiCommon.UserGetMsgList(TYPE2, mPageIndex2);
			}
		});
		
	}	

	
	@SuppressLint("InflateParams")
	public void initView() {
		imageView = (ImageView) findViewById(R.id.cursor);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		
		// Both pages inflate the same layout, so each view's own findViewById is used to reach its
		// list and its no_data view.
		mView1 = getLayoutInflater().inflate(R.layout.sys_pull_refresh, null);
		mView2 = getLayoutInflater().inflate(R.layout.sys_pull_refresh, null);
		
		mNoDataView1=mView1.findViewById(R.id.no_data);
		mNoDataView2=mView2.findViewById(R.id.no_data);
		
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
			public void onPageSelected(int position) {

				// The animation runs from the old slot's x offset to the new one; with cursorWidth
				// 540, moving from page 0 to 1 translates x from 0 to 540.
				switch (position) {
				case 0:
					if (currentItem == 1)
						animation = new TranslateAnimation(cursorWidth, 0,0, 0);
					else if (currentItem == 2)
						animation = new TranslateAnimation(cursorWidth*2, 0,0, 0);
					break;
				case 1:
					if (currentItem == 0)
						animation = new TranslateAnimation(0, cursorWidth,0, 0);
					else if (currentItem == 2)
						animation = new TranslateAnimation(cursorWidth*2, cursorWidth,0, 0);
					break;
				}
				// Saved before the next change so that the next animation starts from this slot.
				currentItem = position;
				animation.setDuration(150);
				// Fill-after keeps the cursor at its end position once the 150 ms animation
				// finishes.
				animation.setFillAfter(true);
				imageView.startAnimation(animation);
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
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
	}


	private void initeCursor() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Half the display width in pixels, applied as the image matrix's x translation.
		offSet = dm.widthPixels/2;
		matrix.setTranslate(offSet, 0);
		imageView.setImageMatrix(matrix);
		// Starts on slot 0 to match the ViewPager's first page, which onPageSelected reads as the
		// previous position.
		currentItem = 0;
	}

	
	/**
	 * Handles replies by packet id, and only the message-list reply is acted on. Any exception,
	 * such as a missing result or flag, is caught and printed. It always returns false.
	 */
	@Override
	protected boolean handleMessage(Message msg) {
		
		try {
			Bundle bData = msg.getData();
			if (null!=bData) {
				NetResultData rData = (NetResultData)bData.get("key_data");
				switch (rData.getPackId()) {
				//我的个人消息列表
				case 10023:
					// A flag of "1" means the first tab; any other value is treated as the second
					// tab.
					String tf=rData.getTaskFlag();
					if(tf.equals("1")){
						// The flag is cleared whether the request succeeded or failed, so
						// scrolling can request again and the animation can close.
						mIsLoading1=false;
					}else{
						mIsLoading2=false;
					}
					if (rData.getLocalStatus() == 1) {
						
						ArrayList<MyMessage> dataList =(ArrayList<MyMessage>)rData.getDataInfo();
						MyAdapter adapter_;
						int pageIndex_;
						View mNoDataView;
						if(tf.equals("1")){
							adapter_=mAdapter1;
							pageIndex_=mPageIndex1;
							mNoDataView=mNoDataView1;
						}else{
							adapter_=mAdapter2;
							pageIndex_=mPageIndex2;
							mNoDataView=mNoDataView2;
						}
						// Page 1 comes from create, refresh or pull-down and replaces the rows; a
						// scroll raises the index to 2 or more, and those replies are appended.
						if(pageIndex_>1){
							adapter_.addData(dataList);
						}else{
							adapter_.updataView(dataList);
						}
						// Visibility is decided by the rows the adapter holds, so an empty later
						// page keeps the rows shown.
						if(adapter_.getCount()==0){
							mNoDataView.setVisibility(View.VISIBLE);
						}else{
							mNoDataView.setVisibility(View.GONE);
						}
					} else {
						String toastString = "获取数据失败!";
						toast(toastString, rData.getLocalMessage());
						// A failed later page is asked for again by the next scroll.
						if(tf.equals("1")){
							// Page 3 failing drops the index back to 2, so the next scroll at the
							// end asks for 3 again; at page 1 it stays at 1.
							mPageIndex1=Math.max(1,mPageIndex1-1);
						}else{
							mPageIndex2=Math.max(1,mPageIndex2-1);
						}
					}
					// Only a list that is showing its pull-down refresh is told to finish, so
					// replies to create, header-refresh or scroll requests leave the list alone.
					if(tf.equals("1")){
						if(mPullRefrshListView1.isRefreshing()){
							mPullRefrshListView1.onRefreshComplete(true);
						}							
					}else{
						if(mPullRefrshListView2.isRefreshing()){
							mPullRefrshListView2.onRefreshComplete(true);
						}	
					}
					// Both tabs must have answered before the loading animation is closed.
					if(mIsLoading1==false&&mIsLoading2==false){
						dismiss();
					}//关闭加载动画
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	
	/**
	 * 初始化pullrefrsh
	 * @param v
	 * @param listViewId
	 * @param adapter
	 * @param data
	 * @return
	 */
	public PullToRefreshListView initPullRefrshListener(final View v,int listViewId,final MyAdapter adapter,final ArrayList<Order> data) {
		// Wires one tab: refresh and scroll listeners tell the tabs apart by comparing the
		// captured page view with mView1, so any other view is handled as tab 2.
		PullToRefreshListView pullRefrshListView = (PullToRefreshListView)v.findViewById(listViewId);
		pullRefrshListView.setPullToRefreshConfig(PullToRefreshConfig.getInstance());
		pullRefrshListView.init();
		pullRefrshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if(v==mView1){
					//刷新第1个标签页
					mIsLoading1 = true;
					mPageIndex1= 1;
					ApiCommon.UserGetMsgList(TYPE1, mPageIndex1);
				}else{
					//刷新第2个标签页
					mIsLoading2 = true;
					mPageIndex2= 1;
					ApiCommon.UserGetMsgList(TYPE2, mPageIndex2);
				}
			}
			
		});
		
		final ListView listView = pullRefrshListView.getRefreshableView();
		// List settings are applied before the adapter is attached.
		configListView(listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		/**
		 * 设置ListView滚动监听，用于实现分页
		 */
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				switch (scrollState) {  
	            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  
	                // Paging fires when scrolling stops with the last row visible. A list under 10
	                // rows is taken as everything there is, so no next page is requested; with 7
	                // rows nothing is sent. Nor is one while the tab's last request is unanswered.
	                if (listView.getLastVisiblePosition() == listView.getCount() -1) {  
	                	if(listView.getCount()<10||(v==mView1?mIsLoading1:mIsLoading2)){
	                		return;
	                	}
	                	if(v==mView1){
	                		mIsLoading1 = true;
	                		// The index is raised before the request is sent; handleMessage lowers
	                		// it again if that page fails.
	                		mPageIndex1++;
	                		ApiCommon.UserGetMsgList(TYPE1, mPageIndex1);
	                	}else{
	                		mIsLoading2 = true;
	                		mPageIndex2++;
	                		ApiCommon.UserGetMsgList(TYPE2, mPageIndex2);
	                	}
	                }  
	                break;  
	            default:
	            	break;
				}  
			} 

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		return pullRefrshListView;
	}
	
	/**
	 * 设置ListView的部分属性
	 * @param aListView 待设置的ListView
	 */
	private void configListView(ListView aListView) {
		// The list is made transparent, with no selector colour, fading edge or row dividers, and
		// with fast scrolling turned on.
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
	 * Holds one tab's MyMessage rows. updataView swaps in a whole list, addData appends a page,
	 * and getView binds title, content and time into recycled rows.
	 */
	class MyAdapter extends BaseAdapter{
		ArrayList<MyMessage> data = new ArrayList<MyMessage>();
		int page;
		public MyAdapter(ArrayList<MyMessage> $data,int page_) {
			page=page_;
			updataView($data);
		}
		public void updataView(ArrayList<MyMessage> $data){
			
			// The caller's list object itself is kept, not copied; null becomes a fresh empty list
			// so getCount and getView have a list to read.
			data=$data;
			if(data==null){
				data = new ArrayList<MyMessage>();
			}
			notifyDataSetChanged();
		}
		/**
		 * A null or empty page changes nothing and triggers no redraw.
		 */
		public void addData(ArrayList<MyMessage> $data){
			if(null==$data||$data.size()==0){
				return;
			}
			if(data==null){
				data = new ArrayList<MyMessage>();
			}
			data.addAll($data);
			notifyDataSetChanged();
		}
		
		/**
		 * It also replaces a null list with an empty one, so it returns 0 instead of failing.
		 */
		public int getCount() {
			if(data==null){
				data = new ArrayList<MyMessage>();
			}
			return data.size();
		}
		
		public Object getItem(int position) {
			return data.get(position);
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Positions outside 0 to size-1 are ignored.
		 */
		public void delItem(int position) {
			if (position >= 0 && position < data.size()) {
				data.remove(position);
				notifyDataSetChanged();
			}
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			
			// A new row is inflated only when there is no recycled view; its text views are looked
			// up once and kept in the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.message_main_item, parent,
						false);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.content = (TextView) convertView.findViewById(R.id.content);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			} 
			// Recycled rows get all three fields set again, so no text from an earlier message is
			// left behind.
			MyMessage obj =  data.get(position);
			viewHolder.title.setText(AppHelper.getString(obj.getTitle()));
			viewHolder.content.setText( AppHelper.getString(obj.getContent()));
			viewHolder.time.setText( AppHelper.getString(obj.getInsert_dt()));
			
			
			return convertView;
			
		}
		/**
		 * 辅助类
		 */
		class ViewHolder {
			/**
			 * 标题
			 */
			TextView title;
			/**
			 * 内容
			 */
			TextView content;
			/**
			 * 时间
			 */
			TextView time;
		}
		
	}
	
	
}
