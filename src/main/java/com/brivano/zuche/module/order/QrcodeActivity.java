/*
 * Shows an order's pick-up/return code both as text and as a square QR image two thirds of the
 * screen wide. The order comes in as a serializable extra under "key_data", which startActivity
 * puts there, so other screens should open this one through that method. If encoding throws, the
 * text code is still shown and a toast reports the failure.
 */
package com.brivano.zuche.module.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.DensityTool;
import com.brivano.zuche.model.Order;
import com.brivano.zuche.module.ActivityBase;

/**
 * 订单的取/还车二维码：二维码内容是订单的取还车代码 car_code，车主扫码或输入它
 */
public class QrcodeActivity extends ActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode);
		Order order = (Order) getIntent().getExtras().getSerializable("key_data");

		initBackHeader("取/还车二维码");

		((TextView) findViewById(R.id.code)).setText(order.getCar_code());
		try {
			// Integer arithmetic: a 1080 px wide screen gives 1080 * 2 / 3 = 720, so the image is
			// 720x720.
			int size = DensityTool.getScreenWidth(this) * 2 / 3;
			((ImageView) findViewById(R.id.img)).setImageBitmap(encode(order.getCar_code(), size));
		} catch (Exception e) {
			e.printStackTrace();
			toast("二维码生成失败");
		}
	}

	/** 文本编码为二维码图片 */
	public static Bitmap encode(String text, int size) throws Exception {
		// Asking for a size-by-size matrix lets the writer scale the modules and margin to that
		// size, so the loop below reads exactly size * size cells.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// Row-major layout: cell (x, y) lands at index y * size + x, with set cells black
				// and the rest white.
				pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
	}

	public static void startActivity(Context context, Order order) {
		Intent intent = new Intent(context, QrcodeActivity.class);
		intent.putExtra("key_data", order);
		context.startActivity(intent);
	}
}
