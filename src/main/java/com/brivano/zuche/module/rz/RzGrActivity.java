/*
 * Collects a name, a certificate type and number, and up to four certificate photos, then submits
 * them through ApiUser.UserRealNameAuth. Tapping a photo slot records the slot in which and a
 * fresh save path in pickPath before launching the picker; onActivityResult then calls bindImage,
 * which stores the path for that slot and draws it through setBitmap. The reply comes back in
 * handleMessage, which on success updates the login user, saves the form under the user's cuid
 * with saveRzData and refreshes the icon with updateShIcon. recoverData refills the form from that
 * saved draft the next time the activity is created.
 */
package com.brivano.zuche.module.rz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.AppHelper;
import com.brivano.zuche.common.utils.DensityTool;
import com.brivano.zuche.common.utils.LogControl;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.common.utils.ThumbnailUtil;
import com.brivano.zuche.model.RzGrData;
import com.brivano.zuche.model.User;
import com.brivano.zuche.model.contants.IDType;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.service.netapi.ApiUser;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import java.io.File;

/**
 * 个人认证
 */
public class RzGrActivity extends ActivityBase {
	EditText vName, vNum;
	TextView vType;
	ImageView vImage1, vImage2, vImage3, vImage4;
	/**
	 * Slot number 1 to 4 of the last tapped photo; bindImage reads it to pick the view and the
	 * path field.
	 */
	int which;
	/**
	 * Decides which pair of photos the submit button requires: slots 1 and 2 for the ID card,
	 * slots 3 and 4 for the driving licence.
	 */
	int idType = IDType.TYPE_SFZ;
	/**
	 * An empty path means the slot has no photo; submit checks and compress treat empty as absent.
	 */
	String imagePath1 = "", imagePath2 = "", imagePath3 = "", imagePath4 = "";
	// The camera's save path; the tapped slot takes it only when a photo comes back.
	String pickPath = "";
	View btn, shzView;
	/**
	 * Index 0 maps to TYPE_SFZ and index 1 to TYPE_JSZ, both in the type dialog and in
	 * recoverData.
	 */
	final String[] item = new String[] { "身份证", "驾驶证" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rz_gr);
		countView();
		initHeader();
		initView();
		initListener();
		// Must run after initListener, because btn is first assigned there and updateShIcon
		// recolours it.
		updateShIcon();
		// Runs last so that a saved draft overrides the defaults set in initView.
		recoverData();
	}

	protected void onResume() {
		super.onResume();
	}

	public void initHeader() {
		// 标题栏中间内容
		TextView title = (TextView) findViewById(R.id.sys_header_middle_title);
		title.setVisibility(View.VISIBLE);
		title.setText("实名认证");

		// 标题栏左侧按钮
		TextView leftBtn = (TextView) findViewById(R.id.sys_header_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.header_left_icon);
		findViewById(R.id.sys_header_left_btn_layout)
				.setOnClickListener(new View.OnClickListener()
				{// 设置左侧按钮的单击事件
					@Override
					public void onClick(View v)
					{
						finish();// 结束当前页面
					}
				});
	}

	public void initView() {
		vName = (EditText) findViewById(R.id.content1);
		vType = (TextView) findViewById(R.id.content2);
		vNum = (EditText) findViewById(R.id.content3);
		idType = IDType.TYPE_SFZ;
		vType.setText("身份证");
		vImage1 = (ImageView) findViewById(R.id.iv1);
		vImage2 = (ImageView) findViewById(R.id.iv2);
		vImage3 = (ImageView) findViewById(R.id.iv3);
		vImage4 = (ImageView) findViewById(R.id.iv4);
		shzView = findViewById(R.id.shz_layout);

	}

	public void updateShIcon() {
		User user = app.getLoginUser();
		LogControl.debug(user.getStatus() + "");
		// The pair user_type 1 and status -1 is exactly what handleMessage writes after a
		// successful submit, so the shz overlay appears as soon as a submission succeeds.
		if (user.getNopass_status() == -3
				|| (user.getUser_type() == 1 && user.getStatus() == -1)) {
			shzView.setVisibility(View.VISIBLE);
			btn.setBackgroundColor(Color.rgb(0x66, 0x66, 0x66));
		} else {
			shzView.setVisibility(View.GONE);
			btn.setBackgroundColor(Color.rgb(0xff, 0x4e, 0x00));
		}
	}

	public void initListener() {
		vType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRzType();
			}
		});
		vImage1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				which = 1;
				// The save path is held in pickPath, not in the slot, until a photo comes back, so
				// a cancelled camera or gallery leaves the slot's earlier photo.
				pickPath = getImgSavePath();
				pickImge(pickPath);
			}
		});
		vImage2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				which = 2;
				pickPath = getImgSavePath();
				pickImge(pickPath);
			}
		});
		vImage3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				which = 3;
				pickPath = getImgSavePath();
				pickImge(pickPath);
			}
		});
		vImage4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				which = 4;
				pickPath = getImgSavePath();
				pickImge(pickPath);
			}
		});
		findViewById(R.id.licon3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vNum.setText("");
			}
		});
		btn = findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = vName.getText().toString().trim();
				if (StringUtils.isEmpty(name)) {
					toast("请输入姓名");
					return;
				}
				String num = vNum.getText().toString().trim();
				if (StringUtils.isEmpty(num)) {
					toast("请输入证件号");
					return;
				}
				// Captured before compression; compress works in place on the same paths, so the
				// array still points at the compressed files. All four paths are sent whatever the
				// type, including empty ones.
				String[] file = new String[] { imagePath1, imagePath2,
						imagePath3, imagePath4 };
				if (idType == IDType.TYPE_SFZ) {
					if (StringUtils.isEmpty(imagePath1)) {
						toast("请添加身份证(正面)");
						return;
					}
					if (StringUtils.isEmpty(imagePath2)) {
						toast("请添加身份证(反面)");
						return;
					}

				} else {
					if (StringUtils.isEmpty(imagePath3)) {
						toast("请添加驾驶证(正页)");
						return;
					}
					if (StringUtils.isEmpty(imagePath4)) {
						toast("请添加驾驶证(副页)");
						return;
					}
				}
				// 图片压缩
				compress(imagePath1);
				compress(imagePath2);
				compress(imagePath3);
				compress(imagePath4);
				show("提交中...");

				// The result arrives later in handleMessage as pack 10014, where dismiss closes
				// the progress dialog opened by show.
				ApiUser.UserRealNameAuth(name, idType + "", num, file);
			}
		});
		// A listener makes bg clickable, so bg itself consumes the taps that land on it.
		findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	public void compress(String path) {
		// Empty paths, and paths that are not regular files, are skipped, so a missing photo from
		// a restored draft is not compressed.
		if (!StringUtils.isEmpty(path)) {
			File f = new File(path);
			if (f.isFile()) {
				ThumbnailUtil.compress(path, 480f, 800f);
			}
		}
	}

	public void showRzType() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.sys_dlg_exit_title)
				.setItems(item, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Tapping the first entry selects the ID card; any other entry selects the
						// driving licence.
						if (which == 0) {
							idType = IDType.TYPE_SFZ;
						} else {
							idType = IDType.TYPE_JSZ;
						}
						vType.setText(item[which]);
					}
				}).setNegativeButton(R.string.sys_back, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	
	//计算界面控件大小
	public void countView() {
		int screenW = DensityTool.getScreenWidth();
		int gap = (int) getResources().getDimension(R.dimen.rz_gr_edge_gap);
		// Two tiles per row with six gaps across the screen. With screenW 1080 and gap 20, iw =
		// (1080 - 120) / 2 = 480 and the height is (int)(480 * 0.67) = 321.
		int iw = (screenW - gap * 6) / 2;
		View layout = findViewById(R.id.image1);

		// One params object is shared by all four image containers, so they all get the same size.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width = iw;
		params.height = (int) (iw * 0.67f);
		layout.setLayoutParams(params);
		
		layout = findViewById(R.id.image2);
		layout.setLayoutParams(params);
		layout = findViewById(R.id.image3);
		layout.setLayoutParams(params);
		layout = findViewById(R.id.image4);
		layout.setLayoutParams(params);
		
		int w = (int) (screenW * 2 / 3f);
		ViewGroup.LayoutParams params1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params1.width = w;
		// The shz image is two thirds of the screen wide with a 506:891 ratio. With screenW 1080,
		// w = 720 and the height is (int)(720 * 506 / 891f) = 408.
		params1.height = (int) (w * 506 / 891f);
		ImageView iv = (ImageView) findViewById(R.id.shz);
		iv.setLayoutParams(params1);
	}

	//设置图片显示
	public void setBitmap(ImageView iv, String path) {
		if (!StringUtils.isEmpty(path)) {
			ThumbnailUtil.compress(path, 480f, 800f);
			Bitmap bitmap = ThumbnailUtil.createImageThumbnail(path, 500, 500);
			iv.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// A cancelled result is ignored entirely, and super is not called for it. Exceptions from
		// binding are printed and swallowed, so super still runs.
		if (resultCode != RESULT_CANCELED) {
			try {
				if (requestCode == CAMERA_REQUEST_CODE) {
					bindImage(null);
				}
				// A gallery result needs an Intent to read the picked image's URI from, while a
				// camera result is bound without one.
				if (data != null && requestCode == LOCAL_IMAGE_REQUEST_CODE) { // 调用相册确认选择图片
					bindImage(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	public void bindImage(Intent data) {
		String path = pickPath;
		ImageView img = null;
		if (data != null) {
			// A gallery photo is compressed into the save path, so the user's own file is left as
			// it was.
			ThumbnailUtil.compress(getRealFilePath(getApplicationContext(), data.getData()), path, 480f, 800f);
		}
		// which records the slot tapped last. A camera result (requestCode 100) arrives with null
		// data and a gallery result (101) has just been copied, so either way the slot takes the
		// save path chosen before launching.
		switch (which) {
		case 1:
			img = vImage1;
			imagePath1 = path;
			break;
		case 2:
			img = vImage2;
			imagePath2 = path;
			break;
		case 3:
			img = vImage3;
			imagePath3 = path;
			break;
		case 4:
			img = vImage4;
			imagePath4 = path;
			break;
		}
		setBitmap(img, path);

	}

	/**
	 * The key adds the cuid, so each account keeps its own draft. Only file paths are stored, so
	 * restored photos depend on those files still existing.
	 */
	public void saveRzData() {
		int cuid = app.getLoginUser().getCuid();
		RzGrData rzdata = new RzGrData();
		rzdata.setName(vName.getText().toString().trim());
		rzdata.setCert_type(idType);
		rzdata.setId_card(vNum.getText().toString().trim());
		rzdata.setCuid(cuid);
		rzdata.setPath1(imagePath1);
		rzdata.setPath2(imagePath2);
		rzdata.setPath3(imagePath3);
		rzdata.setPath4(imagePath4);
		sp.setData("rz_gr_data" + cuid, AppHelper.serialize(rzdata));
	}

	public void recoverData() {
		int cuid = app.getLoginUser().getCuid();
		String str = sp.getString("rz_gr_data" + cuid);
		if (!StringUtils.isEmpty(str)) {
			RzGrData rzdata = AppHelper.unSerialize(str, RzGrData.class);
			vName.setText(rzdata.getName());
			// A cert type that matches neither constant keeps the default ID card type from
			// initView.
			if (rzdata.getCert_type() == IDType.TYPE_SFZ) {
				idType = IDType.TYPE_SFZ;
				vType.setText(item[0]);
			} else if (rzdata.getCert_type() == IDType.TYPE_JSZ) {
				idType = IDType.TYPE_JSZ;
				vType.setText(item[1]);
			}
			vNum.setText(rzdata.getId_card());
			imagePath1 = rzdata.getPath1();
			imagePath2 = rzdata.getPath2();
			imagePath3 = rzdata.getPath3();
			imagePath4 = rzdata.getPath4();
			// The Handler is created during onCreate on the main thread, so the four decodes run
			// there 100 ms later, after onCreate has returned.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					setBitmap(vImage1, imagePath1);
					setBitmap(vImage2, imagePath2);
					setBitmap(vImage3, imagePath3);
					setBitmap(vImage4, imagePath4);
				}
			}, 100);
		}
	}

	/**
	 * Reads the NetResultData stored under "key_data". Only pack 10014 is handled, and any
	 * exception is printed and swallowed. Always returns false.
	 */
	protected boolean handleMessage(Message msg) {
		try {
			Bundle bundle = msg.getData();
			if (bundle != null) {
				NetResultData netData = (NetResultData) bundle
						.get("key_data");
				switch (netData.getPackId()) {

				// 申请实名认证数据返回
				case 10014:
					String message;
					if (netData.getRes() == 1) {
						User user = app.getLoginUser();
						// These values make updateShIcon show the overlay and grey the button.
						// saveRzData then keeps the submitted form so it reopens filled in.
						user.setUser_type(1);
						user.setStatus(-1);
						app.setLoginUser(user);
						saveRzData();
						updateShIcon();
						message = "提交成功";
					} else {
						message = "提交失败!";
					}
					// The local message from the result is passed along with the success or
					// failure text.
					toast(message, netData.getLocalMessage());
					dismiss();
					break;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
