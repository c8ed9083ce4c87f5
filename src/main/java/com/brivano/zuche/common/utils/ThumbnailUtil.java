/*
 * Shrinks images on disk. compress and createImageThumbnail decode through decode, which picks a
 * power-of-two sample size for the given limits; transImage instead scales exactly to a maximum
 * width. Results are written as JPEG through BitmapHelper.saveBitmap.
 */
package com.brivano.zuche.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 缩略图与压缩
 */
public class ThumbnailUtil {

	/** 按宽高上限缩小并存回原文件 */
	public static void compress(String path, float maxWidth, float maxHeight) {
		compress(path, path, maxWidth, maxHeight);
	}

	/** 按宽高上限缩小并存到 to，from 不动；读不出时不写 */
	public static void compress(String from, String to, float maxWidth, float maxHeight) {
		Bitmap bitmap = decode(from, (int) maxWidth, (int) maxHeight);
		if (bitmap != null) {
			// Always saved at JPEG quality 80.
			BitmapHelper.saveBitmap(bitmap, to, 80);
		}
	}

	/** 按宽高上限读出缩略图，读不出为 null */
	public static Bitmap createImageThumbnail(String path, int width, int height) {
		return decode(path, width, height);
	}

	/** 缩到给定宽度以内，按质量存到 to */
	public static void transImage(String from, String to, int width, int quality) {
		Bitmap bitmap = BitmapFactory.decodeFile(from);
		if (bitmap == null) {
			return;
		}
		if (bitmap.getWidth() > width) {
			// Height keeps the aspect ratio: 2000x1500 at width 1000 gives 1500*1000/2000 = 750;
			// multiplying before dividing avoids integer loss.
			bitmap = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
		}
		BitmapHelper.saveBitmap(bitmap, to, quality);
	}

	private static Bitmap decode(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while halving once more would still reach a limit: 4000x3000 with
		// limits 1000x1000 goes 1, 2, 4 and stops (4000/8 = 500), decoding at 1000x750.
		while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
