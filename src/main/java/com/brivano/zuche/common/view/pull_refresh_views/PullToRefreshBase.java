/*
 * A vertical container that hides a header LoadingLayout above the refreshable view and a footer
 * below it with negative padding, and reveals them by scrolling itself. onInterceptTouchEvent and
 * onTouchEvent watch vertical moves. checkStartDrag starts a drag only when the subclass reports
 * the content at its top or bottom edge, and it fixes currentMode. While dragging, pullEvent turns
 * the finger distance divided by FRICTION into scrollY and switches between the pull and release
 * states. Lifting in the release state enters REFRESHING, scrolls the layout fully into view and
 * calls OnRefreshListener; onRefreshComplete brings scrollY back to 0 through
 * SmoothScrollRunnable. Nothing is built until init() runs, and before that touches are ignored.
 */
package com.brivano.zuche.common.view.pull_refresh_views;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

/**
 * 下拉刷新 / 上拉加载的基类。
 * <p>
 * 竖直的 LinearLayout：[头部 LoadingLayout] [可刷新的 View] [尾部 LoadingLayout]。头尾用负的
 * padding 藏在可见区域外，拖动时用 scrollTo 把它们拉出来：scrollY 为负露出头部，为正露出尾部。
 * 拖过头部高度后松手进入刷新状态并回调 {@link OnRefreshListener}，onRefreshComplete 复位。
 * <p>
 * 构造时只记下模式；子 View 在 {@link #init()} 里建，所以 setPullToRefreshConfig 要在 init 之前调用。
 * 模式：1 = 下拉，2 = 上拉，3 = 两者都有；从布局文件加载时为下拉。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 刷新方向，值与 getMode / getCurrentMode 的整数一致 */
	public static enum RefreshType {
		/**
		 * The numbers equal MODE_PULL_DOWN_TO_REFRESH, MODE_PULL_UP_TO_REFRESH and MODE_BOTH, so
		 * getValue() can be compared with getMode and getCurrentMode.
		 */
		PULL_DOWN_TO_REFRESH(0x1), PULL_UP_TO_REFRESH(0x2), BOTH(0x3);

		private final int value;

		RefreshType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * 头尾的文字、颜色、箭头图片。getPullMode 是这套文字所对应的拉动方向：方向相同的 LoadingLayout
	 * 用这套文字，另一方向的用自带文字；能拉哪个方向由 View 自己的模式决定。
	 */
	public interface IPullToRefreshConfig {

		String getPullLable();

		String getReleaseLable();

		String getRefreshingLable();

		int getTextColor();

		/** 向上的箭头 */
		int getUpImageResId();

		/** 向下的箭头 */
		int getDownImageResId();

		RefreshType getPullMode();

		/** 最后刷新时间的前缀，如 "最后刷新时间:" */
		String getTimePrefixString();
	}

	/**
	 * 刷新回调。两个方向都回调 onRefresh，方向可在回调里用 {@link #getCurrentMode()} 区分
	 * （1 下拉，2 上拉）。
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Bit flags: BOTH is the two single modes together.
	 */
	static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	static final int MODE_PULL_UP_TO_REFRESH = 0x2;
	static final int MODE_BOTH = 0x3;

	// 状态
	static final int PULL_TO_REFRESH = 0x0;
	static final int RELEASE_TO_REFRESH = 0x1;
	static final int REFRESHING = 0x2;

	/** 手指移动距离与头部移动距离之比 */
	static final float FRICTION = 2.0f;
	static final int SMOOTH_SCROLL_DURATION_MS = 190;
	/**
	 * About 60 frames a second.
	 */
	static final int ANIMATION_FRAME_MS = 16;

	private int touchSlop;
	/**
	 * The Y the current pull is measured from: the down position, or the last move before the
	 * content reached its edge.
	 */
	private float initialMotionY;
	private float lastMotionX;
	private float lastMotionY;
	private boolean isBeingDragged = false;

	private int state = PULL_TO_REFRESH;
	private int mode = MODE_PULL_DOWN_TO_REFRESH;
	/**
	 * Always 1 or 2, never BOTH: the direction of the current or last drag.
	 */
	private int currentMode;
	private boolean disableScrollingWhileRefreshing = true;

	protected T refreshableView;

	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;
	/**
	 * The larger of the header and footer heights. It is both the hidden offset and the distance a
	 * pull must exceed to reach the release state.
	 */
	private int headerHeight;

	private OnRefreshListener onRefreshListener;
	private SmoothScrollRunnable currentSmoothScrollRunnable;

	public PullToRefreshBase(Context context) {
		super(context);
		setup(context);
	}

	public PullToRefreshBase(Context context, int mode) {
		super(context);
		// An out-of-range mode is ignored, and the default pull-down mode stays.
		if (mode >= MODE_PULL_DOWN_TO_REFRESH && mode <= MODE_BOTH) {
			this.mode = mode;
		}
		setup(context);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	private void setup(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// In BOTH mode the direction starts as pull-down until a drag decides otherwise.
		currentMode = mode != MODE_BOTH ? mode : MODE_PULL_DOWN_TO_REFRESH;
	}

	/**
	 * 建立可刷新的 View 和头尾；只在第一次调用时生效。
	 * 布局文件里的属性属于外层这个 View，而且解析器在加载结束后已不可用，所以 createRefreshableView
	 * 拿到的 attrs 为 null。
	 */
	public void init() {
		// A second call does nothing.
		if (refreshableView != null) {
			return;
		}
		final Context context = getContext();
		final IPullToRefreshConfig config = getPullToRefreshConfig();

		refreshableView = createRefreshableView(context, null);

		// Children are added in the order header, refreshable view, footer, which gives the
		// vertical stack.
		if (mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) {
			headerLayout = new LoadingLayout(context, config, RefreshType.PULL_DOWN_TO_REFRESH);
			addView(headerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Measured by hand because no layout pass has run yet and the height is needed now for
			// the padding.
			measureView(headerLayout);
			headerHeight = headerLayout.getMeasuredHeight();
		}

		addRefreshableView(context, refreshableView);

		if (mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) {
			footerLayout = new LoadingLayout(context, config, RefreshType.PULL_UP_TO_REFRESH);
			addView(footerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			measureView(footerLayout);
			headerHeight = Math.max(headerHeight, footerLayout.getMeasuredHeight());
		}

		// 头尾藏到可见区域外
		int top = headerLayout != null ? -headerHeight : 0;
		int bottom = footerLayout != null ? -headerHeight : 0;
		setPadding(0, top, 0, bottom);

		currentMode = mode != MODE_BOTH ? mode : MODE_PULL_DOWN_TO_REFRESH;
	}

	/** 把可刷新的 View 放进来，占满头尾之间的空间 */
	protected void addRefreshableView(Context context, T view) {
		addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	/** 子类返回头尾使用的配置；基类没有配置 */
	protected IPullToRefreshConfig getPullToRefreshConfig() {
		return null;
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/** true（默认）时刷新期间吃掉所有触摸，列表不能滚动 */
	public void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
		this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
	}

	public boolean isRefreshing() {
		return state == REFRESHING;
	}

	/**
	 * 结束刷新，头尾滚回隐藏位置。
	 * @param updateTime true 表示刷新成功，记下当前时间作为最后刷新时间
	 */
	public void onRefreshComplete(boolean updateTime) {
		// Calls made outside a refresh do nothing, so a second completion call has no effect.
		if (state != REFRESHING) {
			return;
		}
		// Both layouts get the same time.
		if (updateTime) {
			long now = System.currentTimeMillis();
			if (headerLayout != null) {
				headerLayout.setRefreshTime(now);
			}
			if (footerLayout != null) {
				footerLayout.setRefreshTime(now);
			}
		}
		resetHeader();
	}

	public void setPullLabel(String pullLabel) {
		// The same text goes to the header and the footer, replacing any direction-specific
		// defaults.
		if (null != headerLayout) {
			headerLayout.setPullLabel(pullLabel);
		}
		if (null != footerLayout) {
			footerLayout.setPullLabel(pullLabel);
		}
	}

	public void setReleaseLabel(String releaseLabel) {
		if (null != headerLayout) {
			headerLayout.setReleaseLabel(releaseLabel);
		}
		if (null != footerLayout) {
			footerLayout.setReleaseLabel(releaseLabel);
		}
	}

	public void setRefreshingLabel(String refreshingLabel) {
		if (null != headerLayout) {
			headerLayout.setRefreshingLabel(refreshingLabel);
		}
		if (null != footerLayout) {
			footerLayout.setRefreshingLabel(refreshingLabel);
		}
	}

	/** 构造时定下的模式：1 下拉，2 上拉，3 两者 */
	protected final int getMode() {
		return mode;
	}

	/** 正在进行（或最后一次）的拉动方向：1 下拉，2 上拉 */
	public final int getCurrentMode() {
		return currentMode;
	}

	protected final LoadingLayout getHeaderLayout() {
		return headerLayout;
	}

	protected final LoadingLayout getFooterLayout() {
		return footerLayout;
	}

	protected final int getHeaderHeight() {
		return headerHeight;
	}

	protected final void setHeaderScroll(int y) {
		scrollTo(0, y);
	}

	/** 平滑滚动到 y（0 为头尾都隐藏） */
	protected final void smoothScrollTo(int y) {
		// The previous animation is stopped first so two runnables never drive the scroll at once.
		if (null != currentSmoothScrollRunnable) {
			currentSmoothScrollRunnable.stop();
			currentSmoothScrollRunnable = null;
		}
		// No animation runs when the view is already at the target.
		if (getScrollY() != y) {
			currentSmoothScrollRunnable = new SmoothScrollRunnable(getScrollY(), y);
			post(currentSmoothScrollRunnable);
		}
	}

	/** 进入刷新状态；doScroll 时把头（或尾）滚到刚好完全露出 */
	protected void setRefreshingInternal(boolean doScroll) {
		state = REFRESHING;
		// Example: with headerHeight 180, a pull-down refresh scrolls to −180 and a pull-up one to
		// +180.
		LoadingLayout layout = currentMode == MODE_PULL_UP_TO_REFRESH ? footerLayout : headerLayout;
		if (null != layout) {
			layout.refreshing();
		}
		if (doScroll) {
			smoothScrollTo(currentMode == MODE_PULL_DOWN_TO_REFRESH ? -headerHeight : headerHeight);
		}
	}

	/** 回到初始状态，头尾滚回隐藏位置 */
	protected void resetHeader() {
		state = PULL_TO_REFRESH;
		isBeingDragged = false;
		if (null != headerLayout) {
			headerLayout.reset();
		}
		if (null != footerLayout) {
			footerLayout.reset();
		}
		smoothScrollTo(0);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshableView == null) {
			return false;
		}
		// Intercepting every event while refreshing keeps them from the list, so it cannot scroll.
		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}
		final int action = event.getActionMasked();
		// The gesture ends here, and the flag is cleared so the next gesture starts fresh.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			return false;
		}
		// Once a drag is under way, every further event is taken from the child.
		if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			initialMotionY = lastMotionY = event.getY();
			lastMotionX = event.getX();
			isBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(event);
			break;
		}
		return isBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (refreshableView == null) {
			return false;
		}
		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}
		// Touches flagged as starting on a screen edge are not handled.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 列表没接住按下事件（例如点在空白处），由这里接着处理拖动
			if (isReadyForPull()) {
				initialMotionY = lastMotionY = event.getY();
				lastMotionX = event.getX();
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!isBeingDragged) {
				checkStartDrag(event);
			}
			if (isBeingDragged) {
				lastMotionY = event.getY();
				pullEvent();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isBeingDragged) {
				isBeingDragged = false;
				// Only a real ACTION_UP in the release state refreshes; CANCEL or a short pull
				// just scrolls back. Without a listener there is nothing to refresh, so the view
				// resets.
				if (state == RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
					if (null != onRefreshListener) {
						// The refreshing state is set before the callback, so isRefreshing() is
						// true inside it and an onRefreshComplete made from within it takes
						// effect.
						setRefreshingInternal(true);
						onRefreshListener.onRefresh();
					} else {
						resetHeader();
					}
				} else {
					resetHeader();
				}
				return true;
			}
			return false;
		}
		return false;
	}

	/** 手指移动超过 touchSlop 且列表处在边缘时开始拖动，并定下拉动方向 */
	private void checkStartDrag(MotionEvent event) {
		final float y = event.getY();
		final float x = event.getX();
		if (!isReadyForPull()) {
			// 还没到边缘：跟着手指走，到边缘后从那一点开始算
			initialMotionY = lastMotionY = y;
			lastMotionX = x;
			return;
		}
		final float dy = y - lastMotionY;
		final float yDiff = Math.abs(dy);
		final float xDiff = Math.abs(x - lastMotionX);
		// A drag needs a vertical move past the touch slop that is also larger than the horizontal
		// one. Example: with a slop of 24, dy 30 and dx 10 start a drag, while dy 30 and dx 40 do
		// not.
		if (yDiff > touchSlop && yDiff > xDiff) {
			// Down wins when both directions are allowed, and the tiny thresholds let the sign of
			// dy pick the direction. initialMotionY is left as it was, so the slop distance
			// already counts toward the pull.
			if ((mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) && dy >= 0.0001f
					&& isReadyForPullDown()) {
				lastMotionY = y;
				isBeingDragged = true;
				currentMode = MODE_PULL_DOWN_TO_REFRESH;
			} else if ((mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) && dy <= -0.0001f
					&& isReadyForPullUp()) {
				lastMotionY = y;
				isBeingDragged = true;
				currentMode = MODE_PULL_UP_TO_REFRESH;
			}
		}
	}

	private boolean isReadyForPull() {
		if (isRefreshing()) {
			return false;
		}
		switch (mode) {
		case MODE_PULL_DOWN_TO_REFRESH:
			return isReadyForPullDown();
		case MODE_PULL_UP_TO_REFRESH:
			return isReadyForPullUp();
		case MODE_BOTH:
			// In BOTH mode either edge is enough.
			return isReadyForPullUp() || isReadyForPullDown();
		}
		return false;
	}

	/** 按手指位置移动头尾，越过头部高度时切换 "松开刷新" / "下拉刷新" */
	private boolean pullEvent() {
		final int newHeight;
		final int oldHeight = getScrollY();
		if (currentMode == MODE_PULL_UP_TO_REFRESH) {
			// max and min turn a pull in the wrong direction into 0. Example: a pull-down from
			// initialMotionY 500 to a finger at 900 gives min(−400, 0)/2 = −200; with headerHeight
			// 180 that passes the limit and switches to release.
			newHeight = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
		} else {
			newHeight = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
		}
		setHeaderScroll(newHeight);

		// The state changes only while not refreshing and away from the rest position.
		if (newHeight != 0 && state != REFRESHING) {
			LoadingLayout layout = currentMode == MODE_PULL_UP_TO_REFRESH ? footerLayout : headerLayout;
			if (state == PULL_TO_REFRESH && headerHeight < Math.abs(newHeight)) {
				state = RELEASE_TO_REFRESH;
				if (null != layout) {
					layout.releaseToRefresh();
				}
			} else if (state == RELEASE_TO_REFRESH && headerHeight >= Math.abs(newHeight)) {
				state = PULL_TO_REFRESH;
				if (null != layout) {
					layout.pullToRefresh();
				}
			}
		}
		// Reports whether the scroll position moved.
		return oldHeight != newHeight;
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int width = getResources().getDisplayMetrics().widthPixels;
		// The width is capped at the screen width, and the height is unconstrained unless a fixed
		// pixel height is set, so WRAP_CONTENT reports the natural height.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
		int childHeightSpec;
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/** 按时间插值滚动，每帧 post 一次自己 */
	final class SmoothScrollRunnable implements Runnable {

		private final Interpolator interpolator = new DecelerateInterpolator();
		private final int scrollFromY;
		private final int scrollToY;
		private boolean continueRunning = true;
		/**
		 * −1 means not started; the clock starts at the first run, not at construction.
		 */
		private long startTime = -1;

		SmoothScrollRunnable(int fromY, int toY) {
			scrollFromY = fromY;
			scrollToY = toY;
		}

		@Override
		public void run() {
			if (!continueRunning) {
				return;
			}
			if (startTime == -1) {
				startTime = SystemClock.uptimeMillis();
			}
			float t = (SystemClock.uptimeMillis() - startTime) / (float) SMOOTH_SCROLL_DURATION_MS;
			t = Math.max(0f, Math.min(1f, t));
			// Example: from −180 to 0 at t=0.5, the decelerate curve 1−(1−t)² gives 0.75, so y =
			// −180 + 135 = −45.
			int y = scrollFromY + Math.round((scrollToY - scrollFromY) * interpolator.getInterpolation(t));
			// The last frame snaps to the exact target, so rounding never leaves the scroll a
			// pixel off.
			setHeaderScroll(t >= 1f ? scrollToY : y);
			if (t < 1f) {
				postDelayed(this, ANIMATION_FRAME_MS);
			} else if (currentSmoothScrollRunnable == this) {
				currentSmoothScrollRunnable = null;
			}
		}

		void stop() {
			// The flag stops a run already in progress, and removeCallbacks drops the next posted
			// frame.
			continueRunning = false;
			removeCallbacks(this);
		}
	}
}
