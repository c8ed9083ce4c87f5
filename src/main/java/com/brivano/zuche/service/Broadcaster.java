/*
 * Carries app-wide events as Bundles. The static helpers build Bundles keyed by key_pack_code,
 * key_result and key_data and hand them to AppApplication.sendBroadcastApp. A registered
 * Broadcaster instance copies each received intent's extras into a Message for the Handler it was
 * built with. Callers pair registerBroadcast with unRegisterBroadcast on the same Context.
 */
package com.brivano.zuche.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brivano.zuche.AppApplication;
import com.brivano.zuche.common.AppContants;
import com.brivano.zuche.model.VersionInfo;
import com.brivano.zuche.service.netapi.utils.NetResultData;

public class Broadcaster extends BroadcastReceiver implements
		AppContants {
	public static final String TAG="Broadcaster";
	
	
	private Handler handler;
	
	public Broadcaster(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			// The extras Bundle becomes the message data unchanged, so the handler reads the same
			// keys the senders put in. obtainMessage targets this handler, so sendToTarget
			// delivers on that handler's thread.
			Message msg = handler.obtainMessage();
			msg.setData(intent.getExtras());
			msg.sendToTarget();
		}
	}

	public static Broadcaster registerBroadcast(Context context,Handler handler){
		Broadcaster mBroadcaster = null;
		try {
			mBroadcaster=new Broadcaster(handler);
			IntentFilter mIntentFilter = new IntentFilter("com.brivano.zuche.broadcast_action");
			// Only broadcasts for this action from holders of the named permission are delivered.
			// Any failure is printed and reported as a null return, which unRegisterBroadcast
			// accepts and ignores.
			context.registerReceiver(mBroadcaster, mIntentFilter,
					"com.brivano.zuche.broadcast_permission", null);
		} catch (Exception e) {
			e.printStackTrace();
			mBroadcaster = null;
		}
		return mBroadcaster;
	}
	public static void unRegisterBroadcast(Context context,Broadcaster mBroadcaster){
		if (null != mBroadcaster) {
			try {
				context.unregisterReceiver(mBroadcaster);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public static  void onSendBroadcastApp(Bundle bundle){
		AppApplication.getInstance().sendBroadcastApp(bundle);
	}
	
	/**
	 * 获取通用数据包
	 */
	public static Bundle initCommonData(String TAG,int packCode,int result,String messge){
		// The four keys here match those read elsewhere through key_pack_code and key_result, so
		// any receiver can handle common results the same way.
		Bundle lBundle = new Bundle();
		lBundle.putString("key_task_flag", TAG);
		lBundle.putInt("key_pack_code", packCode);
		lBundle.putInt("key_result", result);
		lBundle.putString("key_result_msg",messge);
		return lBundle;
	}
	/**
	 * 传送数据
	 * @param obj
	 */
	public static void onSendData(NetResultData obj){
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_data", obj);
		onSendBroadcastApp(bundle);
	}
	
	
	/**
	 * 停止app
	 */
	public static void onExit(){
		Bundle lBundle = new Bundle();
		// finish(true) runs before the 1002 broadcast is sent, so the broadcast goes out only
		// after that call has returned.
		AppApplication.getInstance().finish(true);
		lBundle.putInt("key_pack_code", 1002);
		onSendBroadcastApp(lBundle);
	}
	/**
	 * app检查更新
	 */
	public static void onCheckAppVersion(int resutl,VersionInfo obj){
		Bundle bundle = new Bundle();
		// Uses pack code 1001, the same code doUpdateApp passes to NetHelper for its version
		// request.
		bundle.putInt("key_pack_code", 1001);
		bundle.putInt("key_result", resutl);
		bundle.putSerializable("key_data", obj);
		AppApplication.getInstance().sendBroadcastApp(bundle);
	}

}
