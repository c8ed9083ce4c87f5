/*
 * Checks that the QR-code screen shows the order's pick-up and return code as text, and also as an
 * image that ZXing decodes back to the same code. The screen is built from the intent that
 * QrcodeActivity.startActivity records on a bare Activity.
 */
package com.brivano.zuche.module.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivano.zuche.R;
import com.brivano.zuche.model.Order;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;

public class QrcodeActivityTest extends OrderTestBase {

	@Test
	public void theOrdersQrCodeHoldsItsPickUpAndReturnCode() throws Exception {
		loginAs("13800000001");
		Order order = book(1, 1);
		Activity detail = Robolectric.setupActivity(Activity.class);
		QrcodeActivity.startActivity(detail, order);
		// Robolectric records started intents instead of launching them. The screen is built from
		// that recorded intent so it gets the real extras.
		QrcodeActivity screen = Robolectric.buildActivity(QrcodeActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();

		assertEquals(order.getCar_code(), ((TextView) screen.findViewById(R.id.code)).getText().toString());
		Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img)).getDrawable()).getBitmap();
		// The bitmap's ARGB pixels are copied row by row into one array, with the stride equal to
		// the width, which is the layout RGBLuminanceSource expects.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
		// HybridBinarizer turns the luminance into black and white before QRCodeReader decodes it.
		// An unreadable image throws and fails the test.
		assertEquals(order.getCar_code(), new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}
}
