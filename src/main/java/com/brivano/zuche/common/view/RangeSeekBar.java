/*
 * A View that draws a track, a highlighted range and two thumbs, and turns touches into two whole
 * values from 0 to 100 with lower never above upper. Drawing, hit-testing and the coordinates
 * given to the listener all go through valueToX and xToValue over the track between lineLeft and
 * lineRight. ACTION_DOWN chooses a thumb into mDragging and moveThumb moves it, clamped against
 * the other thumb. setValue and recover called before the first layout are stored in the mPending
 * fields and replayed from onSizeChanged.
 */
package com.brivano.zuche.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * 双滑块区间条：两个圆形滑块在一条横线上，值从 0 到 100，步长为 1；下滑块不超过上滑块。
 * 上滑块在最右端（100）表示不限上限，由使用者解释。
 * <p>
 * 拖动滑块（或点在横线上，最近的滑块跳过去）时回调 {@link OnRangeChangedListener}，同时给出两个
 * 滑块中心的 x 像素坐标；setValue 用这两个坐标把滑块放回去。setValue 和 recover 也会回调一次；
 * 还没有布局（宽度为 0）时等布局后再放置和回调。
 */
public class RangeSeekBar extends View {

	public interface OnRangeChangedListener {
		/**
		 * @param lowerRange   下滑块的值（0～100）
		 * @param upperRange   上滑块的值（0～100）
		 * @param lowerCenterX 下滑块中心的 x 坐标（像素，相对本 View）
		 * @param upperCenterX 上滑块中心的 x 坐标
		 */
		void onRangeChanged(float lowerRange, float upperRange, int lowerCenterX, int upperCenterX);
	}

	/** 最大值；上滑块在这里表示 "不限" */
	private static final float MAX_VALUE = 100f;

	private static final int THUMB_NONE = 0;
	private static final int THUMB_LOWER = 1;
	private static final int THUMB_UPPER = 2;
	/** 两个滑块重叠时按下，等第一次移动的方向再决定拖哪个 */
	private static final int THUMB_UNDECIDED = 3;

	/**
	 * Track color, range and ring color, and thumb fill color.
	 */
	private static final int COLOR_LINE = Color.parseColor("#DDDDDD");
	private static final int COLOR_RANGE = Color.parseColor("#FB5000");
	private static final int COLOR_THUMB = Color.WHITE;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Converted from dp to pixels once in the constructor.
	 */
	private final float mThumbRadius;
	private final float mLineHeight;

	/**
	 * Always whole numbers from 0 to MAX_VALUE, because every new value passes through xToValue.
	 */
	private float mLowerValue = 0;
	private float mUpperValue = MAX_VALUE;

	/** 布局前调用 setValue / recover 时记下，布局后再放置 */
	private boolean mPending = false;
	/**
	 * Chooses which deferred call to replay; the last call made before layout wins.
	 */
	private boolean mPendingRecover = false;
	private int mPendingLowerX, mPendingUpperX;

	/**
	 * Also decides which thumb onDraw paints as pressed.
	 */
	private int mDragging = THUMB_NONE;
	/**
	 * Used only to read the direction of the first move when the thumbs overlap.
	 */
	private float mDownX;

	private OnRangeChangedListener mListener;

	public RangeSeekBar(Context context) {
		this(context, null);
	}

