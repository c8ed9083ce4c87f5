/*
 * onCreate reads the source, aspect, scale and output Uri from the launching Intent, loads the
 * bitmap and passes it with the aspect to CropImageView. onSaveClicked cuts the view's crop
 * rectangle out of mBitmap on the main thread, writes it on a background thread and posts the
 * result back through mHandler. openInput and openOutput handle both plain file paths and content
 * Uris, and every stream is closed through closeQuietly.
 */
package com.brivano.zuche.common.view.crop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.brivano.zuche.R;
import com.brivano.zuche.common.LoadingDialog;

/**
 * 裁剪界面，由 {@link Crop#start(Activity)} 打开。
 * <p>
 * 读入 Intent 的 data（file:// 或 content://，最长边超过 2048 时按 2 的倍数缩小，按 EXIF 转正），
 * 显示按比例和 scale 定好大小的裁剪框，可拖动。"完成" 把框内的图按原像素写成 JPEG 到
 * MediaStore.EXTRA_OUTPUT 给出的 Uri，返回 RESULT_OK，结果 Intent 的 EXTRA_OUTPUT 为该 Uri；
 * "取消" 或返回键为 RESULT_CANCELED。图片读不出时提示后以 RESULT_CANCELED 结束。
 */
public class CropImageActivity extends Activity {

	/**
	 * Longest side allowed after decoding; larger images are sampled down.
	 */
	private static final int MAX_SIZE = 2048;
	private static final int JPEG_QUALITY = 90;

	/**
	 * Bound to the main looper so the save thread can finish the activity on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private CropImageView mImageView;
	private Bitmap mBitmap;
	private Uri mSaveUri;
	/**
	 * Blocks a second save while the first is still writing.
	 */
	private boolean mSaving = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop__activity_crop);
		mImageView = (CropImageView) findViewById(R.id.crop_image);

		findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.btn_done).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveClicked();
			}
		});

		Intent intent = getIntent();
		Uri source = intent.getData();
		int aspectX = intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0);
		int aspectY = intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 0);
		// Without a scale extra the frame is the largest that fits the aspect.
		float scale = intent.getFloatExtra(Crop.EXTRA_SCALE, 1f);
		mSaveUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (mSaveUri == null) {
			// Without an output extra the result goes to a file named cropped in the app cache
			// directory.
			mSaveUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
		}

		mBitmap = source != null ? loadBitmap(source) : null;
		// Covers both a missing data Uri and an image that could not be read.
		if (mBitmap == null) {
			Toast.makeText(this, R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		mImageView.setImageBitmap(mBitmap);
		mImageView.setCropAspect(aspectX, aspectY, scale);
	}

	/** 裁出框内的图，在后台写文件，写完回到主线程返回结果 */
	private void onSaveClicked() {
		if (mSaving || mBitmap == null) {
			return;
		}
		mSaving = true;
		Rect r = mImageView.getCropRect();
		final Bitmap cropped;
		try {
			// The rectangle is used as pixel coordinates in mBitmap; if it falls outside,
			// createBitmap throws and the flag is reset so the user can try again.
			cropped = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
		} catch (RuntimeException e) {
			e.printStackTrace();
			mSaving = false;
			return;
		}

		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show(getString(R.string.crop__saving));
		// Copied to a final local so the background thread uses this Uri even if the field
		// changes.
		final Uri saveUri = mSaveUri;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = saveBitmap(cropped, saveUri);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// dismiss can throw once the activity window is gone; the result is still
						// set.
						try {
							dialog.dismiss();
						} catch (RuntimeException e) {
							// 界面已关闭
						}
						if (ok) {
							Intent result = new Intent();
							result.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
							setResult(RESULT_OK, result);
						} else {
							setResult(RESULT_CANCELED);
						}
						// The activity finishes whether or not the write succeeded.
						finish();
					}
				});
			}
		}).start();
	}

	private boolean saveBitmap(Bitmap bitmap, Uri uri) {
		OutputStream out = null;
		try {
			out = openOutput(uri);
			// A content provider may return no stream; that counts as a failed save.
			if (out == null) {
				return false;
			}
			return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	/** 读图：先只读尺寸定下缩小倍数，再解码，最后按 EXIF 方向转正；失败返回 null */
	private Bitmap loadBitmap(Uri uri) {
		InputStream in = null;
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			in = openInput(uri);
			// Reads only the size; the stream is closed and reopened because decoding consumed it.
			BitmapFactory.decodeStream(in, null, bounds);
			closeQuietly(in);
			in = null;
			// Zero or negative size means the data is not a decodable image.
			if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
				return null;
			}
			int sampleSize = 1;
			// Doubles until both sides fit: 5000x3000 goes 1, 2, 4 and decodes at 1250x750.
			while (bounds.outWidth / sampleSize > MAX_SIZE || bounds.outHeight / sampleSize > MAX_SIZE) {
				sampleSize *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			in = openInput(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			closeQuietly(in);
			in = null;
			if (bitmap == null) {
				return null;
			}
			// Opens the source a third time to read EXIF.
			int rotation = readRotation(uri);
			if (rotation != 0) {
				Matrix m = new Matrix();
				m.postRotate(rotation);
				// For 90 or 270 degrees the width and height swap.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			}
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/** 照片的 EXIF 方向（度），读不到为 0 */
	private int readRotation(Uri uri) {
		InputStream in = null;
		try {
			in = openInput(uri);
			// Any failure here, including sources with no EXIF data, yields 0; mirrored
			// orientations also fall to 0.
			ExifInterface exif = new ExifInterface(in);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		} finally {
			closeQuietly(in);
		}
	}

	private InputStream openInput(Uri uri) throws IOException {
		// A Uri without a scheme is treated as a plain file path.
		if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
			return new FileInputStream(uri.getPath());
		}
		return getContentResolver().openInputStream(uri);
	}

	private OutputStream openOutput(Uri uri) throws IOException {
		if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
			File file = new File(uri.getPath());
			File dir = file.getParentFile();
			// Creates missing parent directories so the output file can be opened.
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			return new FileOutputStream(file);
		}
		return getContentResolver().openOutputStream(uri);
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				// Close errors are ignored so they cannot replace the result being returned.
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
