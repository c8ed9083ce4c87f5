/*
 * Pull-to-refresh over an AbsListView. It places the list inside a FrameLayout between the header
 * and footer, keeps an optional empty view in that same frame, and tells PullToRefreshBase when
 * the list is at its top or bottom edge. A setEmptyView call made before init only remembers the
 * view, and addRefreshableView installs it once the frame exists.
 */
package com.brivano.zuche.common.view.pull_refresh_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 以 AbsListView 为内容的刷新控件：列表滚到顶（底）时才能下拉（上拉）。
 * 列表放在一个 FrameLayout 里，空视图也放进这个 FrameLayout，盖在列表上。
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	private FrameLayout refreshableViewHolder;
	private View emptyView;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, int mode) {
		super(context, mode);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void addRefreshableView(Context context, T refreshableView) {
		refreshableViewHolder = new FrameLayout(context);
		// The frame gets weight 1 with zero height, so it fills the space between header and
		// footer.
		refreshableViewHolder.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(refreshableViewHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0,
				1.0f));
		if (null != emptyView) {
			// init 之前设的空视图，到这里才放进去
			View pending = emptyView;
			// The field is cleared first so setEmptyView does not try to remove a view that was
			// never added to the frame.
			emptyView = null;
			setEmptyView(pending);
		}
	}

	/**
	 * 设置列表为空时显示的视图（null 去掉）。视图会从原父容器移到列表所在的 FrameLayout 里。
	 */
	public final void setEmptyView(View newEmptyView) {
		if (null == refreshableViewHolder) {
			emptyView = newEmptyView;
			return;
		}
		if (null != emptyView) {
			refreshableViewHolder.removeView(emptyView);
		}
		if (null != newEmptyView) {
			// A view can have only one parent, so it is detached from its old one first. It is
			// added after the list, so it draws on top of the list.
			ViewParent parent = newEmptyView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(newEmptyView);
			}
			refreshableViewHolder.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// A list that implements EmptyViewMethodAccessor gets setEmptyViewInternal, so its own
		// setEmptyView, which forwards to this class, is not called again.
		if (refreshableView instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) refreshableView).setEmptyViewInternal(newEmptyView);
		} else {
			refreshableView.setEmptyView(newEmptyView);
		}
		emptyView = newEmptyView;
	}

	/** 没有数据，或第一行完整地露在顶部 */
	@Override
	protected boolean isReadyForPullDown() {
		if (null == refreshableView) {
			return false;
		}
		final Adapter adapter = refreshableView.getAdapter();
		if (null == adapter || adapter.isEmpty()) {
			return true;
		}
		// 位置 0 可能是高度为 0 的刷新头，所以看到位置 1 也算
		if (refreshableView.getFirstVisiblePosition() <= 1) {
			final View firstVisibleChild = refreshableView.getChildAt(0);
			if (firstVisibleChild != null) {
				// Ready only when the first child has not scrolled above the list's top padding.
				// Example: first visible position 1 with a child top of 0 and a top padding of 0
				// is ready.
				return firstVisibleChild.getTop() >= refreshableView.getListPaddingTop();
			}
		}
		return false;
	}

	/** 没有数据，或最后一行完整地露在底部 */
	@Override
	protected boolean isReadyForPullUp() {
		if (null == refreshableView) {
			return false;
		}
		final Adapter adapter = refreshableView.getAdapter();
		if (null == adapter || adapter.isEmpty()) {
			return true;
		}
		final int lastItemPosition = refreshableView.getCount() - 1;
		final int lastVisiblePosition = refreshableView.getLastVisiblePosition();
		// 最后一个位置可能是高度为 0 的刷新尾
		if (lastVisiblePosition >= lastItemPosition - 1) {
			// The adapter position is turned into a child index: last visible 18 with first
			// visible 10 is child 8.
			final int childIndex = lastVisiblePosition - refreshableView.getFirstVisiblePosition();
			final View lastVisibleChild = refreshableView.getChildAt(childIndex);
			if (lastVisibleChild != null) {
				return lastVisibleChild.getBottom() <= refreshableView.getHeight()
						- refreshableView.getListPaddingBottom();
			}
		}
		return false;
	}
}
