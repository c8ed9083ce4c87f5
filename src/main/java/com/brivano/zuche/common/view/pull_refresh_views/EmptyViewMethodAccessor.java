package com.brivano.zuche.common.view.pull_refresh_views;

import android.view.View;

/**
 * 由内部列表实现：setEmptyView 转给外层的刷新控件，setEmptyViewInternal 才真正设到列表上，
 * 两者互不回调。
 */
public interface EmptyViewMethodAccessor {

	/** 外部调用的入口，转交给外层控件 */
	public void setEmptyView(View emptyView);

	/** 外层控件放好空视图后调用，设到列表自身 */
	public void setEmptyViewInternal(View emptyView);
}
