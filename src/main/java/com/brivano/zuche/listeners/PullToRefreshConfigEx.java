/*
 * Supplies fixed display settings for the pull-to-refresh view through one shared instance, worded
 * for syncing. These are labels reading "pull down to sync", "release to sync" and "syncing...",
 * black text, the arrow drawables, pull-down mode and a "last synced:" prefix.
 */
package com.brivano.zuche.listeners;

import android.graphics.Color;

import com.brivano.zuche.R;
import com.brivano.zuche.common.view.pull_refresh_views.PullToRefreshBase;

public class PullToRefreshConfigEx implements PullToRefreshBase.IPullToRefreshConfig{
	
	private static PullToRefreshConfigEx instance;
	
	private PullToRefreshConfigEx(){}

	/**
	 * Creates the instance on the first call and returns that same object on every later call; the
	 * private constructor leaves this as the only way to get one.
	 */
	public static PullToRefreshConfigEx getInstance(){
		if(instance == null){
			instance = new PullToRefreshConfigEx();
		}
		return instance;
	}
	
	
	@Override
	public String getPullLable() {
		return "下拉同步";
	}

	@Override
	public String getReleaseLable() {
		return "松开同步";
	}

	@Override
	public String getRefreshingLable() {
		return "正在同步...";
	}

	@Override
	public int getTextColor() {
		return Color.BLACK;
	}

	@Override
	public int getUpImageResId() {
		return R.drawable.pulltorefresh_up_arrow;
	}

	@Override
	public int getDownImageResId() {
		return R.drawable.pulltorefresh_down_arrow;
	}

	@Override
	public PullToRefreshBase.RefreshType getPullMode() {
		return PullToRefreshBase.RefreshType.PULL_DOWN_TO_REFRESH;
	}

	@Override
	public String getTimePrefixString() {
		return "最后同步时间:";
	}
	
	
}
