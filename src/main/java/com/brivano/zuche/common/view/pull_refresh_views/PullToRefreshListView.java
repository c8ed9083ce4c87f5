/*
 * Wraps a ListView in the pull-to-refresh base and adds a second loading header and footer inside
 * the list itself. When a refresh starts, setRefreshingInternal hides the outer layout, shows the
 * copy in the list and shifts the outer scroll by the header height so the content does not jump.
 * resetHeader undoes that swap and then runs the base reset. The label setters and the config keep
 * both sets of layouts alike.
 */
package com.brivano.zuche.common.view.pull_refresh_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 可下拉刷新 / 上拉加载的 ListView。
 * <p>
 * 用法：setPullToRefreshConfig（可选）→ init() → getRefreshableView() 拿到 ListView 设置 adapter、
 * setOnRefreshListener；数据回来后 onRefreshComplete(true)。
 * <p>
 * 刷新期间，头（尾）由列表里的一份拷贝显示，列表可以照常滚动；外层的头（尾）这时隐藏。
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	/** 列表里的头尾拷贝，在 createRefreshableView（即 init）时按当时的配置建好 */
	private LoadingLayout headerLoadingView;
	private LoadingLayout footerLoadingView;

	/**
	 * Null until setPullToRefreshConfig is called; given to the base through
	 * getPullToRefreshConfig and to each list copy when it is built.
	 */
	private IPullToRefreshConfig iPullToRefreshConfig;

	public PullToRefreshListView(Context context) {
		super(context);
		// Scrolling stays on during a refresh because the loading row then lives inside the list
		// and scrolls with it.
		setDisableScrollingWhileRefreshing(false);
	}

	public PullToRefreshListView(Context context, int mode) {
		super(context, mode);
		setDisableScrollingWhileRefreshing(false);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDisableScrollingWhileRefreshing(false);
	}

	/** 要在 init() 之前设置才对头尾生效 */
	public void setPullToRefreshConfig(IPullToRefreshConfig iPullToRefreshConfig) {
		this.iPullToRefreshConfig = iPullToRefreshConfig;
	}

	@Override
	protected IPullToRefreshConfig getPullToRefreshConfig() {
		return iPullToRefreshConfig;
	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// The cast holds because createRefreshableView always builds an InternalListView, whose
		// public override exposes ListView's protected getContextMenuInfo.
		return ((InternalListView) getRefreshableView()).getContextMenuInfo();
	}

	@Override
	public void setPullLabel(String pullLabel) {
		super.setPullLabel(pullLabel);
		// The copies are null until createRefreshableView runs, and one of them stays null when
		// the mode allows only one pull direction.
		if (null != headerLoadingView) {
			headerLoadingView.setPullLabel(pullLabel);
		}
		if (null != footerLoadingView) {
			footerLoadingView.setPullLabel(pullLabel);
		}
	}

	@Override
	public void setReleaseLabel(String releaseLabel) {
		super.setReleaseLabel(releaseLabel);
		if (null != headerLoadingView) {
			headerLoadingView.setReleaseLabel(releaseLabel);
		}
		if (null != footerLoadingView) {
			footerLoadingView.setReleaseLabel(releaseLabel);
		}
	}

	@Override
	public void setRefreshingLabel(String refreshingLabel) {
		super.setRefreshingLabel(refreshingLabel);
		if (null != headerLoadingView) {
			headerLoadingView.setRefreshingLabel(refreshingLabel);
		}
		if (null != footerLoadingView) {
			footerLoadingView.setRefreshingLabel(refreshingLabel);
		}
	}

	@Override
	protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);
		final int mode = getMode();

		// 头尾拷贝各包一层 FrameLayout，隐藏拷贝时列表里的这一行高度为 0
		if (mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) {
			FrameLayout frame = new FrameLayout(context);
			headerLoadingView = new LoadingLayout(context, iPullToRefreshConfig,
					RefreshType.PULL_DOWN_TO_REFRESH);
			frame.addView(headerLoadingView, FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			headerLoadingView.setVisibility(View.GONE);
			// Added as a non-selectable row, so the list does not treat it as an item.
			lv.addHeaderView(frame, null, false);
		}
		if (mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) {
			FrameLayout frame = new FrameLayout(context);
			footerLoadingView = new LoadingLayout(context, iPullToRefreshConfig,
					RefreshType.PULL_UP_TO_REFRESH);
			frame.addView(footerLoadingView, FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			footerLoadingView.setVisibility(View.GONE);
			lv.addFooterView(frame, null, false);
		}

		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected void setRefreshingInternal(boolean doScroll) {
		// The base is always told not to scroll; this method does its own scrolling below, after
		// the swap.
		super.setRefreshingInternal(false);

		final LoadingLayout originalLoadingLayout, listViewLoadingLayout;
		final int selection, scrollToY;

		if (getCurrentMode() == MODE_PULL_UP_TO_REFRESH) {
			originalLoadingLayout = getFooterLayout();
			listViewLoadingLayout = footerLoadingView;
			// ListView.getCount includes header and footer rows, so the last position is the
			// footer copy.
			selection = refreshableView.getCount() - 1;
			// 列表里的尾出现后，外层少滚一个头部高度内容仍在原处
			scrollToY = getScrollY() - getHeaderHeight();
		} else {
			originalLoadingLayout = getHeaderLayout();
			listViewLoadingLayout = headerLoadingView;
			// Copies the outer header's last refresh time so the list copy shows the same time;
			// only the header branch does this.
			listViewLoadingLayout.setRefreshTime(originalLoadingLayout.getLastRefreshTime());
			selection = 0;
			// E.g. header height 100 and scrollY -100 give scrollToY 0: the outer header scrolls
			// away while the list's header row, selected at position 0, fills the same 100 pixels.
			scrollToY = getScrollY() + getHeaderHeight();
		}

		if (doScroll) {
			setHeaderScroll(scrollToY);
		}

		// INVISIBLE keeps the outer layout's size in the layout, so the header height used in the
		// scroll math still applies.
		originalLoadingLayout.setVisibility(View.INVISIBLE);
		listViewLoadingLayout.setVisibility(View.VISIBLE);
		listViewLoadingLayout.refreshing();

		if (doScroll) {
			// 让列表露出里面的头（尾）
			refreshableView.setSelection(selection);
			// setSelection brings the copy to the list edge, then the outer view animates back to
			// offset 0.
			smoothScrollTo(0);
		}
	}

	@Override
	protected void resetHeader() {
		// Positive for the footer and negated for the header: with header height 100 the outer
		// view is set to -100 for a header reset and +100 for a footer reset.
		int scrollToHeight = getHeaderHeight();
		final LoadingLayout originalLoadingLayout, listViewLoadingLayout;
		final boolean doScroll;
		if (getCurrentMode() == MODE_PULL_UP_TO_REFRESH) {
			originalLoadingLayout = getFooterLayout();
			listViewLoadingLayout = footerLoadingView;
			doScroll = isReadyForPullUp();
		} else {
			originalLoadingLayout = getHeaderLayout();
			listViewLoadingLayout = headerLoadingView;
			scrollToHeight *= -1;
			doScroll = isReadyForPullDown();
		}

		// 列表里的拷贝收起时，外层的头（尾）接着显示，再平滑滚回去
		originalLoadingLayout.setVisibility(View.VISIBLE);
		// The outer view is moved only when isReadyForPullUp or isReadyForPullDown returned true;
		// otherwise its scroll is left as is.
		if (doScroll) {
			setHeaderScroll(scrollToHeight);
		}
		listViewLoadingLayout.setVisibility(View.GONE);

		// The base reset runs last, after the outer layout has taken over from the copy.
		super.resetHeader();
	}

	/** setEmptyView 交给外层，setEmptyViewInternal 才设到列表上 */
	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		public ContextMenu.ContextMenuInfo getContextMenuInfo() {
			// Widens the protected ListView method to public so the outer class can call it.
			return super.getContextMenuInfo();
		}
	}
}
