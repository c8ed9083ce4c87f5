/*
 * Base screen that prepares a loading dialog and an icon font and registers a broadcast handler
 * that closes the screen on the back-to-login code. It also saves a copy of the login user so that
 * later checks can tell whether the login has changed. The broadcast handler runs its own check
 * first and then passes every message to the overridable handleMessage hook. The class also offers
 * header, toast and alert helpers and an image flow that a subclass can chain: start the camera or
 * gallery with a request code, crop with beginCrop, then call setPicToView, which compresses the
 * cropped file, saves a copy and shows it on a view.
 */
package com.brivano.zuche.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.brivano.zuche.AppApplication;
import com.brivano.zuche.R;
import com.brivano.zuche.common.AppContants;
import com.brivano.zuche.common.AppShareData;
import com.brivano.zuche.common.LoadingDialog;
import com.brivano.zuche.common.utils.BitmapHelper;
import com.brivano.zuche.common.utils.DensityTool;
import com.brivano.zuche.common.utils.FileUtils;
import com.brivano.zuche.common.utils.LogControl;
import com.brivano.zuche.common.utils.SDTool;
import com.brivano.zuche.common.utils.ThumbnailUtil;
import com.brivano.zuche.common.view.crop.Crop;
import com.brivano.zuche.model.User;
import com.brivano.zuche.service.Broadcaster;

import java.io.File;

public class ActivityBase extends FragmentActivity implements AppContants {

	/**
	 * These values are resolved while the object is constructed, before onCreate, so
	 * AppApplication.getInstance() must already return the application; sp and db below are read
	 * from it at the same moment.
	 */
	public AppApplication app = AppApplication.getInstance();

	public AppShareData sp = app.sp();

	public DbUtils db = app.getDbUtils();

	private Broadcaster mBroadcaster;

	private Handler mHandler;

	private Typeface mIconfont; // 字体

	private LoadingDialog mLoadingDialog;

	/**
	 * Copy of the login user made by initUser; isChangeOwnUser compares the current login against
	 * it.
	 */
	private User mUser;

	/**
	 * openCamera and pickLocalImg use these codes, while showPickImageDialog uses
	 * PHOTO_REQUEST_TAKEPHOTO and PHOTO_REQUEST_GALLERY, so onActivityResult must check the codes
	 * that match the launcher it used.
	 */
	public static final int CAMERA_REQUEST_CODE = 100;

	public static final int LOCAL_IMAGE_REQUEST_CODE = 101;

	/**
	 * Labels for the list in pickImge; index 0 (take photo) opens the camera and index 1 (choose
	 * local image) opens the gallery, matching the switch there.
	 */
	private String[] items = new String[] { "拍照", "选择本地图片" };

	public static final String IMAGE_UNSPECIFIED = "image/*";

	public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照

	public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择

	public static final int PHOTO_REQUEST_CUT = 3;// 结果

	public static final int NONE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// show, dismiss and isShowing use this dialog, so calling them before onCreate throws
		// NullPointerException.
		this.mLoadingDialog = new LoadingDialog(this);
		mIconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");

