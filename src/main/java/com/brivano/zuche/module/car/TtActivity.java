/*
 * Collects a team car-rental request made of six required contact and delivery fields plus a
 * variable list of car rows, each holding three text fields. Submitting checks the fields, builds
 * a ConTt from them and the filled rows, and sends it through ApiCommon.CarTeamRent. The reply
 * comes back in handleMessage, which closes the screen on success.
 */
package com.brivano.zuche.module.car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.LogControl;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.model.net.ConTt;
import com.brivano.zuche.model.net.ConTtItem;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.service.netapi.ApiCommon;
import com.brivano.zuche.service.netapi.utils.NetResultData;

import java.util.ArrayList;

public class TtActivity extends ActivityBase {

	// --------------- 当前页面的控件 --------------

	/**
	 * 租车单位
	 */
	EditText dwEt;

	/**
	 * 联系人
	 */
	EditText nameEt;

	/**
	 * 联系方式
	 */
	EditText telEt;

	/**
	 * 送车地点
	 */
	EditText addrEt;

	/**
	 * 送车时间
	 */
	EditText timeEt;

	/**
	 * 用途
	 */
	EditText yqEt;

	/**
	 * 内容列表
	 */
	LinearLayout content;

	/**
	 * 滑动群组
	 */
	ScrollView mScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt);
		WindowManager m = this.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// The window spans the full display width and the display height minus 80 pixels.
		p.width = d.getWidth(); // 宽度设置为全屏
		p.height = d.getHeight() - 80; // 高度设置为屏幕高度减80
		getWindow().setAttributes(p); // 设置生效
		initView();
	}

	public void initView() {
		dwEt = (EditText) findViewById(R.id.dw);
		nameEt = (EditText) findViewById(R.id.name);
		telEt = (EditText) findViewById(R.id.tel);
		addrEt = (EditText) findViewById(R.id.addr);
		timeEt = (EditText) findViewById(R.id.time);
		yqEt = (EditText) findViewById(R.id.yq);
		content = (LinearLayout) findViewById(R.id.content);

		// The form starts with one car row.
		addNewRow();
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConTt out = new ConTt();
				String dw = dwEt.getText().toString().trim();
				// Fields are checked in on-screen order, and the first empty one stops submission
				// with a toast naming it. Values are trimmed, so whitespace-only input counts as
				// empty.
				if (StringUtils.isEmpty(dw)) {
					toast("请输入租车单位");
					return;
				}
				out.setOrg_name(dw);

				String name = nameEt.getText().toString().trim();
				if (StringUtils.isEmpty(name)) {
					toast("请输入联系人");
					return;
				}
				out.setLink_name(name);

				String tel = telEt.getText().toString().trim();
				if (StringUtils.isEmpty(tel)) {
					toast("请输入联系方式");
					return;
				}
				out.setTel(tel);

				String addr = addrEt.getText().toString().trim();
				if (StringUtils.isEmpty(addr)) {
					toast("请输入送车地点");
					return;
				}
				out.setAddress(addr);

				String time = timeEt.getText().toString().trim();
				if (StringUtils.isEmpty(time)) {
					toast("请输入送车时间");
					return;
				}
				out.setUse_dt(time);

				String yq = yqEt.getText().toString().trim();
				if (StringUtils.isEmpty(yq)) {
					toast("请输入车辆用途");
					return;
				}
				out.setCar_use(yq);

				ArrayList<ConTtItem> item = new ArrayList<ConTtItem>();

				// 解析车行数据
				for (int i = 0; i < content.getChildCount(); i++) {
					View view = content.getChildAt(i);
					String cx = ((EditText) view.findViewById(R.id.text1)).getText().toString().trim();
					String num = ((EditText) view.findViewById(R.id.text2)).getText().toString().trim();
					String ys = ((EditText) view.findViewById(R.id.text3)).getText().toString().trim();

					// A row is skipped only when all three fields are empty. A partly filled row
					// is sent with its blank fields as empty strings, and the count and amount
					// stay as the entered text.
					if (StringUtils.isEmpty(cx) && StringUtils.isEmpty(num) && StringUtils.isEmpty(ys)) {
						continue;
					}

					ConTtItem ci = new ConTtItem();

					ci.setBsm_txt(cx);
					ci.setCount(num);
					ci.setMoney(ys);
					item.add(ci);
				}
				out.setCars(item);
				// The progress dialog stays open until handleMessage dismisses it.
				show("提交中...");
				ApiCommon.CarTeamRent(out);
			}
		});
	}

	/**
	 * Each new row is appended to the end of content, and its remove and add buttons act on that
	 * row. updateFormView runs after every addition and removal.
	 */
	public void addNewRow() {
		final View view = LayoutInflater.from(this).inflate(R.layout.tt_item, null);
		content.addView(view);

		view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content.removeView(view);
				updateFormView();
			}
		});

		view.findViewById(R.id.plus).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addNewRow();
			}
		});

		updateFormView();
	}

	/**
	 * 首行隐藏删除按钮，只有末行显示添加按钮
	 */
	public void updateFormView() {

		// Example with three rows: row 0 shows neither button, row 1 shows only remove, and row 2
		// shows remove and add. Because the first row never shows remove, at least one row always
		// remains.
		int len = content.getChildCount();

		LogControl.debug("len = " + len);
		for (int i = 0; i < len; i++) {
			View cView = content.getChildAt(i);
			if (i == 0) {
				cView.findViewById(R.id.close).setVisibility(View.GONE);
			} else {
				cView.findViewById(R.id.close).setVisibility(View.VISIBLE);
			}

			if (i == len - 1) {
				cView.findViewById(R.id.plus).setVisibility(View.VISIBLE);
			} else {
				cView.findViewById(R.id.plus).setVisibility(View.GONE);
			}

		}
	}

	@Override
	protected boolean handleMessage(Message msg) {
		try {
			Bundle bundle = msg.getData();
			if (bundle != null) {
				NetResultData data = (NetResultData) bundle.get("key_data");
				switch (data.getPackId()) {
					case 10043:
						// Only the team-rental reply is handled. A result of 1 shows the success
						// toast and closes the form, while any other value keeps the form open for
						// another attempt. Exceptions are caught and ignored.
						if (data.getRes() == 1) {
							toast("提交成功", data.getLocalMessage());
							finish();
						} else {
							toast("提交失败！", data.getLocalMessage());
						}
						dismiss();
						break;
				}
			}
		} catch (Exception ex) {

		}
		return false;
	}

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, TtActivity.class);
		context.startActivity(intent);
	}
}
