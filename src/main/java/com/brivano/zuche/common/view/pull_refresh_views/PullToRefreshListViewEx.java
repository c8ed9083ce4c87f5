/*
 * Wraps an ExpandableListView in the pull-to-refresh base so that, once a refresh starts, the
 * loading indicator moves from the base's own header or footer into a matching LoadingLayout
 * placed inside the list. createRefreshableView builds the list and, depending on the mode, adds
 * hidden loading rows at the top and bottom. setRefreshingInternal hides the base's layout, shows
 * the in-list one and scrolls the list to it. resetHeader swaps them back before letting the base
 * finish its reset. The label setters update both sets of layouts, and the stored config is handed
 * to the in-list rows and returned to the base.
 */
package com.brivano.zuche.common.view.pull_refresh_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

/**
 * 支持刷新头和尾的刷新控件
 *
 */
public class PullToRefreshListViewEx extends PullToRefreshAdapterViewBase<ExpandableListView> {

	/**
	 * In-list loading row used while a pull-up refresh runs; stays null unless
	 * createRefreshableView ran in a mode that includes pull up.
	 */
	private LoadingLayout footerLoadingView;
	/**
	 * In-list loading row used while a pull-down refresh runs; stays null unless the mode includes
	 * pull down.
	 */
	private LoadingLayout headerLoadingView;

	/**
	 * Set through setPullToRefreshConfig; passed to each in-list LoadingLayout when it is created
	 * and returned by getPullToRefreshConfig.
	 */
	private IPullToRefreshConfig iPullToRefreshConfig;

	/**
	 * All three constructors call setDisableScrollingWhileRefreshing(false) after the base
	 * constructor, so that setting applies whichever constructor the caller or inflater picks.
	 */
	public PullToRefreshListViewEx(Context context) {
		super(context);
		setDisableScrollingWhileRefreshing(false);
	}

	public PullToRefreshListViewEx(Context context, int mode) {
		super(context, mode);
		setDisableScrollingWhileRefreshing(false);
	}

