/*
 * Withdrawal screen. On open it shows progress and requests the balance, which arrives as pack
 * 10035; handleMessage stores it in balance and displays it. submit checks the entered amount
 * against that stored balance before sending the cash request (pack 10036) with the chosen
 * channel. A successful request closes the screen.
 */
package com.brivano.zuche.module.pay;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.model.CzInfo;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.service.netapi.ApiUser;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import java.math.BigDecimal;

/**
 * 提现：显示余额，输入金额并选择到账方式（1 银行卡 2 支付宝 3 微信）
 */
public class TiXiangActivity extends ActivityBase {

	private BigDecimal balance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tx);

		initBackHeader("提现");

		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		show();
		ApiUser.OrgGetIndexData();
	}

	public void submit() {
		String cash = ((EditText) findViewById(R.id.tx_price_et)).getText().toString().trim();
		if (StringUtils.isEmpty(cash)) {
			toast("请输入提现金额");
			return;
		}
		BigDecimal amount;
		try {
			amount = new BigDecimal(cash);
		} catch (NumberFormatException e) {
			// Unparseable text becomes zero, so the next check rejects it with the same message as
			// a zero or negative amount.
			amount = BigDecimal.ZERO;
		}
		if (amount.signum() <= 0) {
			toast("提现金额必须大于0");
			return;
		}
		// Until a successful 10035 reply arrives, balance is null and every amount is refused.
		// With a balance of 100.00, "100.5" is refused and "100" passes, because compareTo ignores
		// scale.
		if (balance == null || amount.compareTo(balance) > 0) {
			toast("提现金额不能超过余额");
			return;
		}
		int checked = ((RadioGroup) findViewById(R.id.radioGroup)).getCheckedRadioButtonId();
		// btn2 gives 2 and btn3 gives 3; anything else, including no selection (-1), falls back to
		// 1, the bank card.
		int payType = checked == R.id.btn2 ? 2 : checked == R.id.btn3 ? 3 : 1;
		show();
		// Sends the trimmed text as typed, not the parsed BigDecimal.
		ApiUser.OrgGetCashSubmit(payType, cash);
	}

	@Override
	protected boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		NetResultData data = bundle == null ? null : (NetResultData) bundle.get("key_data");
		if (data == null) {
			return false;
		}
		switch (data.getPackId()) {
		case 10035:
			dismiss();
			if (data.getRes() == 1) {
				CzInfo info = (CzInfo) data.getDataInfo();
				balance = new BigDecimal(info.getBalance());
				((TextView) findViewById(R.id.tx_price)).setText("¥" + info.getBalance());
			}
			break;
		case 10036:
			dismiss();
			if (data.getRes() == 1) {
				toast("提现申请已提交");
				finish();
			} else {
				toast("提现失败：" + data.getLocalMessage());
			}
			break;
		}
		return false;
	}
}
