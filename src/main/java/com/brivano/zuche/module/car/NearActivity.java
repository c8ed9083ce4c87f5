/*
 * Shows a paged list of cars near the device's current location, each row opening that car's
 * detail screen. onCreate builds the header and the pull-to-refresh list, then calls loadData,
 * which fills a ConPickCar query with the current city, page number and location and sends
 * ApiCar.GetCarList. handleMessage takes the reply with pack id 10010 and either replaces the
 * adapter's rows (page 1) or appends them (later pages). pageIndex and isLoadding are shared by
 * the refresh listener, the scroll listener, loadData and handleMessage: the page is raised before
 * a request and lowered again when the request cannot be sent or fails.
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

import com.baidu.location.BDLocation;
import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.AppHelper;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.common.view.pull_refresh_views.PullToRefreshBase;
import com.brivano.zuche.common.view.pull_refresh_views.PullToRefreshListView;
import com.brivano.zuche.listeners.PullToRefreshConfig;
import com.brivano.zuche.model.CarDetail;
import com.brivano.zuche.model.contants.AMT;
import com.brivano.zuche.model.net.ConPickCar;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.service.netapi.ApiCar;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import java.util.ArrayList;

/** 周边车辆 */
public class NearActivity extends ActivityBase {

	private ArrayList<CarDetail> mData1 = new ArrayList<CarDetail>();
	/**
	 * Built with null, so updataView gives the adapter its own empty list; rows live in the
	 * adapter, not in mData1.
	 */
	private MyAdapter mAdapter1 = new MyAdapter(null);
	private View mNoDataView1;
	private PullToRefreshListView mPullRefrshListView1;
	/**
	 * One-based page number sent with each request: reset to 1 by a pull refresh, raised by the
	 * bottom-scroll listener, lowered on a failed or unsent request.
	 */
	private int pageIndex = 1;
	/** True while a list request is on its way; no further page is asked for until it arrives. */
	private boolean isLoadding = false;
	int delPos = -1;
	boolean isEdit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_manage);
		initHeader();
		initView();
		// show() comes before loadData so that both the no-location path and the reply handler end
		// the progress with dismiss().
		pageIndex = 1;
		show();
		loadData();

	}

	/**
	 * Query reused for every request; it starts from the conditions held by app when present, and
	 * the area, page and location are overwritten each time.
	 */
	ConPickCar con;

	public void loadData() {
		con = app.getCon();
		if (con == null) {
			con = new ConPickCar();
		}

		// Area comes from the city selected in app; page_index decides in handleMessage whether
		// the reply replaces or extends the list.
		con.setArea_id(app.getCity().getArea_id());
		con.setUse_type(4);
		con.setPage_index(pageIndex);
		BDLocation loc = app.getLocation();
		// With no location fix, a toast is shown and no request is sent: the progress and the pull
		// indicator stop, and the page asked for is asked for again on the next scroll.
		if (loc == null) {
			toast("定位失败，请确保流量和gps已打开!");
			if (pageIndex > 1)
				pageIndex--;
			if (mPullRefrshListView1 != null && mPullRefrshListView1.isRefreshing())
				mPullRefrshListView1.onRefreshComplete(true);
			dismiss();
			return;
		}

		con.setLat(loc.getLatitude());
		con.setLng(loc.getLongitude());
		// Set only once a request is really sent, so a failed location fix never blocks later
		// scroll loading.
		isLoadding = true;
		ApiCar.GetCarList(con);
	}

	public void initHeader() {
		TextView title = (TextView) findViewById(R.id.sys_header_middle_title);
		title.setVisibility(View.VISIBLE);
		title.setText( "附近车辆");

		TextView ret = (TextView) findViewById(R.id.sys_header_left_btn);
		ret.setVisibility(View.VISIBLE);
		ret.setBackgroundResource(R.drawable.header_left_icon);
		findViewById(R.id.sys_header_left_btn_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}
	@SuppressLint("InflateParams")
	public void initView() {
		mPullRefrshListView1 = initPullRefrshListener(R.id.listview,
				mAdapter1, mData1);

		mNoDataView1 = findViewById(R.id.no_data);
	}

	/**
	 * Always returns false. A reply with any pack id other than 10010 is ignored; a bundle without
	 * key_data yields a null data object whose NullPointerException is caught and printed.
	 * Example: page 1 succeeding replaces the rows, page 3 succeeding appends to them, and page 3
	 * failing drops pageIndex back to 2 so the next bottom scroll asks for page 3 again.
	 */
	@Override
	protected boolean handleMessage(Message msg) {
		try {
			Bundle bundle = msg.getData();
			if (bundle != null) {
				NetResultData data = (NetResultData) bundle.get("key_data");
				switch (data.getPackId()) {
				case 10010:
					isLoadding = false;
					if (data.getLocalStatus() == 1) {
						// A null or empty list is harmless: updataView turns null into an empty
						// list, and addData ignores null or empty input.
						ArrayList<CarDetail> list = (ArrayList<CarDetail>) data
								.getDataInfo();
						if (pageIndex > 1) {
							mAdapter1.addData(list);
						} else {
							mAdapter1.updataView(list);
						}
					} else {
						if (pageIndex > 1)
							pageIndex--;
						toast("获取数据失败!", data.getLocalMessage());
					}
					// The empty view follows the adapter's row count even when the request failed,
					// so a failed later page keeps the old rows visible (and is asked for again).
					if (mAdapter1.getCount() > 0) {
						mNoDataView1.setVisibility(View.GONE);
					} else {
						mNoDataView1.setVisibility(View.VISIBLE);
					}
					if (mPullRefrshListView1 != null
							&& mPullRefrshListView1.isRefreshing()) {
						mPullRefrshListView1.onRefreshComplete(true);
					}
					dismiss();
					break;

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Wires the list view: pull-to-refresh reloads page 1, the adapter is attached, and stopping
	 * at the bottom loads the next page.
	 */
	public PullToRefreshListView initPullRefrshListener(int listViewId,
			MyAdapter adapter, ArrayList<CarDetail> list) {
		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findViewById(listViewId);
		pullToRefreshListView.setPullToRefreshConfig(PullToRefreshConfig.getInstance());
		pullToRefreshListView.init();
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// No isLoadding check here, so a pull refresh may start while a page request is
				// still pending.
				pageIndex = 1;
				loadData();
			}
		});
		final ListView listView = pullToRefreshListView.getRefreshableView();
		configListView(listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener((new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		}));

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// load the next page once the list is scrolled to the bottom
					if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
						if (listView.getCount() >= 10 && !isLoadding) {
							++pageIndex;
							show();
							loadData();
						}
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		return pullToRefreshListView;
	}

	/**
	 * Visual setup only: no selector highlight, no fading edges, no row dividers, and fast
	 * scrolling enabled.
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
	 * Keeps the rows in its own list; updataView replaces it, addData appends, delItem removes,
	 * and each of them calls notifyDataSetChanged so the list view redraws.
	 */
	class MyAdapter extends BaseAdapter {
		ArrayList<CarDetail> data = new ArrayList<CarDetail>();

		public MyAdapter(ArrayList<CarDetail> data) {
			updataView(data);
		}

		/**
		 * Keeps the passed list itself, not a copy, so later changes to it show up in the adapter.
		 */
		public void updataView(ArrayList<CarDetail> data) {
			this.data = data;
			if (this.data == null) {
				this.data = new ArrayList<CarDetail>();
			}
			notifyDataSetChanged();
		}

		/**
		 * Null or empty input returns at once, without a redraw.
		 */
		public void addData(ArrayList<CarDetail> data) {
			if (data == null || data.size() == 0) {
				return;
			}
			if (this.data == null) {
				this.data = new ArrayList<CarDetail>();
			}
			this.data.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Replaces a null list with an empty one, so the count is 0 and not an exception.
			if (data == null) {
				data = new ArrayList<CarDetail>();
			}
			return data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row position serves as its id, so ids are not stable across reloads.
			return arg0;
		}

		class ViewHolder {
			View img;
			TextView name, zdjd, mcrdz, amt, address, price, amt_des,
					distance;
			View layout, btn;
		}

		public void delItem(int pos) {
			if (pos < 0 || pos >= data.size()) {
				return;
			}
			data.remove(pos);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// Holder pattern: a new row is inflated once, its children are looked up and stored in
			// the tag, and recycled rows reuse them. The four button layouts and the delete button
			// are hidden because this list only shows cars.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = LayoutInflater.from(NearActivity.this).inflate(
						R.layout.car_item, parent, false);

				viewHolder.img = convertView.findViewById(R.id.img);
				viewHolder.layout = convertView.findViewById(R.id.layout);

				viewHolder.name = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.zdjd = (TextView) convertView
						.findViewById(R.id.zdjd);
				viewHolder.mcrdz = (TextView) convertView
						.findViewById(R.id.mcrdz);
				viewHolder.amt = (TextView) convertView.findViewById(R.id.amt);
				viewHolder.amt_des = (TextView) convertView
						.findViewById(R.id.amt_des);
				viewHolder.address = (TextView) convertView
						.findViewById(R.id.address);
				viewHolder.price = (TextView) convertView
						.findViewById(R.id.price);

				convertView.findViewById(R.id.btn1_layout).setVisibility(
						View.GONE);
				convertView.findViewById(R.id.btn2_layout).setVisibility(
						View.GONE);
				convertView.findViewById(R.id.btn3_layout).setVisibility(
						View.GONE);
				convertView.findViewById(R.id.btn4_layout).setVisibility(
						View.GONE);
				convertView.findViewById(R.id.del_btn).setVisibility(View.GONE);
				viewHolder.distance = (TextView) convertView
						.findViewById(R.id.distance);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Binding runs for both new and recycled rows; each badge is hidden when its flag is 0
			// and shown for any other value.
			final CarDetail obj = data.get(position);
			AppHelper.loadImage(NearActivity.this, viewHolder.img,
					obj.getCar0_path());
			viewHolder.name.setText(getString(obj.getSet_txt()));
			viewHolder.zdjd.setVisibility(obj.getIs_auto_order() == 0 ? View.GONE
					: View.VISIBLE);
			viewHolder.mcrdz
					.setVisibility(obj.getIs_full_discount() == 0 ? View.GONE
							: View.VISIBLE);
			viewHolder.amt.setText(AMT.id2Letter(obj.getAmt()));
			viewHolder.amt_des.setText(AMT.id2String(obj.getAmt()));
			viewHolder.address.setText(getString(obj.getAddress()));
			// Concatenating with an empty string turns the numeric price into text.
			viewHolder.price.setText(obj.getPrice() + "");

			viewHolder.distance.setText(obj.getDistance());

			// Set again on every bind, so a recycled row opens the car it shows now, not the one
			// it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CarDetailActivity.startActivity(NearActivity.this,
							obj.getCarid(), 0);
				}
			});
			return convertView;
		}

		/**
		 * Gives the view a click that asks for confirmation; on OK it shows progress, stores the
		 * position in delPos and sends UserDelCollectCar with that row's car id. Cancel just
		 * closes the dialog.
		 */
		public void delete(View view, final int postion) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogInterface.OnClickListener myMediaDlgListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							show();
							delPos = postion;
							ApiCar.UserDelCollectCar(data.get(postion)
									.getCarid());
							dialog.dismiss();
						}
					};
					new AlertDialog.Builder(NearActivity.this)
							.setTitle(
									getResources().getString(
											R.string.sys_dlg_exit_title))
							.setMessage("确定要删除该车辆吗?")
							.setPositiveButton(
									getResources().getString(R.string.sys_ok),
									myMediaDlgListener)
							.setNegativeButton(
									getResources().getString(
											R.string.sys_cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();
				}
			});
		}

		/**
		 * Null or empty input (as judged by StringUtils) becomes "", anything else is trimmed, so
		 * the text views never receive null.
		 */
		public String getString(String str) {
			return StringUtils.isEmpty(str) ? "" : str.trim();
		}
	}

}
