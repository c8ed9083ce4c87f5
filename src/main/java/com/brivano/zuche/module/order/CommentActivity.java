/*
 * Lets the user rate a car from one to five hearts and submit a text comment for it. The car id
 * arrives as an int extra. Tapping a heart sets level, and setLevel redraws the hearts. Submit
 * sends the car id, level and trimmed text through ApiCar, and handleMessage handles the reply as
 * pack 10038.
 */
package com.brivano.zuche.module.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.module.ActivityBase;
import com.brivano.zuche.service.netapi.ApiCar;
import com.brivano.zuche.service.netapi.utils.NetResultData;

public class CommentActivity extends ActivityBase{
	EditText commentEt;
	String comment;
	View love1,love2,love3,love4,love5;	
	/**
	 * Defaults to 1, so a comment submitted without tapping a heart is sent with level 1.
	 */
	int level=1;
	/**
	 * Stays 0 when the intent carries no key_data extra, since that is the getIntExtra default.
	 */
	int carid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_comment);            
		acceptData();
		// initView must come before initListener, because the heart fields it fills are the views
		// initLoveListener attaches to.
		initView();		
		initListener();   
	}
	
	public void initView()
	{
		commentEt=(EditText)findViewById(R.id.comment);
		love1=findViewById(R.id.love1);love2=findViewById(R.id.love2);love3=findViewById(R.id.love3);love4=findViewById(R.id.love4);love5=findViewById(R.id.love5);
		setLevel(level);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void initListener()
	{
		initLoveListener(love1,1);
		initLoveListener(love2,2);
		initLoveListener(love3,3);
		initLoveListener(love4,4);
		initLoveListener(love5,5);
		
		findViewById(R.id.submit).setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				String msg=commentEt.getText().toString().trim();
				// A comment that is blank after trimming is refused before any request is sent.
				if(StringUtils.isEmpty(msg))
				{
					toast("评价内容字数不能为空");
					return;
				}
				show();
				ApiCar.UserCommentCar(carid, level, msg);
			}
		});
	}
	
	/**
	 * lev is final so each anonymous listener keeps its own heart number, 1 to 5 as passed from
	 * initListener.
	 */
	public void initLoveListener(View v,final int lev)
	{
		v.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				level=lev;
				setLevel(level);
			}
		});
	}
	
	/**
	 * Every heart whose position is at most lev is drawn pressed; for lev 3, hearts one to three
	 * are pressed and four and five are normal.
	 */
	public void setLevel(int lev)
	{
		int normal=R.drawable.sys_love_normal,pressed=R.drawable.sys_love_pressed;
		
		love1.setBackgroundResource(lev>=1?pressed:normal);
		love2.setBackgroundResource(lev>=2?pressed:normal);
		love3.setBackgroundResource(lev>=3?pressed:normal);
		love4.setBackgroundResource(lev>=4?pressed:normal);
		love5.setBackgroundResource(lev>=5?pressed:normal);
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
        			case 10038://评论车辆
        				if(nrd.getLocalStatus()==1)
        				{
        					toast("评价成功");
        					// On success the progress is not dismissed here; the screen stays for
        					// 2000 ms so the toast can be read, then finishes.
        					new Handler().postDelayed(new Runnable() {						
								@Override
								public void run() {
									finish();
								}
							}, 2000);
        				}
        				else
        				{
        					// Only the failure path dismisses, leaving the user on the screen to
        					// retry.
        					toast("评价失败!",nrd.getLocalMessage());
        					dismiss();
        				}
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
		carid=this.getIntent().getIntExtra("key_data",0); 		
	}
		
	public static void startActivity(Context context,int carid)
	{
		Intent intent=new Intent(context,CommentActivity.class); 
		intent.putExtra("key_data", carid);
		context.startActivity(intent);
	}
}
