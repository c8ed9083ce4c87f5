/*
 * Builds, in code, the header or footer shown by PullToRefreshBase: an arrow or spinner next to a
 * bold label and an optional line with the last refresh time. The layout has three display states.
 * showState is the one place that sets the label, arrow image and spinner for a state, and
 * PullToRefreshBase moves the layout between states through reset, pullToRefresh, releaseToRefresh
 * and refreshing. Labels come from the config when its pull mode is null, BOTH or this layout's
 * direction, and otherwise from built-in text. Colour, arrows and time prefix come from the config
 * whenever one is given.
 */
package com.brivano.zuche.common.view.pull_refresh_views;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivano.zuche.R;
import com.brivano.zuche.common.view.pull_refresh_views.PullToRefreshBase.IPullToRefreshConfig;
import com.brivano.zuche.common.view.pull_refresh_views.PullToRefreshBase.RefreshType;

/**
 * 刷新头 / 尾：箭头（刷新时换成转圈）+ 提示文字 + 最后刷新时间。界面在代码里建，不用布局文件。
 * <p>
 * 下拉型：拉动时箭头向下，可松开时向上；上拉型相反。配置的 getPullMode 与本布局方向相同时用配置
 * 的文字，否则用自带的文字；颜色、箭头、时间前缀总是取配置。
 */
public class LoadingLayout extends FrameLayout {

	/**
	 * PullToRefreshBase measures this layout to size the negative padding that hides it, so this
	 * is the smallest height that gets hidden.
	 */
	private static final int MIN_HEIGHT_DP = 60;

	private static final int STATE_PULL = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_REFRESHING = 2;

	private final ImageView arrowImage;
	private final ProgressBar progressBar;
	private final TextView labelText;
	private final TextView timeText;

	/**
	 * True for the footer (pull up); it flips which arrow means "pulling" and which means
	 * "release".
	 */
	private final boolean pullUp;
	private final int pullImageResId;
	private final int releaseImageResId;
	private final String timePrefix;

	private String pullLabel;
	private String releaseLabel;
	private String refreshingLabel;

	/**
	 * Kept so the label setters can redisplay whichever state is showing.
	 */
	private int state = STATE_PULL;

	/** 最后刷新时间（毫秒），0 表示还没有刷新过 */
	private long lastRefreshTime = 0;

	/** 方向取配置的 getPullMode（没有配置或为 BOTH 时为下拉） */
	public LoadingLayout(Context context, IPullToRefreshConfig config) {
		// Anything other than PULL_UP_TO_REFRESH, including a null config or BOTH, makes this a
		// pull-down header.
		this(context, config, config != null && config.getPullMode() == RefreshType.PULL_UP_TO_REFRESH
				? RefreshType.PULL_UP_TO_REFRESH : RefreshType.PULL_DOWN_TO_REFRESH);
	}

	public LoadingLayout(Context context, IPullToRefreshConfig config, RefreshType type) {
		super(context);
		pullUp = type == RefreshType.PULL_UP_TO_REFRESH;

		RefreshType configType = config != null ? config.getPullMode() : null;
		// Example: a config with mode PULL_DOWN_TO_REFRESH gives the header its labels, while the
		// footer (type PULL_UP_TO_REFRESH) falls back to the built-in load-more text.
		boolean useConfigLabels = config != null
				&& (configType == null || configType == RefreshType.BOTH || configType == type);
		if (useConfigLabels) {
			pullLabel = config.getPullLable();
			releaseLabel = config.getReleaseLable();
			refreshingLabel = config.getRefreshingLable();
		} else if (pullUp) {
			pullLabel = "上拉加载更多";
			releaseLabel = "松开加载更多";
			refreshingLabel = "正在加载...";
		} else {
			pullLabel = "下拉刷新";
			releaseLabel = "松开刷新";
			refreshingLabel = "正在刷新...";
		}
		int textColor = config != null ? config.getTextColor() : Color.BLACK;
		int upResId = config != null ? config.getUpImageResId() : R.drawable.pulltorefresh_up_arrow;
		int downResId = config != null ? config.getDownImageResId() : R.drawable.pulltorefresh_down_arrow;
		// A header shows the down arrow while pulling and the up arrow once releasing would
		// refresh; a footer uses them the other way round.
		pullImageResId = pullUp ? upResId : downResId;
		releaseImageResId = pullUp ? downResId : upResId;
		// A config whose prefix is null still gets the default prefix.
		timePrefix = config != null && config.getTimePrefixString() != null ? config.getTimePrefixString()
				: "最后刷新时间:";

		final int pad = dp(10);
		setMinimumHeight(dp(MIN_HEIGHT_DP));
		setPadding(pad, pad, pad, pad);

		// 居中的一行：[箭头/转圈] [文字 + 时间]
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);