	public PullToRefreshListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDisableScrollingWhileRefreshing(false);
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// The cast holds because createRefreshableView always returns an InternalListView, which
		// widens ExpandableListView's protected getContextMenuInfo so it can be called here.
		return ((InternalListView) getRefreshableView()).getContextMenuInfo();
	}

	@Override
	public void setReleaseLabel(String releaseLabel) {
		// Updates the base's layouts first, then each in-list row that exists; a row is null when
		// the mode excludes its end of the list.
		super.setReleaseLabel(releaseLabel);

		if (null != headerLoadingView) {
			headerLoadingView.setReleaseLabel(releaseLabel);
		}
		if (null != footerLoadingView) {
			footerLoadingView.setReleaseLabel(releaseLabel);
		}
	}

	@Override
	public void setPullLabel(String pullLabel) {
		// Same pattern as setReleaseLabel, applied to the pull label.
		super.setPullLabel(pullLabel);

		if (null != headerLoadingView) {
			headerLoadingView.setPullLabel(pullLabel);
		}
		if (null != footerLoadingView) {
			footerLoadingView.setPullLabel(pullLabel);
		}

	}

	@Override
	public void setRefreshingLabel(String refreshingLabel) {
		// Same pattern again for the label shown while refreshing.
		super.setRefreshingLabel(refreshingLabel);

		if (null != headerLoadingView) {
			headerLoadingView.setRefreshingLabel(refreshingLabel);
		}
		if (null != footerLoadingView) {
			footerLoadingView.setRefreshingLabel(refreshingLabel);
		}

	}

	@Override
	protected final ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		ExpandableListView lv = new InternalListView(context, attrs);

		// Create Loading Views ready for use later
		final int mode = getMode();

		// 1 = pull down, 2 = pull up, 3 = both
		if (mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) {

			// The list's header row is this FrameLayout rather than the LoadingLayout, so showing
			// or hiding the LoadingLayout only changes the frame's contents while the header stays
			// registered with the list.
			FrameLayout frame = new FrameLayout(context);
			headerLoadingView = new LoadingLayout(context, iPullToRefreshConfig);
			frame.addView(headerLoadingView, FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			headerLoadingView.setVisibility(View.GONE);
			lv.addHeaderView(frame);
		}
		// The footer mirrors the header, and with MODE_BOTH the list gets one of each.
		if (mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) {
			FrameLayout frame = new FrameLayout(context);
			footerLoadingView = new LoadingLayout(context, iPullToRefreshConfig);
			frame.addView(footerLoadingView, FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			footerLoadingView.setVisibility(View.GONE);
			lv.addFooterView(frame);
		}

		// Use the standard list id
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected void setRefreshingInternal(boolean doScroll) {
		// Passes false so the base never scrolls by itself; this method does its own scrolling
		// below, once it knows which end is refreshing.
		super.setRefreshingInternal(false);

		final LoadingLayout originalLoadingLayout, listViewLoadingLayout;
		final int selection, scrollToY;

		switch (getCurrentMode()) {
		case MODE_PULL_UP_TO_REFRESH: // pull up
			originalLoadingLayout = getFooterLayout();
			listViewLoadingLayout = footerLoadingView;
			// The last position in the list's count, which includes the footer row, so
			// setSelection later brings the footer into view.
			selection = refreshableView.getCount() - 1;
			// Example: with getScrollY() at 80 and a header height of 80, scrollToY is 0. The
			// default branch adds instead, so -80 plus 80 also gives 0.
			scrollToY = getScrollY() - getHeaderHeight();
			break;
		default:
			originalLoadingLayout = getHeaderLayout();
			listViewLoadingLayout = headerLoadingView;
			// Copies the last refresh time from the base's header so the in-list row shows the
			// same time.
			headerLoadingView.setRefreshTime(originalLoadingLayout.getLastRefreshTime());
			selection = 0;
			scrollToY = getScrollY() + getHeaderHeight();
			break;
		}

		// Set the Selection and Scroll to latest position
		if (doScroll) {
			setHeaderScroll(scrollToY);
		}

		// INVISIBLE rather than GONE keeps the base's layout taking up its space while the in-list
		// row takes over.
		originalLoadingLayout.setVisibility(View.INVISIBLE);
		listViewLoadingLayout.setVisibility(View.VISIBLE);
		listViewLoadingLayout.refreshing();

		// setSelection moves the list to row 0 or to the last row, and smoothScrollTo(0) then
		// animates the outer scroll back to rest.
		if (doScroll) {
			// Make sure the ListView is scrolled to show the loading
			// header/footer
			refreshableView.setSelection(selection);

			// Smooth scroll as normal
			smoothScrollTo(0);
		}
	}

	@Override
	protected void resetHeader() {

		// Pull-up scrolls by plus the header height and pull-down by minus it; with a height of 80
		// that is 80 or -80.
		int scrollToHeight = getHeaderHeight();
		final LoadingLayout originalLoadingLayout, listViewLoadingLayout;
		boolean doScroll;
		switch (getCurrentMode()) {
		case MODE_PULL_UP_TO_REFRESH: // pull up
			originalLoadingLayout = getFooterLayout();
			listViewLoadingLayout = footerLoadingView;
			// Scrolls only when the list is at the end being reset, as isReadyForPullUp or
			// isReadyForPullDown reports.
			doScroll = isReadyForPullUp();
			break;
		default:
			originalLoadingLayout = getHeaderLayout();
			listViewLoadingLayout = headerLoadingView;
			scrollToHeight *= -1;
			doScroll = isReadyForPullDown();
			break;
		}

		// The base's layout is made visible and the scroll is set before super.resetHeader runs,
		// so the base resets from that state.
		originalLoadingLayout.setVisibility(View.VISIBLE);

		if (doScroll) {
			setHeaderScroll(scrollToHeight);
		}
		// GONE hides the in-list row and gives its space back to the list.
		listViewLoadingLayout.setVisibility(View.GONE);

		super.resetHeader();
	}

	/**
	 * The list built by createRefreshableView; it routes empty-view calls through the outer view
	 * and makes getContextMenuInfo public.
	 */
	class InternalListView extends ExpandableListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Outside calls go to the outer view. setEmptyViewInternal, from
			// EmptyViewMethodAccessor, is the path that reaches ExpandableListView's own
			// setEmptyView.
			PullToRefreshListViewEx.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		public ContextMenu.ContextMenuInfo getContextMenuInfo() {
			return super.getContextMenuInfo();
		}
	}

	/**
	 * Loading rows already made by createRefreshableView keep the config they were built with,
	 * while getPullToRefreshConfig returns the new value from here on.
	 */
	public void setPullToRefreshConfig(IPullToRefreshConfig iPullToRefreshConfig) {
		this.iPullToRefreshConfig = iPullToRefreshConfig;
	}

	@Override
	protected IPullToRefreshConfig getPullToRefreshConfig() {
		return iPullToRefreshConfig;
	}

}
