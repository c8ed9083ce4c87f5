/*
 * Shows the rental period and total of a ConOrder passed as "key_data" and lets the user pick
 * Alipay or WeChat. Pay then submits the order with the chosen type through ApiCar.CarOrderSubmit.
 * The reply arrives later in handleMessage as pack 10029. On success the returned order_id is
 * stored on the same ConOrder and passed, with the type and the total, to PayClient.pay. Its
 * callback clears the progress, shows the message and closes the screen only when payment went
 * through. payType is the state shared by the switch listeners, the submit and the payment step.
 */
package com.brivano.zuche.module.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivano.zuche.R;
import com.brivano.zuche.model.contants.PayType;
import com.brivano.zuche.model.net.ConOrder;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.service.netapi.ApiCar;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import billing.PayClient;

/**
 * 订单支付：显示金额与租期，选择支付宝或微信，提交订单后交给支付渠道
 */
public class OrderPayActivity extends ActivityBase {

	private ConOrder con;

	/**
	 * Defaults to Alipay; setPayType at the end of onCreate paints the switches to match.
	 */
	private int payType = PayType.ZFB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_pay);
		con = (ConOrder) getIntent().getExtras().getSerializable("key_data");

		initBackHeader("订单支付");

		((TextView) findViewById(R.id.product_subject)).setText(con.getGet_car_dt() + " 至 " + con.getBack_car_dt()
				+ "，共" + con.getHire_days() + "天");
		((TextView) findViewById(R.id.product_price)).setText("¥" + con.getTotal_fee());

		findViewById(R.id.zfb_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPayType(PayType.ZFB);
			}
		});
		findViewById(R.id.wx_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPayType(PayType.WX);
			}
		});
		findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type is copied onto the order at click time, so the submission carries the
				// latest choice.
				con.setPay_type(payType);
				show(getString(R.string.paying));
				ApiCar.CarOrderSubmit(con);
			}
		});
		// Draws the initial switch state, because the listeners only repaint after a tap.
		setPayType(payType);
	}

	private void setPayType(int type) {
		payType = type;
		findViewById(R.id.zfb_switch).setBackgroundResource(type == PayType.ZFB ? R.drawable.switch_pressed : R.drawable.switch_normal);
		findViewById(R.id.wx_switch).setBackgroundResource(type == PayType.WX ? R.drawable.switch_pressed : R.drawable.switch_normal);
	}

	@Override
	protected boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		NetResultData data = bundle == null ? null : (NetResultData) bundle.get("key_data");
		// Replies for other requests, or messages with no reply, return false without touching
		// this screen.
		if (data == null || data.getPackId() != 10029) {
			return false;
		}
		if (data.getRes() != 1) {
			dismiss();
			toast("提交订单失败：" + data.getLocalMessage());
			return false;
		}
		// The reply's data is JSON text; only order_id is read from it, and the payment uses
		// whichever payType is selected when the reply arrives.
		JSONObject order = JSON.parseObject(data.getData());
		con.setOrder_id(order.getString("order_id"));
		PayClient.pay(payType, con.getOrder_id(), con.getTotal_fee(), new PayClient.Callback() {
			@Override
			public void onResult(boolean paid, String message) {
				dismiss();
				((TextView) findViewById(R.id.tip)).setText(message);
				// An unpaid result leaves the screen open with the channel's message in the tip.
				toast(paid ? "支付成功" : "订单已提交，尚未支付");
				if (paid) {
					finish();
				}
			}
		});
		return false;
	}

	public static void startActivity(Context context, ConOrder con) {
		Intent intent = new Intent(context, OrderPayActivity.class);
		intent.putExtra("key_data", con);
		context.startActivity(intent);
	}
}
