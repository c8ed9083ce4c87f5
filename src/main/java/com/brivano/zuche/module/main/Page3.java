/*
 * Drives the user profile tab, which shows one of two panels. A logged-in user of type 2 or 3 with
 * status 2 sees view2: avatar, name, balance and order counts. Everyone else sees view1, a set of
 * user-type choices. onCreateView wires every view and calls swtchView, and onResume calls it
 * again so the panel follows login changes. Buttons btn1 and btn2 record a choice in clickW and
 * repeat the login with stored credentials. handleMessage routes results by pack id to update the
 * login user, open the matching verification screen, refresh the panel, rename the user or replace
 * the avatar.
 */
package com.brivano.zuche.module.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.brivano.zuche.AppApplication;
import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.AppHelper;
import com.brivano.zuche.common.utils.BitmapHelper;
import com.brivano.zuche.common.utils.DensityTool;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.model.CzInfo;
import com.brivano.zuche.model.User;
import com.brivano.zuche.module.FragmentBase;
import com.brivano.zuche.module.car.CarManagerActivity;
import com.brivano.zuche.module.order.OrderManagerActivity;
import com.brivano.zuche.module.pay.TiXiangActivity;
import com.brivano.zuche.module.rz.RzCarActivity;
import com.brivano.zuche.module.rz.RzQyActivity;
import com.brivano.zuche.module.scanqrcode.CaptureActivity;
import com.brivano.zuche.service.Broadcaster;
import com.brivano.zuche.service.netapi.ApiCommon;
import com.brivano.zuche.service.netapi.ApiUser;
import com.brivano.zuche.service.netapi.utils.NetResultData;

public class Page3 extends FragmentBase {

