package com.brivano.zuche.common.view.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 裁剪图片的入口：new Crop(源图) 设好比例、缩放和输出位置后 start，打开 {@link CropImageActivity}。
 * 结果以 {@link #REQUEST_CROP} 回到 onActivityResult；成功时 resultCode 为 RESULT_OK，
 * {@link #getOutput(Intent)} 给出写好的 JPEG 的 Uri。
 */
public class Crop {

	public static final int REQUEST_CROP = 6709;

	static final String EXTRA_ASPECT_X = "aspect_x";
	static final String EXTRA_ASPECT_Y = "aspect_y";
	static final String EXTRA_SCALE = "scale";

	private final Intent cropIntent;

	/** @param source 要裁剪的图片，file:// 或 content:// */
	public Crop(Uri source) {
		cropIntent = new Intent();
		cropIntent.setData(source);
	}

	/**
	 * 裁剪框的大小：按比例能放进图片的最大框乘以 scale（0～1），例如 0.8 为最大框的八成。
	 */
	public Crop setScale(float scale) {
		cropIntent.putExtra(EXTRA_SCALE, scale);
		return this;
	}

	/** 裁剪框的宽高比，例如 1,1 为正方形，180,100 为横向 */
	public Crop withAspect(int x, int y) {
		cropIntent.putExtra(EXTRA_ASPECT_X, x);
		cropIntent.putExtra(EXTRA_ASPECT_Y, y);
		return this;
	}

	/** 裁剪结果写到这里（JPEG） */
	public Crop output(Uri output) {
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return this;
	}

	/** 打开裁剪界面，结果以 REQUEST_CROP 回到 activity */
	public void start(Activity activity) {
		Intent intent = new Intent(cropIntent);
		intent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	/** 裁剪结果的 Uri；不是裁剪的结果时为 null */
	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}
}