		/**
		 * 处理广播消息，收到返回登录的消息时关闭页面
		 */
		mHandler = new Handler(new Handler.Callback() {

			public boolean handleMessage(Message msg) {
				// getInt returns 0 when the key is absent, so messages without a code skip the
				// switch; any exception is caught so that the subclass hook still runs.
				try {

					Bundle data = msg.getData();
					if (data != null) {
						switch (data.getInt("key_pack_code")) {
						case 1002: // 返回登录
							ActivityBase.this.finish();
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The hook also runs after finish() for code 1002, so overrides still see that
				// message.
				return ActivityBase.this.handleMessage(msg);
			}
		});

		/**
		 * 创建广播负责人，用于发送和接收。 无论你是否需要发送或者需要接收广播，都请先执行此函数！
		 */
		mBroadcaster = Broadcaster.registerBroadcast(this, mHandler);

		initUser();
	}

	public void initUser() {
		User loginUser = AppApplication.getInstance().getLoginUser();

		// Stores a clone rather than the application's login object; the copy is null when nobody
		// is logged in.
		mUser = (loginUser != null) ? loginUser.clone(User.class) : null;
	}

	/**
	 * With a saved user, this returns true if the user has logged out or if the login name or
	 * password differs; with none saved, it returns true once anyone is logged in. Example: saved
	 * user "a" and current user "b" gives true, and both null gives false. The current user's name
	 * and password must be non-null, or the equals calls throw.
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

	public Typeface getIconFont() {
		return mIconfont;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// DensityTool is set up once, on the first resume of any screen that extends this class.
		if (!DensityTool.isInit()) {
			DensityTool.init(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Closes the screen if the application is flagged as finished or the login has changed since
	 * initUser ran.
	 */
	public void checkLoginStatus() {
		if (AppApplication.getInstance().isFinish()) {
			finish();
		} else {
			if (isChangeOwnUser()) {
				finish();
			}
		}
	}

	/**
	 * 标题栏：显示标题和返回键，返回键关闭页面
	 */
	public void initBackHeader(String title) {
		// The content view must contain these header ids, or the lookups return null and the calls
		// below throw.
		TextView titleTv = (TextView) findViewById(R.id.sys_header_middle_title);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText(title);
		TextView leftBtn = (TextView) findViewById(R.id.sys_header_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.header_left_icon);
		// The click target is the wrapping layout, not the button, so taps anywhere in that area
		// close the screen.
		findViewById(R.id.sys_header_left_btn_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void show() {
		show("加载中...");
	}

	public void show(String msg) {
		mLoadingDialog.show(msg);
	}

	public boolean isShowing() {
		return mLoadingDialog.isShowing();
	}

	public void dismiss() {
		mLoadingDialog.dismiss();
	}

	/**
	 * Hook for broadcast messages; the default returns false, and subclasses override it to handle
	 * their own codes.
	 */
	protected boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * 设置textview的字体
	 * 
	 * @param id
	 */
	public void setTypeFace(int id) {

		// The view with this id must be a TextView, or the cast throws ClassCastException.
		TextView tv = (TextView) findViewById(id);
		tv.setTypeface(getIconFont());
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
		// Null, empty and whitespace-only messages are silently skipped.
		if (s != null && !"".equals(s.trim())) {
			Toast.makeText(ActivityBase.this, s, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * debug
	 * 
	 * @param s
	 */
	public void toastDebug(String s) {
		// LOG_TYPE comes from AppContants; a null message is shown as the text "null".
		if (LOG_TYPE != LogControl.LogType.NONE) {
			Toast.makeText(ActivityBase.this, s == null ? "null" : s,
					Toast.LENGTH_LONG).show();
		}
	}

	public void alert(String msg) {

		new AlertDialog.Builder(this)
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

	@Override
	public void onDestroy() {
		super.onDestroy();

		/**
		 * 逆注册 广播
		 */
		Broadcaster.unRegisterBroadcast(this, mBroadcaster);
	}

	/**
	 * 选择图片来源dialog
	 * 
	 */
	public void selectItem(final String savePath) {
		// Delegates to the static two-button dialog, not to pickImge, so results arrive with codes
		// PHOTO_REQUEST_TAKEPHOTO or PHOTO_REQUEST_GALLERY.
		showPickImageDialog(ActivityBase.this, savePath);
	}

	public void pickImge(final String filePath) {
		new AlertDialog.Builder(ActivityBase.this)
				.setTitle("获取图片")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The SD card check runs when an item is tapped, before either source is
						// opened.
						if (!SDTool.isSDAvailable()) {
							toast("SD卡不可用!");
						} else {
							switch (which) {
							case 0:
								openCamera(filePath);
								break;

							case 1:
								pickLocalImg();
								break;
							}
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Static so any activity can use it; results return to that activity with request code 1
	 * (camera) or 2 (gallery).
	 */
	public static void showPickImageDialog(Activity activity,
			String path) {
		new AlertDialog.Builder(activity).setTitle("获取图片").setPositiveButton(
				"拍照", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// With EXTRA_OUTPUT set, the camera writes to this file, so the caller
						// reads the photo from path rather than from the result intent.
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(path)));
						activity.startActivityForResult(intent,
								PHOTO_REQUEST_TAKEPHOTO);
					}
				}).setNegativeButton("相册",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								IMAGE_UNSPECIFIED);
						activity.startActivityForResult(intent,
								PHOTO_REQUEST_GALLERY);
					}
				}).show();
	}

	// 在使用startActivityForResult 后接收返回事件：
	public void setPicToView(Intent picdata, View view,
			final String c_path) {

		try {
			// If the result has no extras, nothing is done; otherwise the cropped file path is
			// taken from the Crop output URI.
			Bundle extras = picdata.getExtras();
			if (extras != null) {
				String path = Crop.getOutput(picdata).getPath();
				LogControl.debug("file path = " + path);
				LogControl.debug("file size = "
						+ FileUtils.getFileSize(new File(path)));

				// With a null view the file is only logged: it is neither compressed, saved nor
				// shown.
				if (view != null) {

					// 进行图片压缩
					int sizel = 100;
					// Overwrites the cropped file with the compressed version, so the size checks
					// and decoding below see the compressed file.
					ThumbnailUtil.transImage(path, path, 900, sizel);

					Bitmap bm = BitmapFactory.decodeFile(path);

					if (bm != null) {
						// 保存到目标路径
						float s = FileUtils.getFileSize(new File(path));
						int last = 80;
						// The size is measured after compression. Example: a size of 60 is below
						// 100, so 100 is passed to saveBitmap; a size of 250 keeps 80.
						if (s < 100) {
							last = 100;
						}
						BitmapHelper.saveBitmap(bm, c_path, last);

						LogControl
								.debug("save file size = "
										+ FileUtils.getFileSize(new File(
												c_path)));
						// The view shows the bitmap decoded from the compressed file, not one
						// reloaded from c_path.
						view.setBackgroundDrawable(new BitmapDrawable(bm));
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing Crop output, is only printed; the view and c_path are
			// left unchanged.
			e.printStackTrace();
		}
	}

	public void beginCrop(Uri source,float xy,int w,int h) {
		// The output name is fixed in the cache directory, so each crop overwrites the one before
		// it.
		Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
		Crop crop = new Crop(source);
		crop.setScale(xy);
		crop.withAspect(w, h);
		crop.output(outputUri).start(this);
	}

	/**
	 * Returns the generated path so that the caller can keep it and read the photo when the result
	 * arrives.
	 */
	public String openCamera() {
		String savePath = getImgSavePath();
		openCamera(savePath);
		return savePath;
	}

	public String getImgSavePath() {
		// The file name is the current time in milliseconds plus ".jpg", placed under SDTool's
		// image directory.
		return SDTool.getSDCarImagePath() + System.currentTimeMillis() + ".jpg";
	}

	/**
	 * 选择本地图片
	 */
	public void pickLocalImg() {
		// Results come back with LOCAL_IMAGE_REQUEST_CODE; the picked image URI can be turned into
		// a file path with getRealFilePath.
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intentFromGallery.setType(IMAGE_UNSPECIFIED); // 设置文件类型
		startActivityForResult(intentFromGallery, LOCAL_IMAGE_REQUEST_CODE);
	}

	/**
	 * 拍摄照片
	 * 
	 * @param savePath
	 */
	public void openCamera(final String savePath) {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(savePath)));
		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}

	/**
	 * Returns null for a null URI, the path for URIs with no scheme or a file scheme, and the DATA
	 * column for content URIs; any other scheme also gives null.
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri)
			return null;
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// Only the DATA column of the first row is read; an empty result or a missing column
			// leaves data null, and the cursor is closed in either case.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null,
					null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}
}
