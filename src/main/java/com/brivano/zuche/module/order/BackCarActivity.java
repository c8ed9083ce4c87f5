/*
 * Shows one rental order on the back_car layout and lets the user act on it, with the controls
 * chosen by a role flag passed in beside the order. The static startActivity packs the order and
 * the flag as extras, and acceptData reads them before any view is bound. Clicks send requests
 * through ApiUser, and the replies come back to handleMessage keyed by pack id. There they are
 * toasted, the progress opened by show() is dismissed, and the order or the use view is refreshed.
 */
package com.brivano.zuche.module.order;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.AppHelper;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.model.Order;
import com.brivano.zuche.model.contants.AMT;
import com.brivano.zuche.model.contants.CarType;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.module.scanqrcode.CaptureActivity;
import com.brivano.zuche.service.netapi.ApiUser;
import com.brivano.zuche.service.netapi.utils.NetResultData;

public class BackCarActivity extends ActivityBase{
	/**
	 * Starts as the extra passed in; each successful 10034 detail reply replaces it with the
	 * server copy.
	 */
	Order order;
	Button btn;
	/**
	 * When true, the cancel button is hidden, the code entry is live and item5 opens the scanner;
	 * when false, code_layout is hidden and item5 shows the order's QR code.
	 */
	boolean isCz;
	/**
	 * Car status captured when a code is submitted; the 10033 reply reads it to tell a pick-up
	 * from a return.
	 */
	int oldStatus;
	/**
	 * Visible only while the car status is 1; bindData, the 10033 reply and the 10034 reply each
	 * set it.
	 */
	View use;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_car);            
		// Must run before bindData and initListener, which both dereference order and read isCz.
		acceptData();
		initHeader();	        
		initListener();   
		bindData();
	}
	
	public void bindData()
	{
		((TextView)findViewById(R.id.order)).setText("订单编号："+order.getOrder_id());				
		use=findViewById(R.id.use);
		if(order.getCar_status()==1){use.setVisibility(View.VISIBLE);}
		else{use.setVisibility(View.GONE);}
		
		((TextView)findViewById(R.id.text1)).setText(AppHelper.getString(order.getSet_txt()));
		((TextView)findViewById(R.id.text2)).setText(CarType.id2String(order.getCar_type()) + " " + AMT.id2String(order.getAmt()));
		((TextView)findViewById(R.id.price)).setText(""+order.getPrice());
		
		((TextView)findViewById(R.id.address)).setText(AppHelper.getString(order.getAddress()));
		// Each dash in the two dates becomes a slash, so the single "-" placed between them marks
		// the range.
		String getDt=order.getGet_car_dt().replace("-", "/");
		String bkDt=order.getBack_car_dt().replace("-", "/");
		((TextView)findViewById(R.id.date)).setText(getDt + "-" + bkDt);
		((TextView)findViewById(R.id.tel)).setText(order.getTel());
		
		// Cancel button and tip show only for car status 0 outside the cz role; the next check
		// then hides them again once the order status, parsed as an integer, is 3 or more.
		if(order.getCar_status()!=0 || isCz){findViewById(R.id.btn).setVisibility(View.GONE);findViewById(R.id.tip).setVisibility(View.GONE);}
		else{findViewById(R.id.btn).setVisibility(View.VISIBLE);findViewById(R.id.tip).setVisibility(View.VISIBLE);}
		
		if(Integer.parseInt(order.getOrder_status())>=3)
		{findViewById(R.id.btn).setVisibility(View.GONE);findViewById(R.id.tip).setVisibility(View.GONE);}
		
		((TextView)findViewById(R.id.cz_tip)).setText(isCz?"租客联系电话":"车主联系电话");
		if(isCz){
			findViewById(R.id.submit).setOnClickListener(new OnClickListener() {					
				@Override
				public void onClick(View arg0) {
					String code=((EditText)findViewById(R.id.code)).getText().toString().trim();
					if(StringUtils.isEmpty(code)){toast("请输入取/还车代码");return;}
					// Status 0 submits a pick-up code and 1 a return; 2 or more means the car is
					// already back and nothing is sent.
					oldStatus=order.getCar_status();
					if(oldStatus>=2)
					{
						toast("用户已还车，不能重复操作");return;
					}
					show();
					// The status goes as a string next to the code; the reply arrives as pack
					// 10033.
					ApiUser.UserScan2Code(oldStatus+"", code);
				}
			});
		}
		else{findViewById(R.id.code_layout).setVisibility(View.GONE);}
	}
	
	public void initListener()
	{
		findViewById(R.id.item4).setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View arg0) {//拨打电话
				// ACTION_CALL dials at once rather than opening the dialer, which needs the
				// CALL_PHONE permission.
				startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+order.getTel())));
			}
		});
		
		findViewById(R.id.item5).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(isCz)
				{
					Intent intent = new Intent(BackCarActivity.this, CaptureActivity.class);
					startActivity(intent);
				}
				else{
					QrcodeActivity.startActivity(BackCarActivity.this,order);
				}
			}
		});
		
		btn = (Button)findViewById(R.id.btn);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancelling is allowed only before pick-up (car status 0); the reply arrives as
				// pack 10031.
				if(order.getCar_status()==0)
				{
					show();
					ApiUser.UserCancelOrder(order.getOrder_id()+"", "2");
				}
				else{
					toast("车辆已取车，不能取消订单");
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so the order is refetched
		// each time the screen returns; the reply is pack 10034.
		ApiUser.UserGetOrderDetail(order.getOrder_id());
	}
	
	public void ask()
	{
		show();
	}
	
	public void initHeader()
	{
		findViewById(R.id.header).setVisibility(View.VISIBLE);
		TextView title=(TextView)findViewById(R.id.sys_header_middle_title);
		title.setVisibility(View.VISIBLE);
		title.setText("我的订单");
		TextView leftBtn=(TextView)findViewById(R.id.sys_header_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.header_left_icon);
		findViewById(R.id.sys_header_left_btn_layout).setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected boolean handleMessage(Message msg)
	{
        try {    	
        	Bundle bundle=msg.getData();
        	if(bundle!=null)
        	{
        		// Any exception in this block, such as a missing bundle entry, is printed and
        		// swallowed.
        		NetResultData nrd=(NetResultData)bundle.get("key_data");
        		switch(nrd.getPackId())
        		{
        			case 10031://取消订单
        				if(nrd.getLocalStatus()==1)
        				{
        					toast("取消订单成功!",nrd.getLocalMessage());
        					this.finish();
        				}
        				else
        				{
        					toast("取消订单失败!",nrd.getLocalMessage());
        				}
        				dismiss();
        				break;
        			case 10033:
        				// Success here is judged by getRes, while the cancel reply is judged by
        				// getLocalStatus.
        				if(nrd.getRes()==1)
        				{
        					// oldStatus 0 means the code just handled was a pick-up, so use
        					// becomes visible; otherwise it was a return and use is hidden.
        					if(oldStatus==0){toast("用户取车成功");use.setVisibility(View.VISIBLE);}
        					else{toast("用户还车成功");use.setVisibility(View.GONE);}
        					((EditText)findViewById(R.id.code)).setText("");
        					// Refetches the order so order.getCar_status reflects the new state
        					// before the next code is submitted.
        					ApiUser.UserGetOrderDetail(order.getOrder_id());
        				}
        				else
        				{
        					toast("操作失败",nrd.getLocalMessage());
        				}
        				dismiss();
        				break;
        			case 10034://获取订单详情
        				if(nrd.getRes()==1)
        				{
        					// On failure the previous order stays, and the visibility line below
        					// still recomputes use from it.
        					order=(Order)nrd.getDataInfo();        					
        				}
        				if(order.getCar_status()==1){use.setVisibility(View.VISIBLE);}else{use.setVisibility(View.GONE);}
        				dismiss();
        				break;
        		}
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
		// Returns false on every path, whichever pack id arrived.
		return false;
	}
		
	public void acceptData()
	{
		order=(Order)this.getIntent().getExtras().getSerializable("key_data"); 
		isCz=(Boolean)this.getIntent().getExtras().getSerializable("key_data_1"); 		
	}
		
	/**
	 * The flag is stored with putBoolean and read back through getSerializable, which works
	 * because a boxed Boolean is Serializable.
	 */
	public static void startActivity(Context context,Order order,Boolean cz)
	{
		Intent intent=new Intent(context,BackCarActivity.class); 
		Bundle bundle=new Bundle();
		bundle.putSerializable("key_data", order);
		bundle.putBoolean("key_data_1", cz);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
