/*
 * Supplies fixed display settings for the pull-to-refresh view through one shared instance, worded
 * for using. These are labels reading "pull down to use", "release to use" and "using...", black
 * text, the arrow drawables, pull-down mode and a "last used:" time prefix.
 */
package com.brivano.zuche.listeners;

import android.graphics.Color;

import com.brivano.zuche.R;
import com.brivano.zuche.common.view.pull_refresh_views.PullToRefreshBase;

public class PullToRefreshUseConfig implements PullToRefreshBase.IPullToRefreshConfig{
	
	private static PullToRefreshUseConfig instance;
	
	private PullToRefreshUseConfig(){}

	/**
	 * Creates the instance on the first call and returns that same object on every later call; the
	 * private constructor leaves this as the only way to get one.
	 */
	public static PullToRefreshUseConfig getInstance(){
		if(instance == null){
			instance = new PullToRefreshUseConfig();
		}
		return instance;
	}
	
	
	@Override
	public String getPullLable() {
		return "下拉使用";
	}

	@Override
	public String getReleaseLable() {
		return "松开使用";
	}

	@Override
	public String getRefreshingLable() {
		return "正在使用...";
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
		return "最后使用时间:";
	}
	
	
}
