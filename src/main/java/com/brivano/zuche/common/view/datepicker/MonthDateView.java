/*
 * Draws one month as a 7-column grid under a weekday title row (Sunday first), lets the user tap a
 * day, and steps between months with onLeftClick and onRightClick. All selection state lives in
 * mSelYear, mSelMonth (0-based, as in Calendar) and mSelDay. setSelectYearMonth is the one place
 * that updates them, rebuilds the mDays grid and refreshes the optional date and week TextViews.
 * onDraw and doClickAction both size the grid through computeSizes, so a tap maps to the same cell
 * that was drawn; the tap selects the day, redraws, then calls DateClick.
 */
package com.brivano.zuche.common.view.datepicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 月历：画一个月的日期格子（首行为星期，周日在前），左右切换月份，点中某天后回调 DateClick。
 * <p>
 * 月份与 Calendar 一致从 0 开始（getmSelMonth() + 1 才是月份数字）。初始为今天所在的月，选中今天。
 * 切换月份时选中的日保持不变（超过当月天数时取当月最后一天）。
 */
public class MonthDateView extends View {

	/** 点中某一天时回调；选中的年月日用 getmSelYear / getmSelMonth / getmSelDay 取 */
	public interface DateClick {
		void onClickOnDate();
	}

	private static final String[] WEEK_TITLES = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Six rows fit any month: the latest start (Saturday, offset 6) plus 31 days ends at index 36,
	 * inside the 6×7=42 cells.
	 */
	private static final int NUM_ROWS = 6;

	private static final int COLOR_TEXT = Color.parseColor("#333333");
	private static final int COLOR_WEEK_TITLE = Color.parseColor("#999999");
	private static final int COLOR_SELECT_BG = Color.parseColor("#FB5000");
	private static final int COLOR_SELECT_TEXT = Color.WHITE;
	private static final int COLOR_TODAY = Color.parseColor("#FB5000");
	private static final int COLOR_THING_DOT = Color.parseColor("#1E88E5");

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mTouchSlop;

	/**
	 * Today's date, fixed at construction; it is used only to colour today's number when the shown
	 * month is the current one.
	 */
	private final int mCurrYear, mCurrMonth, mCurrDay;
	private int mSelYear, mSelMonth, mSelDay;

	/** 当前显示月份的格子：[行][列] = 日，0 为空格 */
	private final int[][] mDays = new int[NUM_ROWS][7];

	private float mWeekRowHeight;
	private float mRowHeight;
	private float mColumnWidth;

	private TextView tv_date, tv_week;
	/**
	 * Held by reference and may be set to null; onDraw checks for null.
	 */
	private List<Integer> daysHasThingList = new ArrayList<Integer>();
	private DateClick dateClick;

	private float mDownX, mDownY;

	public MonthDateView(Context context) {
		this(context, null);
	}

