// Stand-in for the Alipay and WeChat payment SDKs: no payment service can be reached here, so
// every payment answers unpaid. Only a test's own call to setPaidForTests makes it answer paid.
package billing;

import android.os.Handler;
import android.os.Looper;

public class PayClient {

	public interface Callback {
		void onResult(boolean paid, String message);
	}

	private static boolean paidForTests;

	public static void setPaidForTests(boolean paid) {
		paidForTests = paid;
	}

	/** Asks the payment channel to pay an order; the answer comes on the main thread. */
	public static void pay(int payType, String orderId, String sum, final Callback callback) {
		final boolean paid = paidForTests;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(paid, paid ? "支付成功" : "支付未完成");
			}
		});
	}
}
