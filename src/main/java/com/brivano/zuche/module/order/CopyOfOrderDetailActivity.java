/*
 * Opens an order screen on the same back_car layout, and the same header, as the order screen
 * above. Here initView and initListener are empty, so only the header is wired up. The order is
 * read from the extras. handleMessage reacts only to pack 999, toasting when its local status is
 * not 1 and dismissing progress in either case.
 */
package com.brivano.zuche.module.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.brivano.zuche.R;
import com.brivano.zuche.model.Order;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.service.netapi.utils.NetResultData;

public class CopyOfOrderDetailActivity extends ActivityBase{
	Order order;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the back_car layout, so its views show whatever that layout defines, with nothing
		// bound from order.
		setContentView(R.layout.back_car);            
		acceptData();
		initHeader();	        
		initView();		
		initListener();   
	}
	
	/**
	 * The back button in the header closes this screen.
	 */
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
	
	public void initView()
	{
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void initListener()
	{
		
	}

	@Override
	protected boolean handleMessage(Message msg)
	{
        try {    	
        	Bundle bundle=msg.getData();
        	if(bundle!=null)
        	{
        		NetResultData nrd=(NetResultData)bundle.get("key_data");
        		switch(nrd.getPackId())
        		{
        			// Any pack id other than 999 falls through the switch unhandled; the handler
        			// still returns false.
        			case 999:
        				if(nrd.getLocalStatus()!=1)
        				{
        					toast("获取数据失败!",nrd.getLocalMessage());
        				}
        				dismiss();
        				break;
        		}
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
		return false;
	}
		
	public void acceptData()
	{
		// Expects a Serializable Order under key_data, as the static startActivity below puts it
		// there.
		order=(Order)this.getIntent().getExtras().getSerializable("key_data"); 		
	}
		
	public static void startActivity(Context context,Order order)
	{
		Intent intent=new Intent(context,CopyOfOrderDetailActivity.class); 
		Bundle bundle=new Bundle();
		bundle.putSerializable("key_data", order);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
