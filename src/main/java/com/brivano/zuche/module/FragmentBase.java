/*
 * Fragment version of ActivityBase, built against the host activity: on creation it prepares the
 * loading dialog and icon font and registers a broadcast handler. That handler finishes the host
 * on the back-to-login code and then calls the handleMessage hook. It also saves a copy of the
 * login user for isChangeOwnUser. It adds a full-screen explanation dialog in two identical forms,
 * showExplain and showTtycDialog.
 */
package com.brivano.zuche.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.brivano.zuche.AppApplication;
import com.brivano.zuche.R;
import com.brivano.zuche.common.AppContants;
import com.brivano.zuche.common.AppShareData;
import com.brivano.zuche.common.LoadingDialog;
import com.brivano.zuche.common.utils.DensityTool;
import com.brivano.zuche.model.User;
import com.brivano.zuche.service.Broadcaster;

public class FragmentBase extends Fragment implements AppContants {

	public AppApplication app = AppApplication.getInstance();

	public AppShareData sp = app.sp();

	public DbUtils db = app.getDbUtils();

	private Broadcaster mBroadcaster;

	private Handler mHandler;

	private Typeface mIconfont; // 字体

	private LoadingDialog mLoadingDialog;

	private User mUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() must be non-null here, so the fragment has to be attached before onCreate
		// runs; the dialog, font and broadcaster all use the host as context.
		this.mLoadingDialog = new LoadingDialog(getActivity());
		mIconfont = Typeface.createFromAsset(getActivity().getAssets(),
				"iconfont.ttf");

		/**
		 * 处理广播消息，收到返回登录的消息时关闭页面
		 */
		mHandler = new Handler(new Handler.Callback() {

			public boolean handleMessage(Message msg) {
				try {
					Bundle data = msg.getData();
					if (data != null) {
						// getInt returns 0 when the key is missing, so such messages go straight
						// to the hook.
						switch (data.getInt("key_pack_code")) {
						case 1002: // 返回登录
							// Finishes the whole host activity, which closes every fragment it
							// holds, not just this one.
							getActivity().finish();
							break;

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return FragmentBase.this.handleMessage(msg);
			}
		});

		/**
		 * 创建广播负责人，用于发送和接收。 无论你是否需要发送或者需要接收广播，都请先执行此函数！
		 */
		mBroadcaster = Broadcaster.registerBroadcast(getActivity(), mHandler);

		initUser();
	}

	public void initUser() {
		User loginUser = AppApplication.getInstance().getLoginUser();

		mUser = (loginUser != null) ? loginUser.clone(User.class) : null;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!DensityTool.isInit()) {
			DensityTool.init(getActivity());
		}
	}

	/**
	 * Same rules as in ActivityBase: true if the login changed between null and non-null, or if
	 * the name or password differs from the saved copy.
	 */
	public boolean isChangeOwnUser() {

		User loginUser = AppApplication.getInstance().getLoginUser();

		if (mUser != null) {
			if (loginUser == null
					|| (!loginUser.getLoginName().equals(mUser.getLoginName())
							|| !loginUser.getLoginPwd().equals(
									mUser.getLoginPwd()))) {
				return true;
			}
		} else {
			if (loginUser != null) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Unlike ActivityBase, this only checks the finish flag; a changed user does not close the
	 * host here.
	 */
	public void checkLoginStatus() {
		if (AppApplication.getInstance().isFinish()) {
			getActivity().finish();
		}
	}

	/**
	 * Reads sp() from the application on each call instead of using the sp field.
	 */
	public AppShareData getShareData() {
		return AppApplication.getInstance().sp();
	}

	protected boolean handleMessage(Message msg) {
		return false;
	}

	public Typeface getIconFont() {
		return mIconfont;
	}

	/**
	 * 设置textview的字体
	 * 
	 * @param v
	 * @param id
	 */
	public void setTypeFace(View v, int id) {

		TextView tv = (TextView) v.findViewById(id);
		tv.setTypeface(getIconFont());
	}

	/**
	 * toast
	 * 
	 * @param s
	 */
	public void toast(String s, String... debug) {
		if (s != null && !"".equals(s.trim())) {
			Toast.makeText(getActivity(), s, Toast.LENGTH_LONG).show();
		}
	}

	public void show() {
		show("加载中...");
	}

	public void show(String msg) {
		mLoadingDialog.show(msg);
	}

	public void dismiss() {
		mLoadingDialog.dismiss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		/**
		 * 逆注册 广播
		 */
		Broadcaster.unRegisterBroadcast(getActivity(), mBroadcaster);
	}

	/**
	 * Builds a full-screen dialog from dlg_explain, with t as the button text and c rendered as
	 * HTML; tapping outside the inner panel closes it.
	 */
	public void showExplain(Activity activity, String t, String c) {
		View dv = LayoutInflater.from(activity).inflate(R.layout.dlg_explain,
				null);
		TextView btn = (TextView) dv.findViewById(R.id.btn);
		btn.setText(t);

		TextView ctv = (TextView) dv.findViewById(R.id.text);
		ctv.setText(Html.fromHtml(c));

		LinearLayout layout = (LinearLayout) dv.findViewById(R.id.dlg_bg_layout);
		// Setting the panel's minimum height to the screen height makes it fill the dialog
		// vertically.
		layout.setMinimumHeight(DensityTool.getScreenHeight(activity));

		final AlertDialog alertDialog = new AlertDialog.Builder(activity,
				R.style.dialog_fullscreen).create();
		// The dialog is shown before its window size and content view are set, so the values below
		// replace the default dialog layout after show().
		alertDialog.show();
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		// Sizes the window to the full display width and height so the panel covers the screen.
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		alertDialog.getWindow().setAttributes(lp);
		alertDialog.getWindow().setContentView(dv);
		// The empty listener absorbs taps on the panel, so they never reach the root's dismissing
		// listener below.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// Taps on the root outside the panel close the dialog.
		dv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	public void alert(String msg) {

		new AlertDialog.Builder(getActivity())
				.setTitle(getResources().getString(R.string.sys_dlg_exit_title))
				.setMessage(msg)
				.setPositiveButton(getResources().getString(R.string.sys_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Builds the same full-screen dialog as showExplain, from the same layout and with the same
	 * steps and tap behaviour.
	 */
	public void showTtycDialog(Activity activity, String t, String c) {
		View dv = LayoutInflater.from(activity).inflate(R.layout.dlg_explain,
				null);
		TextView btn = (TextView) dv.findViewById(R.id.btn);
		btn.setText(t);

		TextView ctv = (TextView) dv.findViewById(R.id.text);
		ctv.setText(Html.fromHtml(c));

		LinearLayout layout = (LinearLayout) dv.findViewById(R.id.dlg_bg_layout);
		layout.setMinimumHeight(DensityTool.getScreenHeight(activity));

		final AlertDialog alertDialog = new AlertDialog.Builder(activity,
				R.style.dialog_fullscreen).create();
		alertDialog.show();
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		alertDialog.getWindow().setAttributes(lp);
		alertDialog.getWindow().setContentView(dv);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		dv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
}