	public RangeSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mThumbRadius = dp(11);
		mLineHeight = dp(4);
	}

	public void setOnRangeChangedListener(OnRangeChangedListener listener) {
		mListener = listener;
	}

	/** 按两个滑块中心的 x 坐标（onRangeChanged 给出的）放回滑块，并回调 */
	public void setValue(int lowerCenterX, int upperCenterX) {
		// With no width there is no track to map onto, so the coordinates are kept until
		// onSizeChanged.
		if (getWidth() <= 0) {
			mPending = true;
			mPendingRecover = false;
			mPendingLowerX = lowerCenterX;
			mPendingUpperX = upperCenterX;
			return;
		}
		float lower = xToValue(lowerCenterX);
		float upper = xToValue(upperCenterX);
		// min and max keep lower at or below upper even if the two coordinates arrive swapped.
		mLowerValue = Math.min(lower, upper);
		mUpperValue = Math.max(lower, upper);
		invalidate();
		notifyRangeChanged();
	}

	/** 回到初始：下滑块在 0，上滑块在最右端（不限），并回调 */
	public void recover() {
		// The values change at once; only the callback waits when there is no layout yet.
		mLowerValue = 0;
		mUpperValue = MAX_VALUE;
		invalidate();
		if (getWidth() <= 0) {
			mPending = true;
			mPendingRecover = true;
			return;
		}
		notifyRangeChanged();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Replays only once, on the first size with a positive width.
		if (mPending && w > 0) {
			mPending = false;
			// 放到布局完成之后，回调里改别的 View 不会打断这次布局
			post(new Runnable() {
				@Override
				public void run() {
					if (mPendingRecover) {
						mPendingRecover = false;
						recover();
					} else {
						setValue(mPendingLowerX, mPendingUpperX);
					}
				}
			});
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit from the parent, 300dp is used.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? (int) dp(300)
				: MeasureSpec.getSize(widthMeasureSpec);
		// Thumb diameter plus 12dp plus vertical padding: at density 2 that is 44 + 24 = 68 px
		// before padding.
		int wanted = (int) (mThumbRadius * 2 + dp(12)) + getPaddingTop() + getPaddingBottom();
		int height;
		switch (MeasureSpec.getMode(heightMeasureSpec)) {
		case MeasureSpec.EXACTLY:
			height = MeasureSpec.getSize(heightMeasureSpec);
			break;
		case MeasureSpec.AT_MOST:
			// Takes the wanted height unless the parent allows less.
			height = Math.min(wanted, MeasureSpec.getSize(heightMeasureSpec));
			break;
		default:
			height = wanted;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final float left = lineLeft();
		final float right = lineRight();
		final float cy = centerY();
		final float lowerX = valueToX(mLowerValue);
		final float upperX = valueToX(mUpperValue);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(COLOR_LINE);
		// Grey track over the full width first, then the colored range drawn on top between the
		// thumbs.
		canvas.drawRect(left, cy - mLineHeight / 2, right, cy + mLineHeight / 2, mPaint);
		mPaint.setColor(COLOR_RANGE);
		canvas.drawRect(lowerX, cy - mLineHeight / 2, upperX, cy + mLineHeight / 2, mPaint);

		// In the undecided state neither thumb is drawn pressed.
		drawThumb(canvas, lowerX, cy, mDragging == THUMB_LOWER);
		drawThumb(canvas, upperX, cy, mDragging == THUMB_UPPER);
	}

	private void drawThumb(Canvas canvas, float cx, float cy, boolean pressed) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(pressed ? COLOR_RANGE : COLOR_THUMB);
		canvas.drawCircle(cx, cy, mThumbRadius, mPaint);
		// The ring is centered 1dp inside the edge with a 2dp stroke, so it covers the outer 2dp
		// of the thumb without going past the radius.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(dp(2));
		mPaint.setColor(COLOR_RANGE);
		canvas.drawCircle(cx, cy, mThumbRadius - dp(1), mPaint);
		// Leaves the paint in fill style for the track drawing on the next onDraw.
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the parent handle touches while disabled.
		if (!isEnabled()) {
			return false;
		}
		final float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			float lowerX = valueToX(mLowerValue);
			float upperX = valueToX(mUpperValue);
			// With both thumbs on the same spot (within 1px), choosing the lower one would leave
			// it stuck against the upper when dragged right, so the choice waits for the first
			// move.
			if (Math.abs(upperX - lowerX) < 1f && Math.abs(x - lowerX) <= mThumbRadius * 2) {
				mDragging = THUMB_UNDECIDED;
			} else {
				// 按在哪个滑块附近就拖哪个；按在线上其它地方，最近的滑块跳过去
				mDragging = Math.abs(x - lowerX) <= Math.abs(x - upperX) ? THUMB_LOWER : THUMB_UPPER;
				// A touch farther than one radius from the chosen thumb makes it jump to the touch
				// point.
				if (Math.abs(x - (mDragging == THUMB_LOWER ? lowerX : upperX)) > mThumbRadius) {
					moveThumb(x);
				}
			}
			ViewParent parent = getParent();
			if (parent != null) {
				// Keeps a scrolling parent from taking over the horizontal drag.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragging == THUMB_UNDECIDED) {
				// No horizontal movement yet, so still undecided.
				if (x == mDownX) {
					return true;
				}
				// Moving left drags the lower thumb, moving right drags the upper.
				mDragging = x < mDownX ? THUMB_LOWER : THUMB_UPPER;
			}
			if (mDragging != THUMB_NONE) {
				moveThumb(x);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Ends the drag so both thumbs are drawn unpressed again.
			mDragging = THUMB_NONE;
			invalidate();
			return true;
		}
		// Other actions, such as a second pointer, go to the default handling.
		return super.onTouchEvent(event);
	}

	/** 把正在拖的滑块移到 x 对应的值，值有变化时回调 */
	private void moveThumb(float x) {
		float value = xToValue(x);
		float oldLower = mLowerValue;
		float oldUpper = mUpperValue;
		if (mDragging == THUMB_LOWER) {
			// The lower thumb stops at the upper one, and the upper at the lower, so they can meet
			// but not cross.
			mLowerValue = Math.min(value, mUpperValue);
		} else if (mDragging == THUMB_UPPER) {
			mUpperValue = Math.max(value, mLowerValue);
		}
		// Values move in whole steps, so small moves within one step cause no redraw or callback.
		if (oldLower != mLowerValue || oldUpper != mUpperValue) {
			invalidate();
			notifyRangeChanged();
		}
	}

	private void notifyRangeChanged() {
		if (mListener != null) {
			mListener.onRangeChanged(mLowerValue, mUpperValue, Math.round(valueToX(mLowerValue)),
					Math.round(valueToX(mUpperValue)));
		}
	}

	private float lineLeft() {
		// Insetting by the radius keeps a thumb at 0 or 100 fully inside the view.
		return getPaddingLeft() + mThumbRadius;
	}

	private float lineRight() {
		// max keeps the span from going negative when the view is narrower than two radii.
		return Math.max(lineLeft(), getWidth() - getPaddingRight() - mThumbRadius);
	}

	private float centerY() {
		// Vertical center of the area inside the padding.
		return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
	}

	private float valueToX(float value) {
		// Linear mapping: with the track from 22 to 322, value 50 gives 22 + 300 * 50 / 100 = 172.
		return lineLeft() + (lineRight() - lineLeft()) * value / MAX_VALUE;
	}

	/** x 坐标换成值，取整到步长 1 并限制在 0～MAX_VALUE */
	private float xToValue(float x) {
		float span = lineRight() - lineLeft();
		if (span <= 0) {
			return 0;
		}
		// Rounds to the nearest step: x = 100 on that track gives 78 / 300 * 100 = 26.
		float value = Math.round((x - lineLeft()) / span * MAX_VALUE);
		// Clamps touches beyond either end of the track.
		return Math.max(0, Math.min(MAX_VALUE, value));
	}

	private float dp(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