		FrameLayout iconFrame = new FrameLayout(context);
		arrowImage = new ImageView(context);
		arrowImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// The arrow and the spinner share one fixed 32dp frame, so swapping them does not shift
		// the text.
		iconFrame.addView(arrowImage, new FrameLayout.LayoutParams(dp(24), dp(32), Gravity.CENTER));
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.GONE);
		iconFrame.addView(progressBar, new FrameLayout.LayoutParams(dp(20), dp(20), Gravity.CENTER));
		row.addView(iconFrame, new LinearLayout.LayoutParams(dp(32), dp(32)));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		labelText = new TextView(context);
		labelText.setTextColor(textColor);
		labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		labelText.setTypeface(Typeface.DEFAULT_BOLD);
		labelText.setGravity(Gravity.CENTER);
		texts.addView(labelText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		timeText = new TextView(context);
		timeText.setTextColor(textColor);
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		timeText.setGravity(Gravity.CENTER);
		timeText.setVisibility(View.GONE);
		texts.addView(timeText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textsParams.leftMargin = pad;
		row.addView(texts, textsParams);

		addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		// Sets the initial pull label and arrow.
		showState(STATE_PULL);
	}

	/** 回到初始的 "下拉刷新" */
	public void reset() {
		showState(STATE_PULL);
	}

	/** 拉过了头部高度：提示松开 */
	public void releaseToRefresh() {
		showState(STATE_RELEASE);
	}

	/** 又拉回到头部高度以内 */
	public void pullToRefresh() {
		showState(STATE_PULL);
	}

	/** 刷新中：箭头换成转圈 */
	public void refreshing() {
		showState(STATE_REFRESHING);
	}

	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
		// Redisplays the current state, so the new text shows at once only if that state is the
		// one on screen.
		showState(state);
	}

	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
		showState(state);
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
		showState(state);
	}

	private void showState(int newState) {
		state = newState;
		switch (newState) {
		case STATE_RELEASE:
			labelText.setText(releaseLabel);
			arrowImage.setImageResource(releaseImageResId);
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case STATE_REFRESHING:
			labelText.setText(refreshingLabel);
			// The arrow image is not changed here, so it comes back with whatever arrow the next
			// state sets.
			arrowImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			break;
		default:
			labelText.setText(pullLabel);
			arrowImage.setImageResource(pullImageResId);
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		}
	}

	/** 记下最后刷新时间（毫秒）并显示；0 表示没有刷新过，不显示时间 */
	public void setRefreshTime(long time) {
		lastRefreshTime = time;
		if (time > 0) {
			// Only month-day and hour:minute are shown, with no year, in the default locale.
			SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
			timeText.setText(timePrefix + format.format(new Date(time)));
			timeText.setVisibility(View.VISIBLE);
		} else {
			// Zero or a negative time hides the line but is still stored as lastRefreshTime.
			timeText.setVisibility(View.GONE);
		}
	}

	public long getLastRefreshTime() {
		return lastRefreshTime;
	}

	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
