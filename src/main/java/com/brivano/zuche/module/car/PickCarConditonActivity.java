/*
 * Edits the car search conditions: pickup and return dates, a price range on a slider,
 * transmission, brand, nearest-pickup and door-delivery switches, and up to seven car types. The
 * conditions live in the ConPickCar returned by app.getCon(). onCreate reads the launch extras and
 * builds views and listeners, then either resets the conditions (when opened from home) or redraws
 * the stored ones in bindData. query validates the dates, writes every field into the condition
 * object, keeps it in mCon and sends ApiCar.GetCarList. Replies arrive in handleMessage as a
 * NetResultData under "key_data", and only a successful list reply stores mCon back into app.
 */
package com.brivano.zuche.module.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.AppHelper;
import com.brivano.zuche.common.utils.DateUtil;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.common.view.RangeSeekBar;
import com.brivano.zuche.common.view.datepicker.MonthDateView;
import com.brivano.zuche.common.view.datepicker.MonthDateView.DateClick;
import com.brivano.zuche.db.entities.TCarClass;
import com.brivano.zuche.model.net.ConPickCar;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.service.netapi.ApiCar;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PickCarConditonActivity extends ActivityBase {
	/**
	 * Stays -1 until acceptData reads it from the extras; query sends it as use_type.
	 */
	private int pickType = -1;
	private static final String KEY_PICK_TYPE = "pick_type";
	private static final String KEY_FROME_HOME = "frome_home";
	private boolean isFromeHome = false;
	private TextView range;
	/**
	 * Marks an open-ended upper price: while max equals it, query stores price_end as -1.
	 */
	private int maxValue = 9999;
	private int min = 0;
	private int max = maxValue;
	private RangeSeekBar rangeSeekBar;

	private Button amtAllBtn;
	private Button amtMTBtn;
	private Button amtATBtn;

	/**
	 * Holds -1, 1 or 2, one value per transmission button, as set by switchAmt.
	 */
	private int amtType = -1;

	private TextView ppTv;

	private TextView qcTv;
	private TextView hcTv;

	private TextView isLatestTv;
	private TextView scfwTv;

	private boolean isLatest = false;
	private boolean isSc = false;
	/**
	 * Thumb positions reported by the slider listener, saved into the condition so bindData can
	 * put the thumbs back; 0 for both means the slider is reset.
	 */
	private int lowerCenterX;
	private int upperCenterX;

	/**
	 * One slot per car type: slot i holds carTypeValue[i] when selected and 0 otherwise. It is
	 * indexed in step with carIconN, carIconP and carId, so all four arrays must keep the same
	 * order and length.
	 */
	private int[] carType = new int[7];
	private int[] carTypeValue = new int[] { 1, 2, 3, 4, 5, 6, 7 };
	private int[] carIconN = { R.drawable.car1_n, R.drawable.car2_n,
			R.drawable.car3_n, R.drawable.car4_n, R.drawable.car5_n,
			R.drawable.car6_n, R.drawable.car7_n };
	private int[] carIconP = { R.drawable.car1_p, R.drawable.car2_p,
			R.drawable.car3_p, R.drawable.car4_p, R.drawable.car5_p,
			R.drawable.car6_p, R.drawable.car7_p };
	private int[] carId = { R.id.car1, R.id.car2, R.id.car3, R.id.car4,
			R.id.car5, R.id.car6, R.id.car7 };

	/**
	 * The chosen brand, where null means no brand; clearData or bindData replaces this initial
	 * instance before any query.
	 */
	private TCarClass carClass = new TCarClass();
	/**
	 * The condition sent by the latest query, stored into app only when the 10010 reply reports
	 * success.
	 */
	private ConPickCar mCon;

	/**
	 * bindData and clearData use qcTv, hcTv, rangeSeekBar and the switch views, and initListener
	 * assigns those, so initView and initListener must run first. acceptData must also come first,
	 * because isFromeHome picks the branch.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_car_con);
		acceptData();
		initHeader();
		initView();
		initListener();

		if (isFromeHome) {
			clearData();
		} else
			bindData();
	}

	/**
	 * Sets each filter to its "none" value: -1, or "-1" for the dates and the car type, and 0 for
	 * both thumbs. It clears the local flags and slots, stores the condition, then redraws through
	 * bindData.
	 */
	public void clearData() {
		int dvInt = -1;
		String dvStr = dvInt + "";
		ConPickCar con = app.getCon();
		con.setGet_car_dt(dvStr);
		con.setBack_car_dt(dvStr);

		min = 0;
		max = maxValue;
		con.setPrice_start(dvInt);
		con.setPrice_end(dvInt);

		con.setLowerCenterX(0);
		con.setUpperCenterX(0);
		con.setAmt(dvInt);

		con.setBrand(-1);
		con.setBrand_name("");
		carClass = null;

		con.setIs_distance(dvInt);
		con.setIs_doorser(dvInt);
		isLatest = false;
		isSc = false;

		// "-1" matches none of the car type values 1 to 7 when bindData splits it, so every icon
		// is drawn unselected.
		con.setCar_type(dvStr);
		for (int i = 0; i < carType.length; i++) {
			carType[i] = 0;
		}
		app.setCon(con);

		bindData();
	}

	/**
	 * Redraws every control from the stored condition and reloads the local state (min, max,
	 * thumbs, amtType, carClass, flags, slots) that query writes back.
	 */
	public void bindData() {
		ConPickCar con = app.getCon();
		// A stored "-1" means no date and is shown as an empty field, which checkDate also treats
		// as no date.
		if (!"-1".equals(con.getGet_car_dt()))
			qcTv.setText(con.getGet_car_dt());
		else
			qcTv.setText("");

		if (!"-1".equals(con.getBack_car_dt()))
			hcTv.setText(con.getBack_car_dt());
		else
			hcTv.setText("");

		// A negative start price becomes 0, and a negative end price (-1, open-ended) becomes
		// maxValue. updateRange then recomputes both from slider units.
		min = con.getPrice_start();
		min = min > 0 ? min : 0;
		max = con.getPrice_end();
		max = max < 0 ? maxValue : max;

		lowerCenterX = con.getLowerCenterX();
		upperCenterX = con.getUpperCenterX();
		// The stored prices go back into slider units (a price is 25 per unit).
		updateRange(min / 25f, max / 25f);
		// The 0/0 positions written by clearData put the slider back to its reset state instead of
		// placing the thumbs at x = 0.
		if (lowerCenterX == 0 && upperCenterX == 0)
			rangeSeekBar.recover();
		else
			rangeSeekBar.setValue(lowerCenterX, upperCenterX);
		amtType = con.getAmt();
		switchAmt(amtType);

		// A brand of 0 or more counts as chosen, so a TCarClass is rebuilt from the stored name
		// and value for the brand picker.
		if (con.getBrand() >= 0) {
			carClass = new TCarClass();
			carClass.setText(con.getBrand_name());
			carClass.setValue(con.getBrand());
			ppTv.setText(carClass.getText());
		} else {
			carClass = null;
			ppTv.setText("");
		}

		isLatest = false;
		if (con.getIs_distance() == 1)
			isLatest = true;
		isLatestTv
				.setBackgroundResource(isLatest ? R.drawable.switch_pressed
						: R.drawable.switch_normal);

		isSc = false;
		if (con.getIs_doorser() == 1)
			isSc = true;
		scfwTv.setBackgroundResource(isSc ? R.drawable.switch_pressed
				: R.drawable.switch_normal);

		// For example ",2,5," splits into "", "2" and "5". The empty piece is skipped, and slots 1
		// and 4 get 2 and 5. This loop only marks slots and never clears them, and clearData is
		// what zeros them.
		String strType = con.getCar_type();
		if (!StringUtils.isEmpty(strType)) {
			String[] ids = strType.split(",");
			for (int i = 0; i < ids.length; i++) {
				if (!StringUtils.isEmpty(ids[i])) {
					for (int j = 0; j < carTypeValue.length; j++) {
						if (ids[i].equals(carTypeValue[j] + "")) {
							carType[j] = carTypeValue[j];
						}
					}
				}
			}
		}
		// Repaints all seven icons from the slot state, pressed where the slot holds its own
		// value.
		for (int i = 0; i < carType.length; i++) {
			if (carType[i] == carTypeValue[i])
				findViewById(carId[i]).setBackgroundResource(carIconP[i]);
			else
				findViewById(carId[i]).setBackgroundResource(carIconN[i]);
		}
	}

	/**
	 * Looks up only the price label, the transmission buttons and the brand label; initListener
	 * finds the other views.
	 */
	public void initView() {
		range = (TextView) findViewById(R.id.price_min_max);

		amtAllBtn = (Button) findViewById(R.id.amt_all);
		amtMTBtn = (Button) findViewById(R.id.amt_mt);
		amtATBtn = (Button) findViewById(R.id.amt_at);

		ppTv = (TextView) findViewById(R.id.pp);
	}

	/**
	 * Shows the header title, a back button and a refresh icon.
	 */
	public void initHeader() {
		TextView title = (TextView) findViewById(R.id.sys_header_middle_title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.pick_con_title);

		TextView leftBtn = (TextView) findViewById(R.id.sys_header_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.header_left_icon);

		TextView rightBtn = (TextView) findViewById(R.id.sys_header_right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.refresh_yellow);
	}

	public void initListener() {
		findViewById(R.id.sys_header_left_btn_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// Refresh throws away every choice on this screen and in the stored condition.
		findViewById(R.id.sys_header_right_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						clearData();
						rangeSeekBar.recover();
					}
				});

		// Opens the brand picker with the current brand, which may be null. handleMessage's 10013
		// case sets carClass and the brand label.
		findViewById(R.id.pp_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CarPPActivity.startActivity(PickCarConditonActivity.this,
						carClass);
			}
		});

		// Called with min 0 and max 9999 here, updateRange shows "不限" and leaves max at maxValue.
		rangeSeekBar = (RangeSeekBar) findViewById(R.id.progressBar);
		updateRange(min, max);
		rangeSeekBar
				.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {

					// Keeps the thumb positions for query and turns the slider values into prices.
					@Override
					public void onRangeChanged(float lowerRange,
							float upperRange, int lowerCenterX,
							int upperCenterX) {
						PickCarConditonActivity.this.lowerCenterX = lowerCenterX;
						PickCarConditonActivity.this.upperCenterX = upperCenterX;
						updateRange(lowerRange, upperRange);
					}
				});

		qcTv = (TextView) findViewById(R.id.qc_time);
		findViewById(R.id.qc_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 1 marks the pickup date, which alone is held to seven days from today in
				// showDatePick; type 2 is the return date.
				showDatePick(PickCarConditonActivity.this, 1, qcTv, "选择取车时间");
			}
		});

		hcTv = (TextView) findViewById(R.id.hc_time);
		findViewById(R.id.hc_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePick(PickCarConditonActivity.this, 2, hcTv, "选择还车时间");
			}
		});

		amtAllBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchAmt(-1);
			}
		});
		amtMTBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchAmt(1);
			}
		});
		amtATBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchAmt(2);
			}
		});

		// The two switches only flip local flags and icons; query writes them as 1 or -1.
		isLatestTv = (TextView) findViewById(R.id.distance);
		isLatestTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isLatest = !isLatest;
				isLatestTv
						.setBackgroundResource(isLatest ? R.drawable.switch_pressed
								: R.drawable.switch_normal);
			}
		});

		scfwTv = (TextView) findViewById(R.id.scfw);
		scfwTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isSc = !isSc;
				scfwTv
						.setBackgroundResource(isSc ? R.drawable.switch_pressed
								: R.drawable.switch_normal);
			}
		});

		// Each call passes the index that matches that view's place in carId, carIconN and
		// carIconP.
		carType(R.id.car1, 0, R.drawable.car1_n, R.drawable.car1_p);
		carType(R.id.car2, 1, R.drawable.car2_n, R.drawable.car2_p);
		carType(R.id.car3, 2, R.drawable.car3_n, R.drawable.car3_p);
		carType(R.id.car4, 3, R.drawable.car4_n, R.drawable.car4_p);
		carType(R.id.car5, 4, R.drawable.car5_n, R.drawable.car5_p);
		carType(R.id.car6, 5, R.drawable.car6_n, R.drawable.car6_p);
		carType(R.id.car7, 6, R.drawable.car7_n, R.drawable.car7_p);

		findViewById(R.id.query).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				query();
			}
		});

	}

	/**
	 * Shows a month calendar dialog. A tapped date becomes a zero-padded yyyy-MM-dd string, and
	 * the dialog closes only when the date is written into ymdView.
	 */
	public void showDatePick(Activity context, final int type,
			final TextView ymdView, String title) {
		final Dialog dialog = new Dialog(context, R.style.dialog_date);
		View view = context.getLayoutInflater().inflate(R.layout.date_picker,
				null);
		dialog.setContentView(view);
		dialog.show();
		// An empty list, so no day in the calendar is marked.
		final List<Integer> list = new ArrayList<Integer>();

		ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
		ImageView iv_right = (ImageView) view.findViewById(R.id.iv_right);
		final MonthDateView monthDateView = (MonthDateView) view
				.findViewById(R.id.monthDateView);
		TextView tv_date = (TextView) view.findViewById(R.id.date_text);
		TextView tv_week = (TextView) view.findViewById(R.id.week_text);
		tv_week.setVisibility(View.GONE);
		TextView titleTv = (TextView) view.findViewById(R.id.title);
		titleTv.setText(title);

		monthDateView.setTextView(tv_date, tv_week);
		monthDateView.setDaysHasThingList(list);

		monthDateView.setDateClick(new DateClick() {

			@Override
			public void onClickOnDate() {
				String year = monthDateView.getmSelYear() + "";
				// The selected month is zero-based: index 2 gives "03", and day 5 gives "05".
				String month = monthDateView.getmSelMonth() + 1 + "";
				if (monthDateView.getmSelMonth() + 1 < 10)
					month = "0" + month;
				String day = monthDateView.getmSelDay() + "";
				if (monthDateView.getmSelDay() < 10)
					day = "0" + day;
				String pickDate = year + "-" + month + "-" + day;
				String curDate = DateUtil.getCurrentTime("yyyy-MM-dd");
				// Both strings are zero-padded yyyy-MM-dd, so string order is date order and a
				// date before today is rejected.
				if (curDate.compareTo(pickDate) > 0) {
					toast("选择时间不能小于今天");
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
							Locale.getDefault());
					try {
						// Only the pickup date is checked against the seven-day limit. If parsing
						// fails, the date is still accepted.
						if (type == 1) {
							Date date1 = sdf.parse(curDate);
							Date date2 = sdf.parse(pickDate);
							long betweenDay = AppHelper.getGapCount(date1,
									date2);
							if (betweenDay > 7) {
								toast("取车时间不能超过7天");
								return;
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					ymdView.setText(pickDate);
					dialog.dismiss();
				}

			}
		});

		// The arrows page the calendar back or forward a month.
		iv_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				monthDateView.onLeftClick();
			}
		});

		iv_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				monthDateView.onRightClick();
			}
		});

	}

	/**
	 * With both dates empty there is no date filter, so it returns true. One date alone fails.
	 * Otherwise neither date may be before today, and the return date must be strictly later, so a
	 * same-day return fails. The pickup date may also be at most seven days ahead. A parse failure
	 * skips that last check and returns true.
	 */
	public boolean checkDate() {
		String qYmd = qcTv.getText().toString().trim();
		String hYmd = hcTv.getText().toString().trim();
		// 获取当前系统时间
		String curDate = DateUtil.getCurrentTime("yyyy-MM-dd");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());

		if ((!StringUtils.isEmpty(qYmd)) || (!StringUtils.isEmpty(hYmd))) {
			if (StringUtils.isEmpty(qYmd) && (!StringUtils.isEmpty(hYmd))) {
				toast("请选择取车时间");
				return false;
			}

			if ((!StringUtils.isEmpty(qYmd)) && StringUtils.isEmpty(hYmd)) {
				toast("请选择还车时间");
				return false;
			}
			if (curDate.compareTo(qYmd) > 0) {
				toast("取车时间不能小于今天");
				return false;
			}

			if (curDate.compareTo(hYmd) > 0) {
				toast("还车时间不能小于今天");
				return false;
			}
			if (qYmd.compareTo(hYmd) >= 0) {
				toast("还车时间不能小于取车时间");
				return false;
			}

			try {
				Date date1 = sdf.parse(curDate);
				Date date2 = sdf.parse(qYmd);
				long betweenDay = AppHelper.getGapCount(date1, date2);
				if (betweenDay > 7) {
					toast("取车时间不能超过7天");
					return false;
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Toggles one slot. For index 2, a tap turns 0 into 3 and shows pressed, and the next tap
	 * turns 3 back into 0 and shows normal.
	 */
	public void carType(int viewId, final int index, final int normal,
			final int pressed) {
		findViewById(viewId).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				carType[index] = carType[index] == carTypeValue[index] ? 0
						: carTypeValue[index];
				v.setBackgroundResource(carType[index] == carTypeValue[index] ? pressed
						: normal);
			}
		});
	}

	/**
	 * Highlights the button matching type, -1, 1 or 2. Any other value leaves all three
	 * unhighlighted.
	 */
	public void switchAmt(int type) {
		amtType = type;
		int normal = R.color.circle_red_gray_normal;
		int pressed = R.color.circle_red_gray_pressed;
		int normalColor = getResources().getColor(R.color.pick_car_gray);
		int pressedColor = Color.WHITE;

		amtAllBtn.setBackgroundResource(amtType == -1 ? pressed : normal);
		amtAllBtn.setTextColor(amtType == -1 ? pressedColor : normalColor);

		amtATBtn.setBackgroundResource(amtType == 2 ? pressed : normal);
		amtATBtn.setTextColor(amtType == 2 ? pressedColor : normalColor);

		amtMTBtn.setBackgroundResource(amtType == 1 ? pressed : normal);
		amtMTBtn.setTextColor(amtType == 1 ? pressedColor : normalColor);
	}

	/**
	 * Slider units are scaled by 25 into a price, truncated to int. Above 2400 the range is
	 * open-ended: max becomes maxValue so query stores -1. For example, 10 and 100 give 250 and
	 * 2500, shown as "大于 250" with max 9999; 0 and 100 are shown as "不限".
	 */
	public void updateRange(float lowerRange, float upperRange) {
		float rate = 25;
		min = (int) (lowerRange * rate);
		max = (int) (upperRange * rate);
		String rangText = "";
		if (min == 0 && max > 2400) {
			rangText = "不限";
			max = maxValue;
		} else if (max > 2400) {
			rangText = "大于" + " " + min;
			max = maxValue;
		} else {
			rangText = min + " - " + max;
		}
		range.setText(rangText);
	}

	/**
	 * Stops at checkDate on invalid dates, and otherwise fills the condition, keeps it in mCon and
	 * sends the list request under a progress message.
	 */
	public void query() {
		// 验证数据是否有效
		if (!checkDate())
			return;
		ConPickCar con = app.getCon();
		try {
			// Uses the current city's area, and uses the fixed area id 520100 when there is no
			// city or reading it throws.
			if (app.getCity() != null)
				con.setArea_id(app.getCity().getArea_id());
			else
				con.setArea_id(520100);
		} catch (Exception e) {
			con.setArea_id(520100);
			e.printStackTrace();
		}

		con.setUse_type(pickType);

		// Empty fields are stored as "-1", the value bindData shows as blank.
		con.setGet_car_dt(StringUtils.isEmpty(qcTv.getText().toString()) ? "-1"
				: qcTv.getText().toString().trim());
		con.setBack_car_dt(StringUtils.isEmpty(hcTv.getText().toString()) ? "-1"
				: hcTv.getText().toString().trim());

		con.setPrice_start(min);// 价格区间
		// An open-ended range (max at maxValue) is stored as -1.
		con.setPrice_end(max < maxValue ? max : -1);

		con.setLowerCenterX(lowerCenterX);// seek bar 刻度x逻辑
		con.setUpperCenterX(upperCenterX);

		con.setAmt(amtType);// 1手动 2自动 -1不限

		con.setIs_distance(isLatest ? 1 : -1);// 是否就近取车 1 取车最近 -1全部
		con.setIs_doorser(isSc ? 1 : -1);// 是否送车上门 1 送车 -1全部

		// Selected slots become a comma-wrapped list, for example slots 1 and 4 give ",2,5,". No
		// selection gives "".
		String ct = ",";
		for (int value : carType) {
			if (value != 0) {
				ct += value;
				ct += ",";
			}
		}
		if (ct.equals(","))
			ct = "";

		con.setCar_type(ct);// 车辆类型集合 逗号隔开 ""全部

		// Without a location the condition's coordinates are left as they were.
		BDLocation location = app.getLocation();
		if (location != null) {
			con.setLat(location.getLatitude());
			con.setLng(location.getLongitude());
		}

		// With no brand chosen, the brand fields are cleared (-1 is no brand).
		if (carClass != null) {
			con.setBrand_name(carClass.getText());
			con.setBrand(carClass.getValue());
		} else {
			con.setBrand_name("");
			con.setBrand(-1);
		}
		// Every new query asks for the first page.
		con.setPage_index(1);

		mCon = con;
		show("查询中...");
		ApiCar.GetCarList(con);
	}

	/**
	 * Case 10010 is the list reply. On status 1 it stores mCon into app, opens the result screen
	 * only when launched from home, and finishes this screen; otherwise it shows the error
	 * message. In both outcomes it hides the progress. Case 10013 sets the brand, showing "不限" for
	 * null. Any exception, such as a missing "key_data", is printed, and the method always returns
	 * false.
	 */
	@Override
	protected boolean handleMessage(Message msg) {
		try {
			Bundle bundle = msg.getData();
			if (bundle != null) {
				NetResultData data = (NetResultData) bundle
						.get("key_data");
				switch (data.getPackId()) {
				case 10010:
					if (data.getLocalStatus() == 1) {
						app.setCon(mCon);
						if (isFromeHome)
							PickCarResultActivity
									.startActivity(this, data, false);
						finish();
					} else {
						toast("查询失败!", data.getLocalMessage());
					}
					dismiss();
					break;

				case 10013:
					carClass = (TCarClass) data.getDataInfo();
					if (carClass != null)
						ppTv.setText(carClass.getText());
					else
						ppTv.setText("不限");
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Needs the extras bundle that both startActivity helpers put on the intent; without extras
	 * getExtras() returns null and this call throws.
	 */
	public void acceptData() {
		pickType = getIntent().getExtras().getInt(KEY_PICK_TYPE);
		isFromeHome = getIntent().getExtras().getBoolean(KEY_FROME_HOME, false);
	}

	public static void startActivity(Context context, int pickType,
			boolean isFromHome) {
		Intent intent = new Intent(context, PickCarConditonActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_PICK_TYPE, pickType);
		bundle.putBoolean(KEY_FROME_HOME, isFromHome);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Same as the three-argument launcher with isFromHome false, so the screen opens showing the
	 * stored conditions.
	 */
	public static void startActivity(Context context, int pickType) {
		Intent intent = new Intent(context, PickCarConditonActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_PICK_TYPE, pickType);
		bundle.putBoolean(KEY_FROME_HOME, false);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

}
