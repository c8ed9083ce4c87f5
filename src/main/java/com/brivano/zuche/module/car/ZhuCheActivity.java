/*
 * Shows an order-confirmation screen for one car passed in through the launching intent. The user
 * picks pick-up and return dates, toggles insurance and door delivery, then sends a filled order
 * to the payment screen. Car data comes from the intent, and saved pick dates and a chosen
 * delivery address come from shared app state. Date picks go through countDays, which sets days
 * and the confirmed date strings; date picks, switch toggles and onResume then call countPrice to
 * rebuild the total. A refresh re-requests the car detail, and the reply arrives in handleMessage,
 * which rebinds the views.
 */
package com.brivano.zuche.module.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.AppHelper;
import com.brivano.zuche.common.utils.DateUtil;
import com.brivano.zuche.common.utils.DensityTool;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.common.view.datepicker.MonthDateView;
import com.brivano.zuche.common.view.datepicker.MonthDateView.DateClick;
import com.brivano.zuche.model.CarDetail;
import com.brivano.zuche.model.net.ConOrder;
import com.brivano.zuche.model.net.ConPickCar;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.module.map.ItenizdActivity;
import com.brivano.zuche.module.pay.OrderPayActivity;
import com.brivano.zuche.service.netapi.ApiBase;
import com.brivano.zuche.service.netapi.ApiCar;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ZhuCheActivity extends ActivityBase {

	/**
	 * The car being ordered, set from the intent extras in acceptData and replaced by a successful
	 * refresh; most methods read it, so it must be set before initView runs.
	 */
	CarDetail carData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zc_detail);
		// Must run first, because initView and bindData read carData.
		acceptData();

		countHeight();
		initHeader();
		initView();
		initListener();
		bindData(carData);
	}

	/**
	 * Sizes the car image to a third of the screen width with a 1.8 width-to-height ratio; for a
	 * 1080-pixel-wide screen that gives 360 by 200.
	 */
	public void countHeight() {
		int screenW = DensityTool.getScreenWidth(this);
		float imgRate =1.8f;

		View layout = findViewById(R.id.img);
		int iw = (int) (screenW / 3.0f);
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		params.width = iw;
		params.height = (int) (iw / imgRate);
		layout.setLayoutParams(params);
	}

	public void initView() {
		View image = findViewById(R.id.img);
		AppHelper.loadImage(this, image, carData.getCar0_path());
		qY = (TextView) findViewById(R.id.q_year);
		qM = (TextView) findViewById(R.id.q_month);
		qD = (TextView) findViewById(R.id.q_day);

		hY = (TextView) findViewById(R.id.h_year);
		hM = (TextView) findViewById(R.id.h_month);
		hD = (TextView) findViewById(R.id.h_day);
		
		dayTv = (TextView) findViewById(R.id.day);

		zj_priceTv = (TextView) findViewById(R.id.zj_price);
		yj_priceTv = (TextView) findViewById(R.id.yj_price);
		bx_priceTv = (TextView) findViewById(R.id.bx_price);
		smTv = (TextView) findViewById(R.id.sm);
		distanceTv = (TextView) findViewById(R.id.distance);
		addressTv = (EditText) findViewById(R.id.address);
		smfw_conTv = findViewById(R.id.smfw_con);
		remarkTv = (EditText) findViewById(R.id.remark);
	}

	EditText addressTv, remarkTv;
	TextView dayTv, smTv, distanceTv, zj_priceTv, yj_priceTv, bx_priceTv, qY,
			qM, qD, hY, hM, hD;
	View smfw_conTv;

	/**
	 * Fills the price labels and shows the delivery block only when the car offers door service
	 * ("1"). It then copies any pick-up and return dates saved in the app's search conditions into
	 * the day fields.
	 */
	public void bindData(CarDetail info) {
		zj_priceTv.setText("¥" + info.getPrice());
		yj_priceTv.setText("押金：" + info.getCash_pledge() + "元");
		bx_priceTv.setText("保险：" + info.getInsurance() + "元");

		if ("1".equals(info.getIs_doorser())) {
			smfw_conTv.setVisibility(View.VISIBLE);
			smTv.setText("(" + info.getSer_fee() + "元/km)");
		} else {
			smfw_conTv.setVisibility(View.GONE);
			smTv.setText("");

		}
		int sign = 0;
		ConPickCar con = app.getCon();
		String qcYmd = con.getGet_car_dt();
		if (!StringUtils.isEmpty(qcYmd)) {
			// A date is used only when it splits on "-" into exactly three parts, year, month and
			// day; any other shape leaves those views as they were.
			String[] item = qcYmd.split("\\-");
			if (item != null && item.length == 3) {
				qY.setText(item[0]);
				qM.setText(item[1]);
				qD.setText(item[2]);
				sign++;
			}
		}
		String hcYmd = con.getBack_car_dt();
		if (!StringUtils.isEmpty(hcYmd)) {
			String[] item = hcYmd.split("\\-");
			if (item != null && item.length == 3) {
				hY.setText(item[0]);
				hM.setText(item[1]);
				hD.setText(item[2]);
				sign++;
			}
		}
		// Days are counted only when both dates were filled here, since countDays reads all six
		// views.
		if (sign == 2) {
			countDays();
		}
	}

	/**
	 * Confirmed pick-up and return dates as yyyy-MM-dd, written only by countDays; ask refuses to
	 * build an order while either is empty.
	 */
	String qcYmd, hcYmd;

	ConOrder con;

	/**
	 * Checks the inputs in order and stops with a toast at the first gap, so no order is sent with
	 * missing dates, a zero day count, or door delivery lacking coordinates or an address. The
	 * local con shadows the field until it is stored at the end.
	 */
	public void ask() {
		ConOrder con = new ConOrder();
		con.setCuid(app.getLoginUser().getCuid());
		con.setCarid(carData.getCarid());

		if (StringUtils.isEmpty(qcYmd)) {
			toast("请选择取车时间");
			return;
		}
		if (StringUtils.isEmpty(hcYmd)) {
			toast("请选择还车时间");
			return;
		}
		con.setGet_car_dt(qcYmd);
		con.setBack_car_dt(hcYmd);
		if (days <= 0) {
			toast("请选择正确的取车时间和还车时间");
			return;
		}
		con.setHire_days(days + "");

		con.setIs_insurance(isBx ? "1" : "0");
		con.setIs_doorser(isSm ? "1" : "0");
		if (isSm) {
			if (StringUtils.isEmpty(latitude) || StringUtils.isEmpty(longitude)) {
				toast("请选择送车坐标");
				return;
			}
			if (StringUtils.isEmpty(address)) {
				toast("请输入送车地址");
				return;
			}
		}
		// distance and totalPrice are taken as countPrice last left them; distance is 0 when
		// delivery is off or coordinates are missing.
		con.setSer_km(distance + "");
		con.setTotal_fee(totalPrice + "");
		con.setAddress(address);
		con.setLat(latitude);
		con.setLng(longitude);
		con.setRemark(remarkTv.getText().toString().trim());

		this.con = con;
		OrderPayActivity.startActivity(this, con);
	}

	public void initListener() {

		findViewById(R.id.qc_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Type 1 marks the pick-up date, which the picker limits to at most 7 days
						// from today; type 2 is the return date.
						showDatePick(ZhuCheActivity.this, 1, qY, qM, qD,
								"选择取车时间");
					}
				});
		findViewById(R.id.hc_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						showDatePick(ZhuCheActivity.this, 2, hY, hM, hD,
								"选择还车时间");
					}
				});

				// Switch backgrounds are set from the current flags before listeners attach, so
				// the starting look matches isBx and isSm; each tap flips the flag and recounts
				// the total.
				View bxView = findViewById(R.id.bx_switch);
		if (isBx) {
			bxView.setBackgroundResource(R.drawable.zc_switch_pressed);
		} else {
			bxView.setBackgroundResource(R.drawable.zc_switch_normal);
		}
		bxView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isBx = !isBx;
				if (isBx) {
					v.setBackgroundResource(R.drawable.zc_switch_pressed);
				} else {
					v.setBackgroundResource(R.drawable.zc_switch_normal);
				}
				countPrice();
			}
		});

		View smView = findViewById(R.id.scsm_switch);
		if (isSm) {
			smView.setBackgroundResource(R.drawable.zc_switch_pressed);
		} else {
			smView.setBackgroundResource(R.drawable.zc_switch_normal);
		}
		smView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isSm = !isSm;
				if (isSm) {
					v.setBackgroundResource(R.drawable.zc_switch_pressed);
				} else {
					v.setBackgroundResource(R.drawable.zc_switch_normal);
				}
				countPrice();
			}
		});
		findViewById(R.id.address_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isSm) {
							// The chosen location is not returned here: onResume later reads it
							// from the app's shared address bundle.
							startActivity(new Intent(ZhuCheActivity.this,
									ItenizdActivity.class));
						} else {
							toast("请先选择送车上门服务");
						}
					}
				});
		findViewById(R.id.zc).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ask();
			}
		});

		addressTv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps address in step with typing, so an address typed or edited by hand is what
				// ask sends.
				address = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 显示选择日期对话框
	 */
	public void showDatePick(final Activity context, final int type,
			final TextView yearView, final TextView monthView,
			final TextView dayView, String title) {

		// Builds the picker dialog; the date list handed to MonthDateView starts empty and is
		// never filled here.
		final Dialog dialog = new Dialog(context, R.style.dialog_date);
		final View view = context.getLayoutInflater().inflate(
				R.layout.date_picker, null);
		dialog.setContentView(view);
		dialog.show();

		final List<Integer> list = new ArrayList<Integer>();
		ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
		ImageView iv_right = (ImageView) view.findViewById(R.id.iv_right);
		final MonthDateView monthDateView = (MonthDateView) view
				.findViewById(R.id.monthDateView);
		TextView tv_date = (TextView) view.findViewById(R.id.date_text);
		TextView tv_week = (TextView) view.findViewById(R.id.week_text);
		tv_week.setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.title)).setText(title);
		monthDateView.setTextView(tv_date, tv_week);
		monthDateView.setDaysHasThingList(list);

		monthDateView.setDateClick(new DateClick() {
			@Override
			public void onClickOnDate() {
				String year = monthDateView.getmSelYear() + "";
				String month = "";
				// Month is shifted by one and day and month are zero-padded so the string has a
				// fixed yyyy-MM-dd width. Only then does a plain string comparison with today
				// order dates correctly: unpadded, month "3" would sort after "10".
				int mm = monthDateView.getmSelMonth() + 1;
				if (mm < 10) {
					month = "0" + mm;
				} else
					month = "" + mm;

				String day = "";
				int dd = monthDateView.getmSelDay();
				if (dd < 10) {
					day = "0" + dd;
				} else
					day = "" + dd;

				String pickDate = year + "-" + month + "-" + day;

				String curDate = DateUtil.getCurrentTime("yyyy-MM-dd");

				if (curDate.compareTo(pickDate) > 0) {
					toast("选择时间不能小于今天");
					return;
				}

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
						Locale.getDefault());
				try {
					if (type == 1) {
						// getGapCount is taken as the day gap from today to the picked date; a gap
						// above 7 rejects the pick-up date and leaves the views untouched.
						if (AppHelper.getGapCount(sdf.parse(curDate),
								sdf.parse(pickDate)) > 7) {
							toast("取车时间不能超过7天");
							return;
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// The views take the pick even when the later pair check fails; only countDays
				// decides whether days and the confirmed strings change.
				yearView.setText(year);
				monthView.setText(month);
				dayView.setText(day);

				if (!StringUtils.isEmpty(qD.getText().toString().trim())
						&& !StringUtils.isEmpty(hD.getText().toString().trim())) {
					// With both dates present, the dialog stays open when the pair is rejected, so
					// the user can pick again; with only one date set it always closes.
					if (countDays()) {
						dialog.dismiss();
					}
				}else{
					dialog.dismiss();
				}
				countPrice();
			}
		});
		iv_left.setOnClickListener((new OnClickListener() {

			@Override
			public void onClick(View v) {
				monthDateView.onLeftClick();
			}
		}));
		iv_right.setOnClickListener((new OnClickListener() {

			@Override
			public void onClick(View v) {
				monthDateView.onRightClick();
			}
		}));
	}

	/**
	 * Delivery distance in kilometres, matching the per-km fee shown in bindData; null until
	 * countPrice first runs.
	 */
	Double distance;
	String address;
	boolean isSm = false;
	boolean isBx = false;
	String latitude, longitude, city;

	@Override
	protected void onResume() {
		super.onResume();
		// The address screen leaves its result in the app; clearing it after reading makes each
		// result apply once, not on every later resume.
		Bundle bundle = app.getTcAddress();
		if (bundle != null) {
			latitude = bundle.getString("latitude");
			longitude = bundle.getString("longitude");
			address = bundle.getString("address");
			city = bundle.getString("city");
			addressTv.setText(address);
			app.setTcAddress(null);
		}
		countPrice();
		System.gc();
	}

	public void initHeader() {
		TextView title = (TextView) findViewById(R.id.sys_header_middle_title);
		title.setVisibility(View.VISIBLE);
		title.setText("确认订单");

		TextView leftBtn = (TextView) findViewById(R.id.sys_header_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.header_left_icon);
		findViewById(R.id.sys_header_left_btn_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						ZhuCheActivity.this.finish();
					}
				});

		TextView rightBtn = (TextView) findViewById(R.id.sys_header_right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.refresh_yellow);
		findViewById(R.id.sys_header_right_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						show();
						refreshAsk();
					}
				});
	}

	/**
	 * Shows progress and requests the car detail again; the reply is handled in handleMessage
	 * under pack id 10024.
	 */
	public void refreshAsk() {
		show();
		ApiCar.CarGetDetail(carData.getCarid());
	}

	/**
	 * Rental length from getGapCount between the confirmed dates; 0 means no valid pair, which
	 * blocks both the total and ordering.
	 */
	int days = 0;

	/**
	 * Rejects a pick-up date before today, a return date on or before the pick-up date, and a
	 * pick-up date more than 7 days out. qcYmd and hcYmd are only updated after these checks pass;
	 * a rejected pair leaves no day count, so no order goes out until a valid pair is picked.
	 */
	public boolean countDays() {
		days = 0;

		String qYmd = qY.getText().toString().trim() + "-"
				+ qM.getText().toString().trim() + "-"
				+ qD.getText().toString().trim();
		String hYmd = hY.getText().toString().trim() + "-"
				+ hM.getText().toString().trim() + "-"
				+ hD.getText().toString().trim();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());

		String curDate = DateUtil.getCurrentTime("yyyy-MM-dd");
		// Dates are compared as zero-padded yyyy-MM-dd strings, so string order equals calendar
		// order; a return date equal to the pick-up date is also rejected.
		if (curDate.compareTo(qYmd) > 0) {
			toast("取车时间不能小于今天");
			return false;
		}
		if (qYmd.compareTo(hYmd) >= 0) {
			toast("还车时间不能小于取车时间");
			return false;
		}
		try {
			Date date_start = sdf.parse(qYmd);

			if (AppHelper.getGapCount(sdf.parse(curDate), date_start) > 7) {
				toast("取车时间不能超过7天");
				return false;
			}

			Date date_end = sdf.parse(hYmd);

			days = AppHelper.getGapCount(date_start, date_end);
			dayTv.setText(days + "天");

			qcYmd = qYmd;
			hcYmd = hYmd;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Toasts the tip and returns true when the view is blank after trimming, false otherwise.
	 */
	public boolean isEmptyDate(TextView tv, String tip) {
		if (StringUtils.isEmpty(tv.getText().toString().trim())) {
			toast(tip);
			return true;
		}
		return false;
	}

	/**
	 * Last computed order total; reset to 0 at the start of every countPrice.
	 */
	Double totalPrice = 0d;

	/**
	 * The total is days times the daily price plus the deposit, plus insurance when chosen, plus
	 * distance times the per-km fee when delivery is on. Example: 3 days at 200, deposit 1000,
	 * insurance 50 gives 1650.0; delivery of 2.5 km at 4 per km adds 10 for 1660.0. Price,
	 * deposit, insurance and fee must be integer strings or Integer.parseInt throws.
	 */
	public void countPrice() {
		totalPrice = 0.0d;
		int dayPrice = Integer.parseInt(carData.getPrice());
		// With no valid day count the label shows no amount and totalPrice stays 0.
		if (days == 0) {
			((TextView) findViewById(R.id.total_price)).setText("合计：");
			return;
		}
		totalPrice = (double) (days * dayPrice + Integer.parseInt(carData
				.getCash_pledge()));

		int insurance = isBx ? Integer.parseInt(carData.getInsurance()) : 0;
		totalPrice += insurance;
		distance = 0d;
		distanceTv.setText("");

		if (isSm) {
			if (!StringUtils.isEmpty(latitude)
					&& !StringUtils.isEmpty(longitude)
					&& !StringUtils.isEmpty(carData.getLat())
					&& !StringUtils.isEmpty(carData.getLng())) {
				distance = AppHelper.getDistance(Double.parseDouble(latitude),
						Double.parseDouble(longitude), Double.parseDouble(carData.getLat()),
						Double.parseDouble(carData.getLng()));
				distanceTv.setText("(送车距离" + distance + "km)");
			}
			totalPrice = totalPrice + distance
					* Integer.parseInt(carData.getSer_fee());
		}

		String str = "合计：<font color=\"#fb5000\">¥" + totalPrice + "</font>";
		((TextView) findViewById(R.id.total_price)).setText(Html.fromHtml(str));
	}

	@Override
	protected boolean handleMessage(Message msg) {
		try {
			Bundle bundle = msg.getData();
			if (bundle != null) {
				NetResultData data = (NetResultData) bundle.get("key_data");
				// In this case the data is parsed as a "car" object; the screen is rebound and the
				// total recounted only when it converts to a CarDetail, and the progress indicator
				// is dismissed either way (a reply that cannot be read is a failed refresh).
				switch (data.getPackId()) {
 				case 10024: {
					String message = "刷新失败！";
					// A result code of 1 marks success; any other code keeps the failure message.
					if (data.getRes() == 1) {
						JSONObject carJson = JSON.parseObject(data.getData())
								.getJSONObject("car");
						CarDetail car = ApiBase.toJavaObject(carJson,
								CarDetail.class);
						if (car != null) {
							message = "刷新成功";
							carData = car;
							bindData(carData);
							countPrice();
						}
					}

					toast(message, data.getLocalMessage());
					dismiss();
				}
					break;
 				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			toast("刷新失败！");
			dismiss();
		}
		return false;
	}

	/**
	 * Expects the intent built by startActivity below, with the car under "key_data"; a launch
	 * without extras fails here.
	 */
	public void acceptData() {
		carData = (CarDetail) getIntent().getExtras().getSerializable(
				"key_data");
	}

	/**
	 * Launches the screen with the car serialized under the same "key_data" key that acceptData
	 * reads.
	 */
	public static void startActivity(Context context, CarDetail car) {
		Intent intent = new Intent(context, ZhuCheActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_data", car);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

}
