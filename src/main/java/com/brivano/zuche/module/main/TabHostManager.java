/*
 * Runs the main screen: a TabHost with four tabs whose content views are already in the layout,
 * plus a custom tab bar whose clicks go through myClick to switchFragment, which repaints the bar
 * and selects the tab by tag. The live activity is kept in a static field that getInstance exposes
 * to other code. It also handles the user-icon flow: showPickUserIconDialog starts a camera or
 * gallery activity, onActivityResult passes the image to beginCrop, and the crop result returns
 * through onActivityResult to setPicToView. setPicToView compresses the image, saves it to
 * iconPath and broadcasts that path.
 */
package com.brivano.zuche.module.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivano.zuche.AppApplication;
import com.brivano.zuche.R;
import com.brivano.zuche.common.AppContants;
import com.brivano.zuche.common.utils.BitmapHelper;
import com.brivano.zuche.common.utils.FileUtils;
import com.brivano.zuche.common.utils.SDTool;
import com.brivano.zuche.common.utils.ThumbnailUtil;
import com.brivano.zuche.common.view.crop.Crop;
import com.brivano.zuche.service.Broadcaster;
import com.brivano.zuche.service.netapi.ApiCommon;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import java.io.File;

public class TabHostManager extends FragmentActivity implements AppContants {

	/**
	 * Static handle to the live activity, assigned in onCreate and cleared in onDestroy, so
	 * getInstance returns null before creation and after teardown.
	 */
	private static TabHostManager mTabHostManager;
	/**
	 * Tags in tab bar order: index i pairs with tab_{i+1}, main_{i+1}_icon and main_{i+1}_text,
	 * and frag_i, and switchFragment matches against these with equals.
	 */
	public static String[] TabSpecTag = { "tagId1", "tagId2",
			"tagId3", "tagId4" };

	private TabHost mTabHost;

	public static TabHostManager getInstance() {
		return mTabHostManager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_main);
		AppApplication.getInstance().finish(false);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// A TabHost looked up by id needs setup() before any addTab call.
		mTabHost.setup();
		// Tabs are added in TabSpecTag order, so tag index 0 is the first tab.
		mTabHost.addTab(mTabHost.newTabSpec(TabSpecTag[0])
				.setIndicator("label1").setContent(R.id.frag_0));
		mTabHost.addTab(mTabHost.newTabSpec(TabSpecTag[1])
				.setIndicator("label2").setContent(R.id.frag_1));
		mTabHost.addTab(mTabHost.newTabSpec(TabSpecTag[2])
				.setIndicator("label3").setContent(R.id.frag_2));
		mTabHost.addTab(mTabHost.newTabSpec(TabSpecTag[3])
				.setIndicator("label4").setContent(R.id.frag_3));
		mTabHost.setOnTabChangedListener(mOnTabChangeListener);
		// Must be set before switchFragment below, which reaches mTabHost through getInstance();
		// onDestroy clears it again if it still holds this activity.
		mTabHostManager = this;
		initView();

		// Starting on the first tab makes the bar colours and the visible tab agree from the
		// start.
		switchFragment(TabSpecTag[0]);
		
