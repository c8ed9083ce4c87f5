/*
 * A full-screen picker that shows TCarClass entries in a grid, filters them as the user types, and
 * hands back the tapped entry. onCreate fills the grid at once from the local db table, then
 * starts a network request on a background thread whose reply, packId 10017, reaches
 * handleMessage. On success that reply rebuilds the list from its BMS items, rewrites the db table
 * and posts the new list to the adapter on the main thread. A tap on a cell broadcasts the entry
 * with packId 10013 and closes the screen shortly after.
 */
package com.brivano.zuche.module.car;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.LogControl;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.db.entities.TCarClass;
import com.brivano.zuche.model.BMS;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.service.Broadcaster;
import com.brivano.zuche.service.netapi.ApiCar;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import java.util.ArrayList;

public class CarPPActivity extends ActivityBase {

	private GridView gridView;

	private Handler handler = new Handler();

	private EditText searchEt;
	/**
	 * Full list that searchData filters; it is replaced whole when a reply arrives, never edited
	 * in place.
	 */
	ArrayList<TCarClass> dataAll = new ArrayList<TCarClass>();

	/**
	 * List currently handed to the adapter: the same object as dataAll while the query is empty,
	 * otherwise a fresh filtered list.
	 */
	ArrayList<TCarClass> dataSearch = new ArrayList<TCarClass>();

	private GridAdapter adapter;

	private TCarClass carObj;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_pp);

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取窗口当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		p.height = d.getHeight(); // 高度设置为屏幕高度
		getWindow().setAttributes(p); // 设置生效

		// A failure here, such as missing extras or a db error, is only printed; both lists then
		// keep their initial empty values and the grid starts empty.
		try {
			carObj = (TCarClass) getIntent().getExtras().getSerializable("key_data");
			dataAll = dataSearch = (ArrayList<TCarClass>) db.findAll(TCarClass.class);// 查找所有车辆品牌
		} catch (Exception e) {
			e.printStackTrace();
		}
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new GridAdapter(this, dataSearch);
		gridView.setAdapter(adapter);

		initView();
		initGridView();

		// The progress shown here is dismissed by the 10017 reply handler on both its success and
		// failure branches.
		show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				ApiCar.OrgGetBms("b", "0");

			}
		}).start();

	}

	/**
	 * Keeps the entries whose text contains the trimmed query, case-sensitively, and passes the
	 * result to the adapter. Example: with entries A, AB and B, the query " A" trims to "A" and
	 * keeps A and AB. A query of only spaces trims to "", which every text contains, so all
	 * entries stay.
	 */
	public void searchData(String str) {
		if (StringUtils.isEmpty(str)) {
			dataSearch = dataAll;
		} else {
			// 新建列表, 避免清空与 dataAll 共用的列表
			dataSearch = new ArrayList<TCarClass>();
			for (TCarClass obj : dataAll) {
				if (obj.getText().contains(str.trim())) {
					dataSearch.add(obj);
				}
			}
		}
		adapter.setData(dataSearch);
	}

	public void initView() {
		searchEt = (EditText) this.findViewById(R.id.keys);
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filtering runs on every edit, so the search button below only repeats the filter
				// for the current text.
				searchData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				searchData(searchEt.getText().toString().trim());
			}
		});

		// Tapping the p_layout view closes the picker without sending a choice.
		findViewById(R.id.p_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void initGridView() {
	}

	@Override
	protected boolean handleMessage(Message msg) {
		try {
			Bundle bundle = msg.getData();
			if (bundle != null) {
				final NetResultData data = (NetResultData) bundle.get("key_data");
				switch (data.getPackId()) {
				case 10017:

					new Thread(new Runnable() {

						@Override
						public void run() {// OrgGetBms
							if (data.getRes() == 1) {
								ArrayList<BMS> dataBms = (ArrayList<BMS>) data.getDataInfo();
								if (dataBms == null) {
									dataBms = new ArrayList<BMS>();
								}
								// Each BMS item's text and value are copied into a new TCarClass;
								// a null list gives an empty tmp, which then empties both the
								// table and the grid.
								final ArrayList<TCarClass> tmp = new ArrayList<TCarClass>();
								for (int i = 0; i < dataBms.size(); i++) {
									TCarClass obj = new TCarClass();
									obj.setText(dataBms.get(i).getText());
									obj.setValue(dataBms.get(i).getValue());
									tmp.add(obj);
								}
								// dataAll takes the new list so that later searches filter the
								// fresh data.
								dataAll = tmp;
								try {
									// The table is cleared before saving so it holds only this
									// reply's entries; if the db step fails, the grid is still
									// updated below.
									db.createTableIfNotExist(TCarClass.class);
									db.deleteAll(TCarClass.class);
									db.saveAll(tmp);
								} catch (Exception e) {
									e.printStackTrace();
								}

								handler.post(new Runnable() {

									@Override
									public void run() {
										adapter.setData(tmp);
									}
								});
							} else {
								// a toast needs the main thread
								handler.post(new Runnable() {
									public void run() {
										toast("获取数据失败!", data.getLocalMessage());
									}
								});
							}
							dismiss();
						}
					}).start();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogControl.debug(e.getMessage());
		}

		return false;
	}

	/**
	 * Adapter over a list it holds by reference; setData swaps the list and refreshes, turning
	 * null into an empty list so getCount can always return a size.
	 */
	public class GridAdapter extends BaseAdapter {
		private ArrayList<TCarClass> data = null;
		private LayoutInflater inflater;

		public GridAdapter(Activity activity, ArrayList<TCarClass> data) {
			inflater = LayoutInflater.from(activity);
			setData(data);
		}

		public void setData(ArrayList<TCarClass> data) {
			this.data = data;
			if (this.data == null) {
				this.data = new ArrayList<TCarClass>();
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.car_pp_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setBackgroundResource(R.color.city_item_click_bg);
			holder.name.setTextColor(getResources().getColor(R.color.city_black));

			holder.name.setText(data.get(position).getText());
			// The listener is set again on every bind, so a recycled cell reports the entry at its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					NetResultData ret = new NetResultData();
					// The choice goes back as a NetResultData with packId 10013 through
					// Broadcaster, not as an activity result; the screen then closes after 300 ms.
					ret.setPackId(10013);
					ret.setDataInfo(data.get(position));
					Broadcaster.onSendData(ret);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							finish();
						}
					}, 300);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView name;
		}
	}

	/**
	 * Opens the picker with the given entry stored under key_data, which onCreate reads back from
	 * the extras.
	 */
	public static void startActivity(Context activity, TCarClass value) {
		Intent intent = new Intent(activity, CarPPActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_data", value);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
