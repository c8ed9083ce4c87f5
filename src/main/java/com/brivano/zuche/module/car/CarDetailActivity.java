/*
 * Shows one rental car's details: acceptData reads the car id and opType from the intent extras,
 * and ask requests the detail. The responses are read in handleMessage by pack id. The detail
 * response builds four CarDetail copies that feed an image pager, the info fields and a
 * one-comment preview. The more_title, love and zc buttons then request comment pages, toggle
 * collecting, or log in again to decide whether renting may proceed. Once data exists, paging runs
 * on a timer: a single-thread executor posts empty messages to mHandler every 10 s, and onPause
 * and onDestroy stop it.
 */
package com.brivano.zuche.module.car;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.AppHelper;
import com.brivano.zuche.common.utils.DensityTool;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.model.CarDetail;
import com.brivano.zuche.model.Comment;
import com.brivano.zuche.model.User;
import com.brivano.zuche.model.contants.AMT;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.module.rz.RzGrActivity;
import com.brivano.zuche.module.user.ShowUserActivity;
import com.brivano.zuche.service.netapi.ApiBase;
import com.brivano.zuche.service.netapi.ApiCar;
import com.brivano.zuche.service.netapi.ApiUser;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CarDetailActivity extends ActivityBase {

	TextView car_ppTv;
	TextView car_xhTv;
	TextView priceTv;

	TextView scjTv;
	TextView rcjTv;
	TextView scfwTv;

	TextView scfw_priceTv;
	TextView numTv;
	TextView amtTv;
	TextView tcddTv;
	TextView clxqTv;

	/**
	 * Car id from the "key_data" extra; it is sent with every car request and compared with a
	 * response's taskFlag.
	 */
	int carId;

	/**
	 * From "key_data_1"; when 0, initView hides zc. acceptData yields 0 if the extra is absent.
	 */
	int opType;

	ViewPager mPager;
	/**
	 * Current pager position, starting at 1. Positions 0 and datas.size()+1 are wrap-around points
	 * that setCurrentItem and setCurrentDot remap.
	 */
	int pageIndex = 1;

	ImageView[] dots;
	LinearLayout llWelcomeDot;

	/**
	 * After a detail load, this holds four entries of the same car that differ only in car0_path.
	 * Index 0 is the one bound to the views and used by the buttons.
	 */
	ArrayList<CarDetail> datas;

	CarDetailFragAdapter mAdapter;

	/**
	 * Set once the user asks for more comments; after that, addCommit shows whole pages instead of
	 * a single preview row.
	 */
	boolean showComment = false;
	View love;
	
	/**
	 * Marks that the next login response (10006) came from the zc button, so other login results
	 * are ignored.
	 */
	boolean isAskLogin = false;

	TextView cz_nameTv;
	TextView cz_head_iconTv;

	/**
	 * Comment page last requested. It is 0 for the preview that comes with the detail; more_title
	 * increments it before each request, so the first press asks for page 1.
	 */
	int commitPageIndex = 0;// 评论页数

	boolean isFrist = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: acceptData must set opType before initView reads it, and initListener
		// assigns love, which bindData uses later when the detail arrives.
		setContentView(R.layout.car_detail);
		countHeight();
		acceptData();
		initHeader();
		initView();
		initListener();
		ask();

		// Runs after initView, so its visibility decision for zc is the one left on screen.
		updateZcBtn();
	}

	/**
	 * Gives the ads area a fixed 1.8:1 aspect from the screen width. For example, 1080 px wide
	 * gives 600 px high. The LinearLayout params assume the view's parent is a LinearLayout.
	 */
	public void countHeight() {
		int screenW = DensityTool.getScreenWidth(this);
		float imgRate = 1.8f;
		View layout = findViewById(R.id.ads);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = (int) (screenW / imgRate);
		layout.setLayoutParams(params);
	}

	public void initView() {
		car_ppTv = (TextView) findViewById(R.id.car_pp);
		car_xhTv = (TextView) findViewById(R.id.car_xh);
		priceTv = (TextView) findViewById(R.id.price);
		scjTv = (TextView) findViewById(R.id.scj);
		rcjTv = (TextView) findViewById(R.id.rcj);
		scfw_priceTv = (TextView) findViewById(R.id.scfw_price);
		scfwTv = (TextView) findViewById(R.id.scfw);
		numTv = (TextView) findViewById(R.id.num);
		amtTv = (TextView) findViewById(R.id.amt);
		tcddTv = (TextView) findViewById(R.id.tcdd);
		clxqTv = (TextView) findViewById(R.id.clxq);

		if (opType == 0) {
			findViewById(R.id.zc).setVisibility(View.GONE);
		} else {
			findViewById(R.id.zc).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Renders comments into comment_layout. Pages 0 and 1 replace existing rows; later pages
	 * append. Example: the detail brings 5 comments, so one row shows. Pressing more loads page 1,
	 * replaces it with all 5, and page 2 then appends.
	 */
	public void addCommit(ArrayList<Comment> list) {
		if (list == null) {
			list = new ArrayList<Comment>();
		}
		View iv;
		LinearLayout comment_layout = (LinearLayout) findViewById(R.id.comment_layout);
		if (commitPageIndex == 0 || commitPageIndex == 1) {
			comment_layout.removeAllViews();
		}

		// An empty first page shows no_comment and resets the index to 0, so the next press asks
		// for page 1 again.
		if (commitPageIndex == 1 && list.size() == 0) {
			findViewById(R.id.no_comment).setVisibility(View.VISIBLE);
			commitPageIndex = 0;
			if (showComment) {
				toast("该车辆目前没有评论");
			}
		} else {
			findViewById(R.id.no_comment).setVisibility(View.GONE);
			int len = 0;
			// Before the user asked for more, at most one comment is shown as a preview, whatever
			// the list size.
			if (showComment) {
				len = list.size();
			} else {
				if (list.size() > 0) {
					len = 1;
				}
			}

			// Only reachable for page 2 and beyond, since an empty page 1 takes the branch above.
			if (commitPageIndex > 0 && list.size() == 0) {
				toast("没有更多评论了");
			}

			for (int i = 0; i < len; i++) {
				iv = getLayoutInflater()
						.inflate(R.layout.car_detail_commit_item, null);
				((TextView) iv.findViewById(R.id.score)).setText(AppHelper
						.getString(list.get(i).getScore()));
				((TextView) iv.findViewById(R.id.name)).setText(AppHelper
						.getString(list.get(i).getName()));
				((TextView) iv.findViewById(R.id.content)).setText(AppHelper
						.getString(list.get(i).getContent()));
				// The last row drops its divider so the list doesn't end with a line.
				if (i == len - 1) {
					iv.findViewById(R.id.line).setVisibility(View.GONE);
				}
				comment_layout.addView(iv);
			}
		}
	}

	/**
	 * Fills the info views from the first CarDetail. It runs only after initListener, because it
	 * needs love.
	 */
	public void bindData(CarDetail info) {
		car_ppTv.setText(AppHelper.getString(info.getSet_txt()));
		car_xhTv.setText(AppHelper.getString(info.getModel_txt()));

		priceTv.setText("¥" + AppHelper.getString(info.getPrice()));

		scjTv.setText("市场价：¥" + info.getMarket_price() + "元/天");
		// setFlags replaces every paint flag, so anti-aliasing has to be turned back on after the
		// strike-through is set.
		scjTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		scjTv.getPaint().setAntiAlias(true);

		rcjTv.setText("日常价：¥" + info.getDaily_price() + "元/天");
		rcjTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		rcjTv.getPaint().setAntiAlias(true);

		// Only the string "1" counts as offering delivery; any other value, including null, shows
		// no service and an empty fee.
		if ("1".equals(info.getIs_doorser())) {
			scfwTv.setText("提供送车服务");
			scfw_priceTv.setText("(" + info.getSer_fee() + "元/公里)");
		} else {
			scfwTv.setText("不提供送车服务");
			scfw_priceTv.setText("");
		}

		numTv.setText("交易" + info.getOrder_count() + "笔");
		amtTv.setText("变速箱：" + AMT.id2String(info.getAmt()));
		tcddTv.setText("提车地点：" + AppHelper.getString(info.getAddress()));

		clxqTv.setText(AppHelper.getString(info.getDes()));

		findViewById(R.id.cz_info).setVisibility(View.VISIBLE);

		// setOnClickListener in initListener has already made the icon clickable, so this later
		// call decides whether the owner profile can open: only when is_rented is nonzero.
		if (info.getIs_rented() == 0) {
			findViewById(R.id.cz_head_icon).setClickable(false);
		} else {
			findViewById(R.id.cz_head_icon).setClickable(true);
		}

		ImageView userIcon = (ImageView) findViewById(R.id.cz_head_icon);
		AppHelper.loadRoundedImage(this, userIcon, info.getIcon_path());
		
		// The owner label prefers org_name and falls back to name when it is empty. The icon click
		// handler repeats this rule.
		String czName = AppHelper.getString(info.getOrg_name());
		
		if(StringUtils.isEmpty(czName)){
			czName=AppHelper.getString(info.getName());
		}
		((TextView) findViewById(R.id.cz_name)).setText(czName);
		
		// Collecting needs a login, so love is hidden for guests. Its icon follows is_collected: 0
		// means normal, and any other value means pressed.
		if (app.isLogin()) {
			love.setVisibility(View.VISIBLE);
			if (info.getIs_collected() == 0) {
				love.setBackgroundResource(R.drawable.sys_love_normal);
			} else {
				love.setBackgroundResource(R.drawable.sys_love_pressed);
			}
		}else{
			love.setVisibility(View.GONE);
		}

		updateZcBtn();

	}

	/**
	 * Starts the detail request. The matching dismiss is in the 10024 branch of handleMessage.
	 */
	public void ask() {
		show();
		// 获取车辆详情
		ApiCar.CarGetDetail(carId);
	}

	public void initListener() {
		findViewById(R.id.cz_head_icon).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Ignores taps before the detail has loaded. The User passed on is built
						// only from fields of datas.get(0).
						if (datas == null || datas.size() == 0) {
							return;
						}
						CarDetail obj = datas.get(0);
						if (null != obj) {
							User user = new User();
							
							String czName = AppHelper.getString(obj.getOrg_name());
							if(StringUtils.isEmpty(czName)){
								czName=AppHelper.getString(obj.getName());
							}
							user.setName(AppHelper.getString(czName));
							user.setTel(AppHelper.getString(obj.getTel()));
							user.setVip_level(obj.getVip_level());
							user.setIcon_path(obj.getIcon_path());

							ShowUserActivity
									.startActivity(CarDetailActivity.this, user);
						}
					}
				});

		findViewById(R.id.more_title).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The page is incremented before the request, and handleMessage case 10025
						// hands the result to addCommit, which uses this index to choose replace
						// or append.
						show();
						showComment = true;
						commitPageIndex++;
						ApiCar.CarGetComments(carId, commitPageIndex);
					}
				});

		findViewById(R.id.zc).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!app.checkLoginStatus(CarDetailActivity.this)) {
					toast("请先登录用户");
				} else {
					// The car must have arrived before it can be rented.
					if (datas == null) {
						return;
					}
					// The cuid is compared as a string, so the user's numeric cuid is converted
					// with + "". Renting one's own car is refused before any request is made.
					if (datas.get(0).getCuid()
							.equals(app.getLoginUser().getCuid() + "")) {
						toast("不能租自己的车辆和哦");
						return;
					}
					show();
					User user = app.getLoginUser();

					String name = user.getLoginName();
					String pwd = user.getLoginPwd();

					// The status check happens in the 10006 response, using the user data
					// refreshed by this login with the stored credentials.
					isAskLogin = true;

					// 重新登录更新信息

					ApiUser.AccountUserLogin(name, pwd);
				}
			}
		});
		love = findViewById(R.id.love);
		love.setBackgroundResource(R.drawable.sys_love_normal);
		love.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Chooses collect or uncollect from the cached is_collected. Cases 10026 and 10027
				// flip the cache and the icon when the request succeeds.
				if (datas == null || datas.get(0) == null) {
					return;
				}
				show();
				if (datas.get(0).getIs_collected() == 0) {
					ApiCar.UserCollectCar(carId);
				} else {
					ApiCar.UserDelCollectCar(carId);
				}
			}
		});
	}

	public void initHeader() {
		TextView title = (TextView) findViewById(R.id.sys_header_middle_title);
		title.setVisibility(View.VISIBLE);
		title.setText("车辆详情");

		TextView leftBtn = (TextView) findViewById(R.id.sys_header_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.header_left_icon);
		findViewById(R.id.sys_header_left_btn_layout).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		TextView rightBtn = (TextView) findViewById(R.id.sys_header_right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.car_detail_header_icon);
		findViewById(R.id.sys_header_right_layout).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Falls back to a fixed logo URL until the detail has loaded; after that,
						// the first image's car0_path is shared.
						String imgPath = "http://203.0.113.10/Public/Admin/app_logo.png";
						if (datas != null && datas.size() > 0) {
							imgPath = datas.get(0).getCar0_path();
						}

						AppHelper
								.showShare(
										CarDetailActivity.this,
										imgPath,
										"畅行出行服务",
										"我们将提供在线租车、送车上门、线上支付等服务，让您足不出户就能租到最好、价格最优惠的车，还等什么点击下载，便利生活从此开始。");
					}
				});
	}

	/**
	 * Reads the NetResultData stored under "key_data" and branches on its pack id. Any exception,
	 * including a missing payload, is caught and printed, and the method always returns false.
	 */
	@Override
	protected boolean handleMessage(Message msg) {
		try {
			Bundle bundle = msg.getData();
			if (null != bundle) {
				NetResultData data = (NetResultData) bundle
						.get("key_data");
				String message = "";
				switch (data.getPackId()) {
				case 10024: // 车辆详情
					if (data.getRes() == 1) {
						try {
							JSONObject json = JSON.parseObject(data.getData());
							JSONObject carJson = json.getJSONObject("car");

							// Each copy is parsed separately from carJson, so changing car0_path
							// on one doesn't change the others. In order, the entries carry car0,
							// car1, car2 and car3 as car0_path.
							datas = new ArrayList<CarDetail>();

							CarDetail temp = ApiBase.toJavaObject(carJson,
									CarDetail.class);
							datas.add(temp);
							temp = ApiBase.toJavaObject(carJson,
									CarDetail.class);
							temp.setCar0_path(temp.getCar1_path());
							datas.add(temp);
							temp = ApiBase.toJavaObject(carJson,
									CarDetail.class);
							temp.setCar0_path(temp.getCar2_path());
							datas.add(temp);
							temp = ApiBase.toJavaObject(carJson,
									CarDetail.class);
							temp.setCar0_path(temp.getCar3_path());
							datas.add(temp);

							loadData();

							bindData(datas.get(0));

							ArrayList<Comment> list = new ArrayList<Comment>();
							JSONArray array = json.getJSONArray("comment");

							for (int i = 0; i < array.size(); i++) {
								Comment com = ApiBase.toJavaObject(
										array.getJSONObject(i), Comment.class);
								list.add(com);
							}
							addCommit(list);

							// temp is the last copy, but the prices are the same in all four, so
							// the result is the same as with datas.get(0).
							updatePriceView(temp);
						} catch (Exception e) {
							e.printStackTrace();
							toast("获取车辆失败！", "车辆数据解析出错");
							dismiss();
							// Breaking here skips the shared toast and dismiss below, so a parse
							// failure shows only its own message.
							break;
						}
					} else {
						message = "操作失败！";
					}
					toast(message, data.getLocalMessage());
					dismiss();
					break;

				case 10025: // 车辆评论
					if (data.getRes() == 1) {
						@SuppressWarnings("unchecked")
						ArrayList<Comment> list = (ArrayList<Comment>) data
								.getDataInfo();
						addCommit(list);
					} else {
						message = "获取评论失败！";
					}
					toast(message, data.getLocalMessage());
					dismiss();
					break;

				case 10026: // 收藏车辆
					// Responses whose taskFlag is not this car's id are ignored entirely,
					// including the dismiss.
					if (data.getTaskFlag().equals(carId + "")) {
						if (data.getRes() == 1) {
							message = "收藏成功";
							datas.get(0).setIs_collected(1);
							love.setBackgroundResource(R.drawable.sys_love_pressed);
						} else {
							message = "收藏失败！";
						}
						toast(message, data.getLocalMessage());
						dismiss();
					}
					break;

				case 10027: // 取消收藏车辆
					if (data.getTaskFlag().equals(carId + "")) {
						if (data.getRes() == 1) {
							datas.get(0).setIs_collected(0);
							love.setBackgroundResource(R.drawable.sys_love_normal);
							message = "已取消收藏";
						} else {
							message = "取消收藏失败！";
						}
						toast(message, data.getLocalMessage());
						dismiss();
					}
					break;
					
				case 10006: // 用户登录
					if(isAskLogin){
						isAskLogin = false;
						dismiss();
						User user = app.getLoginUser();
						// Routes on the refreshed status: -1 is under review, -2 was rejected and
						// goes to RzGrActivity, 1 also goes to RzGrActivity, 2 may rent and opens
						// ZhuCheActivity with the first entry, and anything else is refused.
						if(user.getStatus() == -1){
							toast("该用户信息正在审核中，不能租车");
							break;
						}else if(user.getStatus() == -2){
							toast("该用户信息审核不通过，请重新提交用户实名认证信息");
							Intent intent = new Intent(this, RzGrActivity.class);
							startActivity(intent);
							break;
						}else if(user.getStatus() == 1){
							Intent intent = new Intent(this, RzGrActivity.class);
							startActivity(intent);
							break;
						}else if(user.getStatus() == 2){
							ZhuCheActivity.startActivity(this, datas.get(0));
							break;
						}else{
							toast("该用户异常，不能租车");
							break;
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Hides a reference price that is empty or "0". When both are hidden, tc_layout goes too.
	 * Example: market "0" and daily "120" give sign 1, so only scj is hidden.
	 */
	public void updatePriceView(CarDetail car) {
		int sign = 0;

		if (StringUtils.isEmpty(car.getMarket_price())
				|| "0".equals(car.getMarket_price())) {
			findViewById(R.id.scj).setVisibility(View.GONE);
			sign++;
		}
		if (StringUtils.isEmpty(car.getDaily_price())
				|| "0".equals(car.getDaily_price())) {
			findViewById(R.id.rcj).setVisibility(View.GONE);
			sign++;
		}

		if (sign >= 2) {
			findViewById(R.id.tc_layout).setVisibility(View.GONE);
		}

	}

	/**
	 * Rebuilds the pager and dots for the current datas, moves to pageIndex, and schedules
	 * auto-paging.
	 */
	public void loadData() {
		initViewPage1();
		setCurrentItem(mPager, pageIndex, datas);
		startTask();
	}

	/**
	 * Auto-paging is stopped in onPause, so it restarts here, but only once the detail has loaded.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (datas != null && datas.size() > 0) {
			startTask();
		}

		updateZcBtn();
	}

	/**
	 * Shows zc, then hides it only when the first car's cuid equals the logged-in user's cuid.
	 * With no login or no data, it stays visible.
	 */
	public void updateZcBtn() {
		User user = app.getLoginUser();
		findViewById(R.id.zc).setVisibility(View.VISIBLE);

		if (user != null && datas != null && datas.size() > 0
				&& datas.get(0) != null
				&& datas.get(0).getCuid().equals(user.getCuid() + "")) {
			findViewById(R.id.zc).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopTask();
	}

	/**
	 * Waits 10 s on mHandler, then starts the executor. ScrollTask has no initial delay, so the
	 * first page turn comes right at the 10 s mark and then every 10 s. A second call while the
	 * executor is running creates no new executor.
	 */
	private void startTask() {
		// 延迟10秒后启动图片自动轮播，每10秒翻一页
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (scheduledExecutorService == null
						|| scheduledExecutorService.isShutdown()
						|| scheduledExecutorService.isTerminated()) {
					scheduledExecutorService = Executors
							.newSingleThreadScheduledExecutor();
					scheduledExecutorService.scheduleAtFixedRate(
							new ScrollTask(), 0L, 10, TimeUnit.SECONDS);
				}
				isTaskRun = true;
			}
		}, 10000);
	}

	private ScheduledExecutorService scheduledExecutorService;

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopTask();
	}

	/**
	 * Drops a start still waiting for its 10 s, and shutdownNow marks the executor shut down, so
	 * the next startTask creates a fresh one.
	 */
	private void stopTask() {
		// Clearing every callback and message also drops ScrollTask messages still in the queue,
		// not only the pending start.
		mHandler.removeCallbacksAndMessages(null);
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
	}

	boolean isTaskRun;
	/**
	 * Receives the empty messages from ScrollTask and moves the pager on the main thread.
	 */
	Handler mHandler = new MyHandler(this);

	/**
	 * Holds the activity through a WeakReference, so queued messages don't keep a strong reference
	 * to it.
	 */
	public static class MyHandler extends Handler {
		private final WeakReference<CarDetailActivity> myactivity;

		public MyHandler(CarDetailActivity activity) {
			myactivity = new WeakReference<CarDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (myactivity != null) {
				myactivity.get().setCurrentItem();
			}
		}
	}

	private class ScrollTask implements Runnable {

		public ScrollTask() {
		}

		/**
		 * Runs on the executor thread. While the user is dragging, isTaskRun is false, so the
		 * index is kept but a message is still sent, and the current page is simply re-applied.
		 */
		public void run() {
			synchronized (mPager) {
				if (isTaskRun) {
					pageIndex++;
				}
				mHandler.obtainMessage().sendToTarget();
			}
		}

	}

	/**
	 * Replaces the adapter and dots on every load. Dragging pauses auto-paging, and an idle state
	 * resumes it.
	 */
	public void initViewPage1() {
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.removeAllViews();
		mAdapter = new CarDetailFragAdapter(getSupportFragmentManager(), datas);

		mPager.setAdapter(mAdapter);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				pageIndex = position;
				setCurrentDot(pageIndex, datas, dots);
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// When the user settles on a wrap-around position (0 or size+1), this jumps to
					// its twin page without animation.
					setCurrentItem();
					isTaskRun = true;
				} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					isTaskRun = false;
				}
			}
		});

		dots = initDots(datas, dots, R.id.llyt_welcome_dot,
				R.drawable.dot_gray_white, 18, 10);
	}

	private void setCurrentItem() {
		setCurrentItem(mPager, pageIndex, datas);
	}

	/**
	 * Remaps wrap positions without animation: with 4 entries, 0 goes to 4 and 5 goes to 1. Only
	 * the local parameter changes; the field follows when the pager reports the new selection
	 * through onPageSelected.
	 */
	private void setCurrentItem(ViewPager mPager, int pageIndex,
			ArrayList<CarDetail> data) {
		boolean hasAminmal = true;
		if (pageIndex == 0) {
			hasAminmal = false;
			pageIndex = data.size();
		} else if (pageIndex == data.size() + 1) {
			hasAminmal = false;
			pageIndex = 1;
		}
		mPager.setCurrentItem(pageIndex, hasAminmal);
	}

	/**
	 * Creates one dot per entry, width_dip dp square, with margin applied as raw pixels to the
	 * right. With 4 entries this gives 4 dots 10 dp wide and 18 px apart.
	 */
	private ImageView[] initDots(ArrayList<CarDetail> datas,
			ImageView[] mImageViews, int container_id,
			int drawable_id, int margin, int width_dip) {
		if (datas == null) {
			throw new RuntimeException("you should init datas parameter");
		}
		LinearLayout mLinearLayout = (LinearLayout) findViewById(container_id);
		mLinearLayout.removeAllViews();
		mImageViews = new ImageView[datas.size()];

		for (int i = 0; i < mImageViews.length; i++) {
			mImageViews[i] = new ImageView(this);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mLayoutParams.rightMargin = margin;
			mLayoutParams.width = DensityTool.dip2px(this, width_dip);
			mLayoutParams.height = DensityTool.dip2px(this, width_dip);
			mImageViews[i].setLayoutParams(mLayoutParams);
			mImageViews[i].setBackgroundResource(drawable_id);
			mImageViews[i].setEnabled(true);
			mLinearLayout.addView(mImageViews[i]);
		}
		return mImageViews;
	}

	/**
	 * Maps a pager position to a dot index: with 4 entries, 0 maps to dot 3, 5 to dot 0, and 2 to
	 * dot 1.
	 */
	private void setCurrentDot(int pageIndex, List<CarDetail> datas,
			ImageView[] mImageViews) {
		if (pageIndex == 0) {
			setCurrentDot(datas.size() - 1, mImageViews);
		} else if (pageIndex == datas.size() + 1) {
			setCurrentDot(0, mImageViews);
		} else {
			setCurrentDot(pageIndex - 1, mImageViews);
		}
	}

	/**
	 * The current dot is marked by disabling it, and every other dot is enabled. Out-of-range
	 * positions are ignored.
	 */
	private void setCurrentDot(int position, ImageView[] mImageViews) {
		if (position < 0 || position > mImageViews.length - 1) {
			return;
		}
		mImageViews[position].setEnabled(false);
		for (int i = 0; i < mImageViews.length; i++) {
			if (i != position) {
				mImageViews[i].setEnabled(true);
			}
		}
	}

	/**
	 * Reads the two int extras that startActivity writes. A missing key gives 0.
	 */
	public void acceptData() {
		carId = this.getIntent().getExtras().getInt("key_data");
		opType = this.getIntent().getExtras().getInt("key_data_1");
	}

	

	/**
	 * Builds the intent for this screen, putting the car id under "key_data" and opType under
	 * "key_data_1".
	 */
	public static void startActivity(Context context, int carid, int opType) {
		Intent intent = new Intent(context, CarDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("key_data", carid);
		bundle.putInt("key_data_1", opType);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

}
