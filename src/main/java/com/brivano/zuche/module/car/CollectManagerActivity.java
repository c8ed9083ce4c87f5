/*
 * Shows the user's collected cars as a paged list with pull-to-refresh, an edit mode that reveals
 * delete buttons, and deletion after a confirm dialog. onCreate asks for page 1, and replies reach
 * handleMessage: packId 10028 carries a page of Order items, and 10027 answers a delete. The
 * refresh listener, the scroll listener and the reply handler share pageIndex and isLoadding to
 * pace the requests. isEdit links the header button to the adapter, and delPos carries the row
 * from the confirm dialog to the delete reply.
 */
package com.brivano.zuche.module.car;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.AppHelper;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.common.view.pull_refresh_views.PullToRefreshBase;
import com.brivano.zuche.common.view.pull_refresh_views.PullToRefreshListView;
import com.brivano.zuche.listeners.PullToRefreshConfig;
import com.brivano.zuche.model.Order;
import com.brivano.zuche.model.contants.AMT;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.service.netapi.ApiCar;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import java.util.ArrayList;

public class CollectManagerActivity extends ActivityBase {
	private PullToRefreshListView mPullRefrshListView1;
	private View mNoDataView1;
	private ArrayList<Order> mData1 = new ArrayList<Order>();
	/**
	 * Starts empty, because updataView turns the null list into a new one.
	 */
	private MyAdapter mAdapter1 = new MyAdapter(null);
	/**
	 * Page of the latest request; 1 means its reply replaces the rows, and any higher value means
	 * the rows are appended.
	 */
	private int pageIndex = 1;
	/**
	 * True while a page or a refresh is on its way; no further page is asked for until it
	 * arrives, so pageIndex stays the page of the pending reply.
	 */
	private boolean isLoadding = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_manage);
		initHeader();
		initView();
		show();
		pageIndex = 1;
		// Set before the first request so that a scroll to the bottom cannot ask for page 2 before
		// page 1 has arrived.
		isLoadding = true;
		ApiCar.UserGetColCarList(pageIndex);
	}

	TextView rightBtn;

	public void initHeader() {
		TextView title = (TextView) findViewById(R.id.sys_header_middle_title);
		title.setVisibility(View.VISIBLE);
		title.setText("车辆收藏");

		TextView leftBtn = (TextView) findViewById(R.id.sys_header_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.header_left_icon);
		findViewById(R.id.sys_header_left_btn_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightBtn = (TextView) findViewById(R.id.sys_header_right_btn_tv);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("编辑");
		isEdit = false;
		findViewById(R.id.sys_header_right_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label is chosen from the old isEdit before it flips; the list rebinds on its
				// next layout pass, after the flip, so each getView sees the new mode.
				if (isEdit)
					rightBtn.setText("编辑");
				else
					rightBtn.setText("完成");
				mAdapter1.notifyDataSetChanged();
				isEdit = !isEdit;
			}
		});

	}

	@SuppressLint("InflateParams")
	public void initView() {
		mPullRefrshListView1 = initPullRefrshListener(R.id.listview, mAdapter1, mData1);
		mNoDataView1 = findViewById(R.id.no_data);
	}

	@Override
	protected boolean handleMessage(Message msg) {
		try {
			Bundle bundle = msg.getData();
			if (bundle != null) {
				final NetResultData data = (NetResultData) bundle.get("key_data");
				switch (data.getPackId()) {
				case 10028:// UserGetColCarList
					// Cleared on failure too, so a failed page does not block later paging.
					isLoadding = false;
					if (data.getLocalStatus() == 1) {
						@SuppressWarnings("unchecked") final ArrayList<Order> tmpData = (ArrayList<Order>) data
								.getDataInfo();
						// Example: after a pull refresh pageIndex is 1 and the rows are replaced;
						// after a scroll to the end of 10 rows it is 2, and the reply's rows are
						// appended to those 10.
						if (pageIndex > 1) {
							mAdapter1.addData(tmpData);
						} else {
							mAdapter1.updataView(tmpData);
						}
					} else {
						toast("获取数据失败!", data.getLocalMessage());
					}
					// The empty view follows what the adapter holds after this reply, so a failed
					// later page leaves the earlier rows showing.
					if (mAdapter1.getCount() > 0) {
						mNoDataView1.setVisibility(View.GONE);
					} else {
						mNoDataView1.setVisibility(View.VISIBLE);
					}
					if (mPullRefrshListView1 != null && mPullRefrshListView1.isRefreshing()) {
						mPullRefrshListView1.onRefreshComplete(true);
					}
					dismiss();
					break;
				case 10027:// UserDelCollectCar
					// delPos was set when the user confirmed; the row is removed only once the
					// reply reports status 1, and delPos then goes back to -1.
					if (data.getLocalStatus() == 1) {
						mAdapter1.delItem(delPos);
						delPos = -1;
					} else {
						toast("删除失败!", data.getLocalMessage());
					}
					dismiss();
					break;
				}
			}
		} catch (Exception e) {
		}
		return false;

	}

	/**
	 * Position of the row whose delete reply is awaited; -1 when none is pending.
	 */
	int delPos = -1;

	/**
	 * Wires the list for a pull refresh that restarts at page 1 and for a scroll that, on stopping
	 * at the last row, asks for the next page.
	 */
	public PullToRefreshListView initPullRefrshListener(int listViewId, final MyAdapter adapter,
			final ArrayList<Order> data) {
		final PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findViewById(listViewId);
		pullToRefreshListView.setPullToRefreshConfig(PullToRefreshConfig.getInstance());
		pullToRefreshListView.init();
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 刷新
				pageIndex = 1;
				isLoadding = true;
				ApiCar.UserGetColCarList(pageIndex);
			}
		});
		final ListView listView = pullToRefreshListView.getRefreshableView();
		configListView(listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 滑到底部且已有至少一页数据时加载下一页
					if ((listView.getLastVisiblePosition() == (listView.getCount() - 1))
							&& listView.getCount() >= 10 && !isLoadding) {
						pageIndex += 1;
						isLoadding = true;
						ApiCar.UserGetColCarList(pageIndex);
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		return pullToRefreshListView;
	}

	// 配置 listview
	private void configListView(ListView aListView) {
		// Visual settings only: a transparent selector and background, no fading edge or row
		// dividers, and fast scroll turned on.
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
	 * True while delete buttons are shown; getView reads it on every bind.
	 */
	boolean isEdit = false;

	class MyAdapter extends BaseAdapter {
		ArrayList<Order> data = new ArrayList<Order>();

		public MyAdapter(ArrayList<Order> data) {
			updataView(data);
		}

		/**
		 * Keeps the given list by reference rather than copying it, and turns null into an empty
		 * list.
		 */
		public void updataView(ArrayList<Order> data) {
			this.data = data;
			if (this.data == null) {
				this.data = new ArrayList<Order>();
			}
			notifyDataSetChanged();
		}

		/**
		 * A null or empty page leaves the rows and the view unchanged.
		 */
		public void addData(ArrayList<Order> tmpData) {
			if (tmpData == null || tmpData.size() == 0) {
				return;
			}
			if (this.data == null) {
				this.data = new ArrayList<Order>();
			}
			this.data.addAll(tmpData);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (data == null)
				data = new ArrayList<Order>();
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
		 * Out-of-range positions, including the -1 reset value of delPos, are ignored.
		 */
		public void delItem(int position) {
			if (position < 0 || position >= data.size()) {
				return;
			}
			data.remove(position);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(CollectManagerActivity.this).inflate(R.layout.car_item, parent,
						false);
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
				convertView.findViewById(R.id.btn3_layout).setVisibility(View.GONE);
				convertView.findViewById(R.id.btn4_layout).setVisibility(View.VISIBLE);
				viewHolder.btn = convertView.findViewById(R.id.del_btn);
				viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// obj is captured per bind so that both click listeners open the car shown in this
			// row, even when the view is recycled.
			final Order obj = data.get(position);
			AppHelper.loadImage(CollectManagerActivity.this, viewHolder.img, obj.getCar0_path());
			viewHolder.name.setText(getString(obj.getSet_txt()));
			// Each badge is shown only when its flag is non-zero.
			viewHolder.zdjd.setVisibility(obj.getIs_auto_order() == 0 ? View.GONE : View.VISIBLE);
			viewHolder.mcrdz.setVisibility(obj.getIs_full_discount() == 0 ? View.GONE : View.VISIBLE);
			viewHolder.amt.setText(AMT.id2Letter(obj.getAmt()));
			viewHolder.amt_des.setText(AMT.id2String(obj.getAmt()));
			viewHolder.address.setText(getString(obj.getAddress()));
			viewHolder.price.setText(obj.getPrice() + "");
			viewHolder.distance.setText(obj.getDistance());

			viewHolder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					CarDetailActivity.startActivity(CollectManagerActivity.this, obj.getCarid(), 0);
				}
			});
			viewHolder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					CarDetailActivity.startActivity(CollectManagerActivity.this, obj.getCarid(), 0);
				}
			});
			// Visibility is set on every bind, so recycled rows follow the current mode.
			if (isEdit) {
				viewHolder.btn.setVisibility(View.VISIBLE);
			} else {
				viewHolder.btn.setVisibility(View.GONE);
			}
			// Set again on every bind, so the button deletes the row at this bind's position.
			delete(viewHolder.btn, position);
			return convertView;
		}

		/**
		 * The row stays in the list until the delete reply reports success; confirming only shows
		 * progress, records the position in delPos and sends the car id. Cancel only closes the
		 * dialog.
		 */
		public void delete(View view, final int postion) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					new AlertDialog.Builder(CollectManagerActivity.this)
							.setTitle(getResources().getString(R.string.sys_dlg_exit_title)).setMessage("确定要删除该车辆吗?")
							.setPositiveButton(getResources().getString(R.string.sys_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									show();
									delPos = postion;
									ApiCar.UserDelCollectCar(data.get(postion).getCarid());
									dialog.dismiss();
								}
							}).setNegativeButton(getResources().getString(R.string.sys_cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
								}
							}).show();
				}
			});
		}

		/**
		 * Returns the text trimmed, or an empty string when StringUtils.isEmpty reports it empty,
		 * so rows never show stray surrounding spaces.
		 */
		public String getString(String text) {
			return StringUtils.isEmpty(text) ? "" : text.trim();
		}

		class ViewHolder {
			View img, layout, btn;
			TextView name, zdjd, mcrdz, amt, amt_des, price, address, distance;
		}
	}
}
