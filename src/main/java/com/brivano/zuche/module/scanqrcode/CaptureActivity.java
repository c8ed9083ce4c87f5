/*
 * Scans a renter's pick-up/return QR code from a photo. openCamera from the base class is called
 * on create and on each button press, and the returned file path is kept in mPhotoPath. When the
 * camera comes back OK, onActivityResult decodes that file, reads the QR text, shows the photo and
 * the code, and submits the code with status "3" through ApiUser.UserScan2Code. The 10033 reply is
 * shown in the tip and as a toast.
 */
package com.brivano.zuche.module.scanqrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.brivano.zuche.R;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.service.netapi.ApiUser;
import com.brivano.zuche.service.netapi.utils.NetResultData;

/**
 * 扫租客的取/还车二维码：拍照，从照片中解出取还车代码，按扫码确认（car_status 3）提交
 */
public class CaptureActivity extends ActivityBase {

	private String mPhotoPath;

	private TextView mTip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		initBackHeader("扫一扫");
		mTip = (TextView) findViewById(R.id.tip);
		findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The path is replaced on every shot, so onActivityResult always reads the latest
				// photo.
				mPhotoPath = openCamera();
			}
		});
		mPhotoPath = openCamera();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled shots and other request codes leave the tip unchanged.
		if (requestCode != CAMERA_REQUEST_CODE || resultCode != RESULT_OK) {
			return;
		}
		// decodeFile returns null for a missing or unreadable file, which is then handled like a
		// photo with no code.
		Bitmap bitmap = BitmapFactory.decodeFile(mPhotoPath);
		String code = bitmap == null ? null : decode(bitmap);
		if (code == null) {
			mTip.setText("未识别到二维码，请重新扫描");
			return;
		}
		((ImageView) findViewById(R.id.result_image)).setImageBitmap(bitmap);
		mTip.setText("取还车代码：" + code);
		show();
		ApiUser.UserScan2Code("3", code);
	}

	/** 从图片中解出二维码文本，解不出为 null */
	public static String decode(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		// Fills ARGB ints row by row with stride w, the layout that RGBLuminanceSource takes.
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		try {
			return new QRCodeReader().decode(image).getText();
		} catch (Exception e) {
			// 定位图形找偏时（整张图只有二维码，如截图），按纯二维码再读一次
			try {
				return new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE))
						.getText();
			} catch (Exception pureFailed) {
				// Both attempts failed; the caller shows the retry tip.
				return null;
			}
		}
	}

	@Override
	protected boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		NetResultData data = bundle == null ? null : (NetResultData) bundle.get("key_data");
		if (data != null && data.getPackId() == 10033) {
			dismiss();
			// The same text goes to both the tip and the toast, with the reply's local message on
			// failure.
			String text = data.getRes() == 1 ? "扫码成功，订单已更新" : "操作失败：" + data.getLocalMessage();
			mTip.setText(text);
			toast(text);
		}
		return false;
	}
}