	public MonthDateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MonthDateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		Calendar calendar = Calendar.getInstance();
		mCurrYear = calendar.get(Calendar.YEAR);
		mCurrMonth = calendar.get(Calendar.MONTH);
		mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);
		setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = dp(320);
		}
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The preferred height is a 30dp title row plus six 40dp rows. EXACTLY keeps the given
		// height, AT_MOST caps the preferred one, and UNSPECIFIED uses it as is.
		int wanted = dp(30) + NUM_ROWS * dp(40);
		switch (MeasureSpec.getMode(heightMeasureSpec)) {
		case MeasureSpec.UNSPECIFIED:
			height = wanted;
			break;
		case MeasureSpec.AT_MOST:
			height = Math.min(height, wanted);
			break;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		computeSizes();

		// 星期标题
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(sp(13));
		mPaint.setColor(COLOR_WEEK_TITLE);
		for (int i = 0; i < 7; i++) {
			float cx = mColumnWidth * i + mColumnWidth / 2;
			drawCenteredText(canvas, WEEK_TITLES[i], cx, mWeekRowHeight / 2);
		}

		// 日期
		mPaint.setTextSize(sp(15));
		for (int row = 0; row < NUM_ROWS; row++) {
			for (int col = 0; col < 7; col++) {
				int day = mDays[row][col];
				if (day == 0) {
					continue;
				}
				float cx = mColumnWidth * col + mColumnWidth / 2;
				float cy = mWeekRowHeight + mRowHeight * row + mRowHeight / 2;
				int textColor = COLOR_TEXT;
				// The selected day gets a filled circle of 40% of the smaller cell side and white
				// text. Otherwise today's number is coloured only when the displayed year and
				// month equal the current ones.
				if (day == mSelDay) {
					mPaint.setColor(COLOR_SELECT_BG);
					canvas.drawCircle(cx, cy, Math.min(mColumnWidth, mRowHeight) * 0.4f, mPaint);
					textColor = COLOR_SELECT_TEXT;
				} else if (mSelYear == mCurrYear && mSelMonth == mCurrMonth && day == mCurrDay) {
					textColor = COLOR_TODAY;
				}
				mPaint.setColor(textColor);
				drawCenteredText(canvas, String.valueOf(day), cx, cy);

				if (daysHasThingList != null && daysHasThingList.contains(day)) {
					// On the selected day the dot is white so it shows on the coloured circle.
					mPaint.setColor(day == mSelDay ? COLOR_SELECT_TEXT : COLOR_THING_DOT);
					canvas.drawCircle(cx, cy + mRowHeight * 0.28f, dp(2), mPaint);
				}
			}
		}
	}

	private void drawCenteredText(Canvas canvas, String text, float cx, float cy) {
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// ascent is negative and descent positive, so subtracting their half-sum centres the glyph
		// box on cy. Example: ascent −28 and descent 8 give a baseline of cy+10.
		float baseline = cy - (fm.ascent + fm.descent) / 2;
		canvas.drawText(text, cx, baseline, mPaint);
	}

	private void computeSizes() {
		int w = getWidth();
		int h = getHeight();
		mColumnWidth = w / 7f;
		// 星期行占一份，最多 30dp
		mWeekRowHeight = Math.min(dp(30), h / (float) (NUM_ROWS + 1));
		mRowHeight = (h - mWeekRowHeight) / NUM_ROWS;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			// Returning true on DOWN is what lets the matching UP reach this view.
			return true;
		case MotionEvent.ACTION_UP:
			float upX = event.getX();
			float upY = event.getY();
			// Only a tap that moved less than the touch slop on both axes counts; performClick
			// lets click listeners and accessibility see it before the day is handled.
			if (Math.abs(upX - mDownX) < mTouchSlop && Math.abs(upY - mDownY) < mTouchSlop) {
				performClick();
				doClickAction(upX, upY);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 点在某一天上：选中它并回调 */
	private void doClickAction(float x, float y) {
		// Sizes are recomputed so the hit test uses the current size even if no draw has happened
		// since a resize.
		computeSizes();
		if (y < mWeekRowHeight || mColumnWidth <= 0 || mRowHeight <= 0) {
			return;
		}
		// Example: with a 60 title row and 80 rows, y=200 gives row 1; with a column width of
		// 154.3, x=300 gives column 1. A touch exactly on the right or bottom edge gives column 7
		// or row 6 and is rejected below.
		int row = (int) ((y - mWeekRowHeight) / mRowHeight);
		int col = (int) (x / mColumnWidth);
		if (row < 0 || row >= NUM_ROWS || col < 0 || col >= 7) {
			return;
		}
		int day = mDays[row][col];
		if (day == 0) {
			return;
		}
		setSelectYearMonth(mSelYear, mSelMonth, day);
		invalidate();
		if (dateClick != null) {
			dateClick.onClickOnDate();
		}
	}

	/** 上一个月 */
	public void onLeftClick() {
		int year = mSelYear;
		int month = mSelMonth - 1;
		// January (0) steps back to December (11) of the previous year; the day is kept and then
		// clamped by setSelectYearMonth.
		if (month < 0) {
			month = 11;
			year--;
		}
		setSelectYearMonth(year, month, mSelDay);
		invalidate();
	}

	/** 下一个月 */
	public void onRightClick() {
		int year = mSelYear;
		int month = mSelMonth + 1;
		if (month > 11) {
			month = 0;
			year++;
		}
		setSelectYearMonth(year, month, mSelDay);
		invalidate();
	}

	/** 选中某年某月（0 起）某日，日超出当月天数时取最后一天；重算格子并刷新两个文字 */
	private void setSelectYearMonth(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields, so the date is just year/month/1 and DAY_OF_WEEK
		// is computed for that day.
		calendar.clear();
		calendar.set(year, month, 1);
		int monthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Offset of the 1st from Sunday, from 0 to 6.
		int firstWeekday = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;

		mSelYear = year;
		mSelMonth = month;
		// Example: day 31 moving into a 30-day month becomes 30; values below 1 become 1.
		mSelDay = Math.max(1, Math.min(day, monthDays));

		// The whole grid is zeroed first because the previous month may have filled cells that
		// this one leaves empty.
		for (int row = 0; row < NUM_ROWS; row++) {
			for (int col = 0; col < 7; col++) {
				mDays[row][col] = 0;
			}
		}
		for (int d = 1; d <= monthDays; d++) {
			// Example: if the 1st is a Wednesday the offset is 3, so day 1 lands at row 0 column 3
			// and day 31 at index 33, row 4 column 5.
			int index = firstWeekday + d - 1;
			mDays[index / 7][index % 7] = d;
		}
		setTextInfo();
	}

	/** 日期文字为 "2016年3月"，星期文字为选中日是当年第几周 */
	private void setTextInfo() {
		if (tv_date != null) {
			tv_date.setText(mSelYear + "年" + (mSelMonth + 1) + "月");
		}
		if (tv_week != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(mSelYear, mSelMonth, mSelDay);
			// WEEK_OF_YEAR follows the first-day-of-week and minimal-days rules of the default
			// locale used by Calendar.getInstance.
			tv_week.setText("第" + calendar.get(Calendar.WEEK_OF_YEAR) + "周");
		}
	}

	/** 显示年月和周的两个 TextView，设置后立即显示当前的月份 */
	public void setTextView(TextView tv_date, TextView tv_week) {
		// Either view may be null; setTextInfo skips a null one.
		this.tv_date = tv_date;
		this.tv_week = tv_week;
		setTextInfo();
	}

	/** 当前显示的月里有事的日子（日期数字），在日期下画一个点 */
	public void setDaysHasThingList(List<Integer> daysHasThingList) {
		this.daysHasThingList = daysHasThingList;
		invalidate();
	}

	public void setDateClick(DateClick dateClick) {
		this.dateClick = dateClick;
	}

	public int getmSelYear() {
		return mSelYear;
	}

	/** 从 0 开始的月份 */
	public int getmSelMonth() {
		return mSelMonth;
	}

	public int getmSelDay() {
		return mSelDay;
	}

	private int dp(float dp) {
		// Truncated to whole pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private float sp(float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}
}