		ApiCommon.IndexGetAreaList();
	}

	private void initView() {
		initTab(R.id.main_1_icon, R.id.main_1_text);
		initTab(R.id.main_2_icon, R.id.main_2_text);
		initTab(R.id.main_3_icon, R.id.main_3_text);
		initTab(R.id.main_4_icon, R.id.main_4_text);
	}

	private void initTab(int id1, int id2) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The identity check means that if a newer instance was created before this one is
		// destroyed, the newer instance keeps its handle.
		if (mTabHostManager == this)
			mTabHostManager = null;
		super.onDestroy();
	}

	private TabHost.OnTabChangeListener mOnTabChangeListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {

		}

	};

	/**
	 * Each of the four bar items maps to its tag by view id. Any other id falls through the switch
	 * and does nothing.
	 */
	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.tab_1:
			switchFragment(TabSpecTag[0]);
			break;
		case R.id.tab_2:
			switchFragment(TabSpecTag[1]);
			break;
		case R.id.tab_3:
			switchFragment(TabSpecTag[2]);
			break;
		case R.id.tab_4:
			switchFragment(TabSpecTag[3]);
			break;
		}
	}

	/**
	 * Repaints all four bar items: the item whose tag equals tag gets the pressed icon, text
	 * colour and background, and the other three get the normal ones. For example, "tagId3"
	 * highlights only item 3, and a tag matching none of them leaves every item normal. A null tag
	 * throws on the first equals.
	 */
	public void switchFragment(String tag) {
		int colorText_n = getResources().getColor(R.color.main_tab_text_normal);
		int colorText_p = getResources()
				.getColor(R.color.main_tab_text_pressed);
		int colorBg_n = getResources().getColor(R.color.main_tab_item_bg_normal);
		int colorBg_p = getResources()
				.getColor(R.color.main_tab_item_bg_pressed);

		((ImageView) findViewById(R.id.main_1_icon))
				.setBackgroundResource(tag.equals(TabSpecTag[0]) ? R.drawable.tab_1_pressed
						: R.drawable.tab_1_normal);
		((TextView) findViewById(R.id.main_1_text)).setTextColor(tag
				.equals(TabSpecTag[0]) ? colorText_p : colorText_n);
		findViewById(R.id.tab_1).setBackgroundColor(
				tag.equals(TabSpecTag[0]) ? colorBg_p : colorBg_n);

		((ImageView) findViewById(R.id.main_2_icon))
				.setBackgroundResource(tag.equals(TabSpecTag[1]) ? R.drawable.tab_2_pressed
						: R.drawable.tab_2_normal);
		((TextView) findViewById(R.id.main_2_text)).setTextColor(tag
				.equals(TabSpecTag[1]) ? colorText_p : colorText_n);
		findViewById(R.id.tab_2).setBackgroundColor(
				tag.equals(TabSpecTag[1]) ? colorBg_p : colorBg_n);

		((ImageView) findViewById(R.id.main_3_icon))
				.setBackgroundResource(tag.equals(TabSpecTag[2]) ? R.drawable.tab_3_pressed
						: R.drawable.tab_3_normal);
		((TextView) findViewById(R.id.main_3_text)).setTextColor(tag
				.equals(TabSpecTag[2]) ? colorText_p : colorText_n);
		findViewById(R.id.tab_3).setBackgroundColor(
				tag.equals(TabSpecTag[2]) ? colorBg_p : colorBg_n);

		((ImageView) findViewById(R.id.main_4_icon))
				.setBackgroundResource(tag.equals(TabSpecTag[3]) ? R.drawable.tab_4_pressed
						: R.drawable.tab_4_normal);
		((TextView) findViewById(R.id.main_4_text)).setTextColor(tag
				.equals(TabSpecTag[3]) ? colorText_p : colorText_n);
		findViewById(R.id.tab_4).setBackgroundColor(
				tag.equals(TabSpecTag[3]) ? colorBg_p : colorBg_n);

		// The tab switch is applied to whichever activity the static handle holds, which is this
		// one while it is the live instance.
		TabHostManager instance = TabHostManager.getInstance();
		instance.mTabHost.setCurrentTabByTag(tag);
	}

	@Override
	public void onBackPressed() {
		// Back does not call super, so this activity closes only through the dialog's positive
		// button.
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.sys_dlg_exit_title))
				.setMessage(
						getResources().getString(R.string.sys_dlg_exit_message))
				.setPositiveButton(getResources().getString(R.string.sys_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Passes true to the application's finish, where onCreate passed
								// false, and then closes this activity itself.
								AppApplication.getInstance().finish(true);
								finish();
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.sys_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Request codes. They are used as case labels next to Crop.REQUEST_CROP in onActivityResult,
	 * so all of them must be distinct.
	 */
	public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	public static final int PHOTO_REQUEST_CUT = 3;// 结果

	/**
	 * Computed once when the class loads. The camera writes to this path and the cropped result is
	 * saved here, so each new icon overwrites the previous one.
	 */
	public static String iconPath = SDTool.getAppRootDirectory()
			+ "/user_icon.png";

	/**
	 * Static so any activity can show the picker. Results go to the given activity's
	 * onActivityResult, which is this class's only when context is a TabHostManager.
	 */
	public static void showPickUserIconDialog(final Activity context) {
		new AlertDialog.Builder(context).setTitle("头像设置")
				.setPositiveButton("拍照", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes the full image to iconPath and returns no data, which
						// is why the camera case in onActivityResult rebuilds the Uri from
						// iconPath.
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(iconPath)));
						context.startActivityForResult(intent,
								PHOTO_REQUEST_TAKEPHOTO);
					}
				}).setNegativeButton("相册", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The picker's result intent carries the chosen image's Uri as its data,
						// which the gallery case passes to beginCrop.
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						context.startActivityForResult(intent,
								PHOTO_REQUEST_GALLERY);
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Branches on requestCode; only the camera's case looks at resultCode, since the camera
		// answers without data and a cancelled one leaves iconPath as it was.
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			Uri takePhotoUri = Uri.fromFile(new File(iconPath));
			if (resultCode == RESULT_OK)
				beginCrop(takePhotoUri);
			break;
		case PHOTO_REQUEST_GALLERY:
			if (data != null)
				beginCrop(data.getData());
			break;
		// Results from startPhotoZoom take the same path as results from the crop library.
		case PHOTO_REQUEST_CUT:
			if (data != null)
				setPicToView(data, iconPath);
			break;
		case Crop.REQUEST_CROP:
			if (data != null)
				setPicToView(data, iconPath);
			break;
		}

		// Super runs last so the base FragmentActivity can still dispatch results to its
		// fragments.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts the system crop action with a 1:1 aspect ratio and a size by size output, and asks
	 * for the bitmap back in the result extras; the result arrives under PHOTO_REQUEST_CUT.
	 */
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * Any exception is printed and swallowed, and the method returns without saving or
	 * broadcasting when the intent has no extras or the file can't be decoded.
	 */
	public void setPicToView(Intent picdata, String savePath) {

		try {
			Bundle extras = picdata.getExtras();
			// The path of Crop.getOutput's Uri is used directly as a file path, and
			// ThumbnailUtil.compress is called on it with 480 and 800 before the file is decoded.
			if (extras != null) {

				Uri uri = Crop.getOutput(picdata);
				final String thumbImagePath = uri.getPath();
				ThumbnailUtil.compress(thumbImagePath, 480f, 800f);
				Bitmap bm = BitmapFactory.decodeFile(thumbImagePath);

				if (bm == null) {
					return;
				}

				int quality = 80;
				float fileSize = FileUtils.getFileSize(new File(thumbImagePath));
				// Picks the save quality from the size FileUtils reports: for example, 60 gives
				// quality 100 and 250 gives 80.
				if (fileSize < 100)
					quality = 100;

				BitmapHelper.saveBitmap(bm, savePath, quality);

				// Listeners receive the saved path through Broadcaster, tagged with pack id 10040.
				NetResultData data = new NetResultData();
				data.setData(savePath);
				data.setPackId(10040);
				Broadcaster.onSendData(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Output always goes to one file named cropped in the cache directory, so each crop replaces
	 * the last. onActivityResult expects the result under Crop.REQUEST_CROP.
	 */
	private void beginCrop(Uri source) {
		Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
		Crop crop = new Crop(source);
		crop.setScale(0.8f);
		crop.withAspect(1, 1);
		crop.output(outputUri).start(this);
	}

}
