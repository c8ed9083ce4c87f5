/*
 * Profile screen for a User passed as a Serializable extra under key_data: it shows the avatar,
 * name, VIP level and phone number, and a tap on the number places a call. It must be opened
 * through the static startActivity, because onCreate reads the extras without a null check.
 */
package com.brivano.zuche.module.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.AppHelper;
import com.brivano.zuche.common.utils.DensityTool;
import com.brivano.zuche.model.User;
import com.brivano.zuche.module.ActivityBase;

public class ShowUserActivity extends ActivityBase {

	User user;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_user);
		user = (User) getIntent().getExtras().getSerializable("key_data");
		// initWidth must come after setContentView, because it looks up the tel view.
		initWidth();
		initView();
	}

	public void initWidth() {
		TextView view = (TextView) findViewById(R.id.tel);
		// New LinearLayout params replace the ones the layout gave the view and fix its width to
		// the value from DensityTool.getScreenWidth.
		ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int screenWidth = DensityTool.getScreenWidth();
		layoutParams.width = screenWidth;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(layoutParams);
	}

	public void initView() {
		View view = findViewById(R.id.img);
		AppHelper.loadRoundedImage(this, view, user.getIcon_path());
		((TextView) findViewById(R.id.name)).setText(user.getName());
		((TextView) findViewById(R.id.vip_level)).setText(user.getVip_level()+" 级会员");
		TextView telTv = (TextView) findViewById(R.id.tel);
		telTv.setText(user.getTel());
		telTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tel = ((TextView) v).getText().toString().trim();
				// ACTION_CALL dials at once instead of opening the dialer, which Android allows
				// only with the CALL_PHONE permission.
				startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + tel)));
			}
		});
	}

	public static void startActivity(Context context, User user) {
		Intent intent = new Intent(context, ShowUserActivity.class);
		Bundle bundle = new Bundle();
		// The User goes in whole as a Serializable under the same key_data key that onCreate reads
		// back.
		bundle.putSerializable("key_data", user);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