	private View mView;
	/**
	 * Pending choice from btn1 (1) or btn2 (2), 0 when none; it is read when a 10003 result
	 * arrives and reset while handling it.
	 */
	private int clickW = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.a_view_3, container, false);

		initHeader(mView);

		initUserTypeView(mView);

		initListener(mView);

		swtchView(mView);

		return mView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		swtchView(mView);
	}

	public void swtchView(View view)
	{
		// Both conditions must hold to show the profile panel; every other case falls through to
		// the choice panel with zeroed figures.
		if (app.isLogin())
		{
			int userType = app.getLoginUser().getUser_type();

			if ((userType == 3 || userType == 2) && app.getLoginUser().getStatus() == 2)
			{

				View head = view.findViewById(R.id.user_icon);
				BitmapUtils bitmapUtils = new BitmapUtils(getActivity());

				// 加载网络图片
				bitmapUtils.display(head, AppHelper.getImagePath(app.getLoginUser().getIcon_path()),
						new BitmapLoadCallBack<View>()
						{
							@Override
							public void onLoadCompleted(View arg0, String arg1, Bitmap bitmap, BitmapDisplayConfig arg3,
									BitmapLoadFrom arg4)
							{
								// The loaded bitmap is rounded by BitmapHelper and set as the
								// view's background; on failure a default header drawable is used
								// instead.
								bitmap = BitmapHelper.getRoundedCornerBitmap(bitmap);
								head.setBackgroundDrawable(new BitmapDrawable(bitmap));
							}

							@Override
							public void onLoadFailed(View arg0, String arg1, Drawable default_pic)
							{
								head.setBackgroundResource(R.drawable.my_header_default);
							}
						});

				((TextView) view.findViewById(R.id.name)).setText(app.getLoginUser().getName());

				view.findViewById(R.id.view1).setVisibility(View.GONE);
				view.findViewById(R.id.view2).setVisibility(View.VISIBLE);

				// Asks for fresh profile data; the figures on view2 are filled by updateView,
				// which handleMessage calls on a 10035 result.
				ApiUser.OrgGetIndexData();

				return;
			}
		}

		view.findViewById(R.id.view1).setVisibility(View.VISIBLE);
		view.findViewById(R.id.view2).setVisibility(View.GONE);

		// Passing null makes updateView show a zero balance and zero order counts.
		updateView(null);
	}

	public void initHeader(View view)
	{
		TextView title = (TextView) view.findViewById(R.id.sys_header_middle_title);
		title.setVisibility(View.VISIBLE);
		title.setText("选择户型");
	}

	private String name, pwd;

	public void initListener(View view)
	{
		view.findViewById(R.id.btn1).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both buttons need a logged-in user; when checkLoginStatus returns false, only a
				// toast follows and no request is sent.
				if (!app.checkLoginStatus(getActivity()))
				{
					toast("请先登录用户");
				}
				else
				{
					show();
					clickW = 1;
					User user = app.getLoginUser();
					name = user.getLoginName();
					pwd = user.getLoginPwd();
					// The login is repeated with the stored name and password; the choice saved in
					// clickW is acted on in handleMessage when a 10003 result arrives.
					ApiUser.AccountUserLogin(name, pwd);
				}
			}
		});
		view.findViewById(R.id.btn2).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!app.checkLoginStatus(getActivity()))
				{
					toast("请先登录用户");
				}
				else
				{
					show();
					clickW = 2;
					User user = app.getLoginUser();
					name = user.getLoginName();
					pwd = user.getLoginPwd();
					ApiUser.AccountUserLogin(name, pwd);
				}
			}
		});
		view.findViewById(R.id.all_add).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(getActivity(), RzCarActivity.class));
			}
		});
		view.findViewById(R.id.item_layout1).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(getActivity(), OrderManagerActivity.class));
			}
		});
		view.findViewById(R.id.item_layout2).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				startActivity(intent);
			}
		});
		view.findViewById(R.id.item_layout3).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				startActivity(new Intent(getActivity(), CarManagerActivity.class));
			}
		});
		view.findViewById(R.id.tx_layout).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				startActivity(new Intent(getActivity(), TiXiangActivity.class));
			}
		});
		view.findViewById(R.id.name).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				editUserNameDialog();
			}
		});

		// Kept in a field so the 10039 branch of handleMessage can set a new rounded avatar on it.
		icon = view.findViewById(R.id.user_icon);
		icon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// 弹出设置头像
				TabHostManager.showPickUserIconDialog(getActivity());
			}
		});

		view.findViewById(R.id.zd).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				toast(getResources().getString(R.string.developing));
			}
		});
	}

	/**
	 * Label of the last tapped user-type item, sent as the key of the content request.
	 */
	String curTip = "";

	/**
	 * The top image spans the screen width and keeps its aspect ratio, but its height is capped at
	 * a fixed fraction of the screen height.
	 */
	public void initUserTypeView(View view)
	{
		int scw = DensityTool.getScreenWidth(getActivity());
		int sch = DensityTool.getScreenHeight(getActivity());

		ImageView img = (ImageView) view.findViewById(R.id.cz_usertype_top_img);
		Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.cz_usertype_top_img);

		int iconW = scw;
		int scaleH = bitmap.getHeight() * iconW / bitmap.getWidth();
		int smalH = (int) (sch * 0.18948825f);
		// Example: on a 1080×1920 screen with a 750×200 bitmap, scaleH = 200 × 1080 / 750 = 288
		// and the cap is (int)(1920 × 0.18948825) = 363, so the image is 1080 × 288.
		int imgH = scaleH > smalH ? smalH : scaleH;

		ViewGroup.LayoutParams params1 = img.getLayoutParams();
		params1.width = iconW;
		params1.height = imgH;
		img.setLayoutParams(params1);
		// The bitmap is decoded only to measure it and is recycled once the size is set; nothing
		// here assigns it to the view.
		bitmap.recycle();

		initUserTypeItem(R.id.item1, R.drawable.cz_usertype_icon1, R.string.usertype_text_title1,
				R.string.usertype_text_content1);
		initUserTypeItem(R.id.item2, R.drawable.cz_usertype_icon2, R.string.usertype_text_title2,
				R.string.usertype_text_content2);
		initUserTypeItem(R.id.item3, R.drawable.cz_usertype_icon3, R.string.usertype_text_title3,
				R.string.usertype_text_content3);
	}

	/**
	 * Fills one user-type item with its title, description and icon, and makes a tap request
	 * content for that title. It also sizes the item to the full screen width and a fixed fraction
	 * of the screen height, for example (int)(1920 × 0.15214385) = 292 px on a 1920 px tall
	 * screen.
	 */
	public void initUserTypeItem(int itemId, int icon, final int title, int content)
	{
		((TextView) mView.findViewById(itemId).findViewById(R.id.title)).setText(title);
		((TextView) mView.findViewById(itemId).findViewById(R.id.content)).setText(content);
		((ImageView) mView.findViewById(itemId).findViewById(R.id.left_icon)).setBackgroundResource(icon);

		mView.findViewById(itemId).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The title string itself is the request key.
				curTip = getString(title);
				show();

				ApiCommon.SerGetTypeContent(curTip);
			}
		});

		int scw = DensityTool.getScreenWidth(getActivity());
		int sch = DensityTool.getScreenHeight(getActivity());

		int iconH = (int) (sch * 0.15214385f);

		// New params replace those from the layout, so only the width and height set here apply.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
		params.width = scw;
		params.height = iconH;
		mView.findViewById(itemId).setLayoutParams(params);
	}

	// 更新界面
	public void updateView(CzInfo info)
	{
		String ingStr = "我的订单：";
		String finStr = "历史订单：";

		User user = app.getLoginUser();

		// isLogin is tested first, so the user's type is read only when someone is logged in; a
		// null info or a user not of type 2 or 3 also gets the zero figures.
		if (!app.isLogin() || info == null || !(user.getUser_type() == 2 || user.getUser_type() == 3))
		{
			((TextView) mView.findViewById(R.id.money)).setText("0.00元");
			((TextView) mView.findViewById(R.id.ing_num)).setText(ingStr + "0");
			((TextView) mView.findViewById(R.id.finished_num)).setText(finStr + "0");
		}
		else
		{
			((TextView) mView.findViewById(R.id.money)).setText(info.getBalance() + "元");
			((TextView) mView.findViewById(R.id.ing_num)).setText(ingStr + info.getOrder_ing());
			((TextView) mView.findViewById(R.id.finished_num)).setText(finStr + info.getOrder_ed());
		}

	}

	private View icon;
	private String iconPath;

	/**
	 * Holds the name typed in the rename dialog until the 10041 branch writes it to the name view;
	 * being static, it is shared by every instance, and the same value is also written to
	 * Page4.newName.
	 */
	public static String newName;
	private TextView showName;

	public void editUserNameDialog()
	{
		final EditText inputServer = new EditText(getActivity());

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("修改用户名").setView(inputServer);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				String name = inputServer.getText().toString().trim();
				// An empty or whitespace-only entry is rejected with a toast and no request is
				// sent.
				if (StringUtils.isEmpty(name))
				{
					toast("请输入新用户名");
				}
				else
				{
					show();
					Page4.newName = name;
					newName = name;
					ApiUser.AccountAlterName(name);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	protected boolean handleMessage(Message msg)
	{
		try
		{
			Bundle bundle = msg.getData();
			if (bundle != null)
			{
				NetResultData data = (NetResultData) bundle.get("key_data");
				switch (data.getPackId())
				{
				case 10041:
					if (data.getRes() == 1)
					{
						((TextView) mView.findViewById(R.id.name)).setText(newName);
						toast("修改成功");
					}
					else
					{
						toast("修改失败!", data.getLocalMessage());
					}
					dismiss();
					break;
				case 10003:
				{
					if (data.getRes() == 1)
					{
						// The returned user replaces the login user, but first receives the stored
						// name and password, so later repeated logins such as those from btn1 and
						// btn2 still have credentials.
						User user = (User) data.getDataInfo();

						User loginUser = app.getLoginUser();

						// Without stored credentials the result is ignored and the login user is
						// not replaced.
						if (loginUser == null || StringUtils.isEmpty(loginUser.getLoginName())
								|| StringUtils.isEmpty(loginUser.getLoginPwd()))
						{
							break;
						}

						user.setLoginName(loginUser.getLoginName());
						user.setLoginPwd(loginUser.getLoginPwd());

						AppApplication.getInstance().setLoginUser(user);

						NetResultData nd = new NetResultData();
						// A 10006 result is sent through Broadcaster; this class handles 10006
						// itself by calling swtchView.
						nd.setPackId(10006);
						Broadcaster.onSendData(nd);

						// Choice 1 is skipped for type 3 users and choice 2 for type 2 users; then
						// only the reset and refresh below run.
						if (clickW == 1 && user.getUser_type() != 3)
						{
							// A type 1 user whose status is not 2 gets the verification alert
							// instead. A nopass_status of -1 blocks choice 1 and -3 blocks choice
							// 2, each with its own toast; for example, clickW 2, type 1 and
							// nopass_status -3 shows the second toast and opens nothing.
							if (user.getUser_type() == 1 && user.getStatus() != 2)
							{
								alert("该用户未实名认证，请进入<我的>模块点击<未认证>，进行实名认证");

								dismiss();
								// Returning here skips the reset below, so the pending choice is
								// cleared here, as on the two returns that follow.
								clickW = 0;
								return false;
							}
							if (user.getNopass_status() == -1)
							{
								toast("商家认证正在审核中，不能申请车主认证");
								dismiss();
								clickW = 0;
								return false;
							}

							Intent intent = new Intent(getActivity(), RzCarActivity.class);
							startActivity(intent);
						}
						else if (clickW == 2 && user.getUser_type() != 2)
						{
							if (user.getNopass_status() == -3)
							{
								toast("车主认证正在审核中，不能申请商家认证");
								dismiss();
								clickW = 0;
								return false;
							}
							Intent intent = new Intent(getActivity(), RzQyActivity.class);
							startActivity(intent);
						}
					}
					// Clears the choice so a later 10003 result not started by a button opens no
					// screen.
					if (clickW > 0)
					{
						clickW = 0;
					}
					// Refreshes the panel for the new user's type and status.
					swtchView(mView);
					dismiss();
				}
					break;
				case 10006:
				{
					swtchView(mView);
				}
					break;
				case 10035:
				{
					// Only a local status of 1 updates the figures; otherwise the current figures
					// stay.
					if (data.getLocalStatus() == 1)
					{
						CzInfo info = (CzInfo) data.getDataInfo();
						updateView(info);
					}
				}
					break;
				case 10039:
				{
					if (data.getRes() == 1)
					{
						// The new avatar is read from the file at TabHostManager.iconPath,
						// rounded, and set as the background of the icon view saved in
						// initListener.
						Bitmap bitmap = BitmapFactory.decodeFile(TabHostManager.iconPath);
						bitmap = BitmapHelper.getRoundedCornerBitmap(bitmap);
						icon.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}
					dismiss();
				}
					break;
				case 10037:
				{
					// This class shows no content for 10037; it only dismisses the progress shown
					// by an item tap.
					dismiss();
				}
					break;
				case 10040:
				{
					// Stores the data string of the 10040 result in iconPath.
					iconPath = data.getData();
				}
					break;

				default:
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Every path returns false.
		return false;
	}
}
