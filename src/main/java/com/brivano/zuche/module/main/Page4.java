/*
 * Builds the account tab. It inflates the layout, wires click handlers, shows either the logged-in
 * or the logged-out header, and sizes the header and four info buttons from the screen size. Each
 * click that needs the server calls ApiCommon or ApiUser and shows a progress indicator. The reply
 * comes back later as a Message to handleMessage, which dispatches on the result's pack id and
 * dismisses the indicator. The fields force, askLogout, askGrRz, iconPath and newName carry state
 * from the click that sent a request to the handler that receives its reply.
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
import android.view.ViewGroup;
import android.widget.Button;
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
import com.brivano.zuche.model.User;
import com.brivano.zuche.model.VersionInfo;
import com.brivano.zuche.module.FragmentBase;
import com.brivano.zuche.module.car.CollectManagerActivity;
import com.brivano.zuche.module.order.MyOrderActivity;
import com.brivano.zuche.module.rz.RzGrActivity;
import com.brivano.zuche.module.user.ActivityLogin;
import com.brivano.zuche.module.user.ActivityRegister;
import com.brivano.zuche.module.version.ClassUpdate;
import com.brivano.zuche.service.netapi.ApiCommon;
import com.brivano.zuche.service.netapi.ApiUser;
import com.brivano.zuche.service.netapi.utils.NetResultData;

public class Page4 extends FragmentBase {
	private View mView;
	private TextView phoneTv;
	private View icon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mView must be set here, and phoneTv found below, before updateLoginStatus runs, since
		// that method reads both.
		mView = inflater.inflate(R.layout.a_view_4, container, false);
		
		phoneTv=(TextView)mView.findViewById(R.id.phone);
		initListener(mView);
		updateLoginStatus();
		
		// A false flag makes the startup version check silent: the 1001 reply only toasts when
		// force is true.
		force=false;
		ApiCommon.doUpdateApp(force);
		
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Sizes are recomputed on each resume rather than once at creation.
		countView(mView);
	}

	/**
	 * Sets the header height to the top image scaled to full screen width, capped at 32.5% of
	 * screen height. For example, a 1080x1920 screen and a 750x400 image give scaleH
	 * 1080*400/750=576 and smalH 624, so the header is 576 high. The bitmap is decoded only to
	 * read its size and is recycled at once. The same params are applied to both headers, so
	 * switching login state never changes the height.
	 */
	public void countView(View view) {
		int sw=DensityTool.getScreenWidth(getActivity());
		int sh=DensityTool.getScreenHeight(getActivity());
		
		Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.my_no_login_top_img);
        int iconW=sw;
        int scaleH=iconW*bitmap.getHeight()/bitmap.getWidth();
        int smalH=(int) (sh*0.325f);
    
        int headH=scaleH>smalH?smalH:scaleH;
        bitmap.recycle();
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0, 0);
        params.width=sw;
        params.height=headH;
        view.findViewById(R.id.logout_top_layout).setLayoutParams(params);
        view.findViewById(R.id.login_top_layout).setLayoutParams(params);
		
		countBtnHeight(view,R.id.btn1);
		countBtnHeight(view,R.id.btn2);
		countBtnHeight(view,R.id.btn3);
		countBtnHeight(view,R.id.btn4);
	}
	
	/**
	 * Caps each button's height at the smaller of two values. The first is a fixed 1.8045113 ratio
	 * applied to half the screen width. The second is 13.5% of the screen height minus the tab
	 * bar. On 1080x1920 with a 150px tab bar, scaleH is 974 and smalH is 238, so the button gets
	 * 238.
	 */
	public void countBtnHeight(View view,int btnid){
		int sw=DensityTool.getScreenWidth(getActivity());
		int sh=(int) (DensityTool.getScreenHeight(getActivity())-getResources().getDimension(R.dimen.man_tab_item_height));
        int scaleH=(int) ((sw/2f)*1.8045113f);
        int smalH=(int) (sh*135f/1000f);
        Button btn=(Button)view.findViewById(btnid);
        ViewGroup.LayoutParams params=btn.getLayoutParams();
        params.height=scaleH>smalH?smalH:scaleH;
        btn.setLayoutParams(params);
	}

	public void initListener(View view) {
		view.findViewById(R.id.login_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								ActivityLogin.class));
					}
				});

		view.findViewById(R.id.register_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								ActivityRegister.class));
					}
				});

		view.findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				show("注销中...");
				
				// Marks this logout as user-initiated, so the 10006 reply dismisses the progress
				// indicator.
				askLogout=true;
				ApiUser.AccountUserLogout();
			}
		});

		view.findViewById(R.id.update_version_layout).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						show("检查中...");
						
						// Forces the reply to toast its outcome, unlike the silent startup check.
						force=true;
						ApiCommon.doUpdateApp(force);
					}
				});

		view.findViewById(R.id.my_order).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),MyOrderActivity.class));
					}
				});

		view.findViewById(R.id.sc_layout).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),CollectManagerActivity.class));
					}
				});

		view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String imgPath="http://203.0.113.10/Public/Admin/app_logo.png";
				AppHelper.showShare(getActivity(), imgPath, "悦途出行", "我们将提供在线租车、送车上门、线上支付等服务，让您足不出户就能租到最好、价格最优惠的车，还等什么点击下载，便利生活从此开始。");
			}
		});
		
		icon=view.findViewById(R.id.user_icon);
		icon.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				TabHostManager.showPickUserIconDialog(getActivity());
			}
			
		});
		view.findViewById(R.id.usertype).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						
						// Users whose status is not 2 (2 means verified) are logged in again with
						// their stored credentials. askGrRz lets the 10006 reply re-check the
						// refreshed status before opening the verification screen.
						User user = app.getLoginUser();
						if (user.getStatus()!=2) {
							show();
							askGrRz=true;
							ApiUser.AccountUserLogin(user.getLoginName(),user.getLoginPwd());
						}else{
							toast("用户已经实名认证");
						}
					}
				});
		
		initExplainView(view, R.id.btn1, R.string.my_text1, tip1);
		initExplainView(view, R.id.btn2, R.string.my_text2, tip2);
		initExplainView(view, R.id.btn3, R.string.my_text3, tip3);
		initExplainView(view, R.id.btn4, R.string.my_text4, tip4);
	}
	
	private String tip1 = "保险保障";
	private String tip2 = "用户协议";
	private String tip3 = "平台规则";
	private String tip4 = "关于我们";
	
	/**
	 * Holds the last tip key sent. The 10037 reply only dismisses the indicator.
	 */
	private String curTip="";
	/**
	 * The content string is the key sent to SerGetTypeContent. It is final so the listener can
	 * capture it.
	 */
	public void initExplainView(View view,int id,int titleId,final String content) {
		view.findViewById(id).setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {
					curTip=content;
					
					show();
					ApiCommon.SerGetTypeContent(curTip);
				}
			});
	}
	
	public void editUserNameDialog(){
		final EditText inputServer = new EditText(getActivity());
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setTitle("修改用户名").setView(inputServer);
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	        	  // An input left empty after trimming only triggers a toast, and no request is
	        	  // sent.
	        	  String name=inputServer.getText().toString().trim();
	        	  
	        	  if (StringUtils.isEmpty(name)) {
					toast("请输入新用户名");
	        	  }else{
	        		  show();
	        		  
	        		  // Both static fields are set before the request, so the 10041 reply can show
	        		  // the new name without it being echoed back.
	        		  Page3.newName = name;
	        		  Page4.newName = name;
	        		  ApiUser.AccountAlterName(name);
				}
	          }
	      });
	    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	          }
	      });
	   AlertDialog dialog = builder.create();
	   dialog.show();
	}
	
	public void updateLoginStatus() {

		User user = AppApplication.getInstance().getLoginUser();

		// A null user shows the logged-out header and hides the logout button. The name label is
		// made unclickable so the rename dialog cannot open. The version label below is set in
		// both cases.
		if (user != null) {
			mView.findViewById(R.id.login_top_layout).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.logout_top_layout).setVisibility(View.GONE);
			mView.findViewById(R.id.logout).setVisibility(View.VISIBLE);
			
			bindData();
			phoneTv.setClickable(true);
			phoneTv.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					editUserNameDialog();
				}
				
			});
		} else {
			mView.findViewById(R.id.login_top_layout).setVisibility(View.GONE);
			mView.findViewById(R.id.logout_top_layout).setVisibility(
					View.VISIBLE);
			mView.findViewById(R.id.logout).setVisibility(View.GONE);
			phoneTv.setClickable(false);
		}
		((TextView) mView.findViewById(R.id.update_small)).setText(getActivity().getResources().getString(R.string.my_version) + AppApplication.getInstance().getPackageInfo().versionName);
	}
	
	public void bindData() {
		User user = AppApplication.getInstance().getLoginUser();

		// On a successful load the avatar is rounded and used as the background. On failure the
		// default header drawable is used instead.
		BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
		final ImageView userIcon = (ImageView) mView.findViewById(R.id.user_icon);
		bitmapUtils.display(userIcon, AppHelper.getImagePath(user.getIcon_path()), new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View container, String url,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				bitmap=BitmapHelper.getRoundedCornerBitmap(bitmap);
				userIcon.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}

			@Override
			public void onLoadFailed(View container, String url, Drawable drawable) {
				userIcon.setBackgroundResource(R.drawable.my_header_default);
			}
			
		});
		
		// The shown name falls back to the phone number, then to an empty string, when the earlier
		// value is empty.
		String tel=user.getName();
		if (StringUtils.isEmpty(tel)) {
			tel=StringUtils.isEmpty(user.getTel())?"":user.getTel();
		}
		
		phoneTv.setText(tel);
		((TextView) mView.findViewById(R.id.usertype)).setText((user.getStatus()==2) ? "VIP1":"未认证");
	}
	
	@Override
	protected boolean handleMessage(Message msg) {

		try {
			// The reply is read from the "key_data" extra as a NetResultData. Any exception, such
			// as a missing extra, is caught and printed, and false is always returned.
			Bundle bundle = msg.getData();
			if (null != bundle) {
				String text="";
				NetResultData data = (NetResultData) bundle.get("key_data");
				switch (data.getPackId()) {
				case 1001:
					if (data.getLocalStatus() == 1) {
						VersionInfo versionItem=(VersionInfo) data.getDataInfo();
						// A null version item means there is no update. This breaks out of the
						// switch before the force check below, so it checks force itself and the
						// silent startup check says nothing.
						if (versionItem==null) {
							if (force) toast("已是最新版本");
							dismiss();
							break;
						}
						else{
							// Records when the check last succeeded. isShowUpdate allows the
							// update dialog to open once per app run. If initUpdate reports no
							// update, only the "latest version" text is set.
							AppApplication.getInstance().sp().setData("check_version_success_date", System.currentTimeMillis());
							if (versionItem != null && !AppApplication.getInstance().isShowUpdate()) {
								AppApplication.getInstance().setShowUpdate(true);
								ClassUpdate mAppUpdate = new ClassUpdate(getActivity());
								if (!mAppUpdate.initUpdate(versionItem)) {
									text = "已是最新版本";
								}
							}
						}
					}else {
						text = "检查失败";
					}
					// Only a forced check toasts. The message is empty when an update dialog was
					// opened.
					if (force) {
						toast(text,data.getLocalMessage());
					}
					dismiss();
					break;
				case 10006:
					// Refreshes the header for both the logout and the re-login replies. Each flag
					// then decides which follow-up applies and is cleared, so later 10006 replies
					// do not repeat it.
					updateLoginStatus();// 跟新登录状态
					if (askLogout) {
						askLogout=false;
						dismiss();
					}
					if (askGrRz) {
						askGrRz=false;
						User user = app.getLoginUser();
						if (user!=null && user.getStatus()!=2) {
							Intent intent=new Intent(getActivity(),RzGrActivity.class);
							startActivity(intent);
						}
						else{
							toast("用户已经实名认证");
						}
						dismiss();
					}
					break;
				case 10039:
					if (data.getRes() == 1) {
						// The upload reply decodes the local file saved by the 10040 case, so
						// 10040 must arrive first. That case also sends the upload request.
						Bitmap bitmap=BitmapFactory.decodeFile(iconPath);
						bitmap=BitmapHelper.getRoundedCornerBitmap(bitmap);
						icon.setBackgroundDrawable(new BitmapDrawable(bitmap));
						text="上传成功";
					} else {
						text="上传失败,"+data.getLocalMessage();
					}
					toast(text);
					dismiss();
					break;
				case 10037:
					dismiss();
					break;
				case 10040:
					// Stores the returned local path for the later upload reply. An empty path
					// sends nothing.
					iconPath=data.getData();
					if (!StringUtils.isEmpty(iconPath)) {
    					show();
    					ApiUser.AccountAlterIcon(iconPath);
					}
					break;
				case 10041:
					if (data.getRes() == 1) {
						
						// Shows the name stored in the static field by editUserNameDialog.
						phoneTv.setText(newName);
						toast("修改成功");
					}else{
						toast("修改失败!",data.getLocalMessage());
					}
					dismiss();
				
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
	 * True only for checks the user started. It decides whether the 1001 reply toasts.
	 */
	boolean force=false;
	
	private boolean askGrRz=false;
	private boolean askLogout=false;
	private String iconPath;
	/**
	 * Static, so it is shared by every instance. editUserNameDialog writes it and the 10041 reply
	 * reads it.
	 */
	public static String newName;
}
