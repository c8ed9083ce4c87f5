/*
 * Shows a bitmap scaled to fit and centred with a margin, dims everything outside a fixed-size
 * crop rectangle, and lets a one-finger drag anywhere move that rectangle within the image. The
 * rectangle is kept in bitmap pixels in mCropRect and is mapped to view coordinates through
 * mMatrix only when drawing, so it survives resizes. setImageBitmap and setCropAspect both rebuild
 * a centred rectangle through resetCropRect, and computeMatrix reruns on each size change. Touch
 * deltas are divided by mDrawScale before the rectangle moves, and getCropRect returns the
 * rectangle rounded and clamped to the bitmap.
 */
package com.brivano.zuche.common.view.crop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.brivano.zuche.R;

/**
 * 裁剪界面里的图片 + 裁剪框。图片居中缩放显示，框外压暗；手指拖动（按在任何位置）移动裁剪框，
 * 框不会出图片。框的大小和比例由 {@link #setCropAspect(int, int, float)} 定下，不能拖大拖小。
 * <p>
 * 样式属性（R.styleable.CropImageView）：highlightColor 框线颜色，showThirds 是否画三分线，
 * showHandles 角上的小圆点：changing 拖动时显示 / always 总是 / never 不显示。
 * 默认取主题的 cropImageStyle，没有时取 R.style.Crop。
 */
public class CropImageView extends View {

	/**
	 * These are compared with the integer read from the showHandles attribute, so they must match
	 * the values that attribute declares.
	 */
	private static final int HANDLES_CHANGING = 0;
	private static final int HANDLES_ALWAYS = 1;
	private static final int HANDLES_NEVER = 2;

	private static final int COLOR_OUTSIDE = 0x99000000;

	private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final int mHighlightColor;
	private final boolean mShowThirds;
	private final int mShowHandles;

	private Bitmap mBitmap;
	/** 图片坐标 → View 坐标 */
	private final Matrix mMatrix = new Matrix();
	/**
	 * View pixels per bitmap pixel, set by computeMatrix; onTouchEvent divides finger movement by
	 * it to get bitmap pixels.
	 */
	private float mDrawScale = 1f;

	private int mAspectX, mAspectY;
	/**
	 * Fraction of the largest fitting rectangle that is actually used; after setCropAspect it is
	 * always in (0, 1].
	 */
	private float mScale = 1f;
	/** 裁剪框，图片坐标 */
	private final RectF mCropRect = new RectF();

	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; it also decides whether the corner
	 * handles show in "changing" mode.
	 */
	private boolean mDragging = false;
	private float mLastX, mLastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.cropImageStyle);
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Style values come first from the XML attributes, then from the theme style named by
		// defStyleAttr, then from R.style.Crop. The typed array is recycled in finally even if a
		// lookup throws.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CropImageView, defStyleAttr,
				R.style.Crop);
		try {
			mHighlightColor = a.getColor(R.styleable.CropImageView_highlightColor, Color.parseColor("#FB5000"));
			mShowThirds = a.getBoolean(R.styleable.CropImageView_showThirds, false);
			mShowHandles = a.getInt(R.styleable.CropImageView_showHandles, HANDLES_CHANGING);
		} finally {
			a.recycle();
		}
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		// The rectangle is rebuilt before the matrix. If the view has not been laid out yet,
		// computeMatrix leaves an identity matrix and onSizeChanged redoes it later.
		resetCropRect();
		computeMatrix();
		invalidate();
	}

	/**
	 * 裁剪框的比例和大小：按 aspectX:aspectY（任一不大于 0 时取图片自身比例）能放进图片的最大框，
	 * 再乘以 scale（不在 0～1 之间时按 1）。框放在图片正中。
	 */
	public void setCropAspect(int aspectX, int aspectY, float scale) {
		mAspectX = aspectX;
		mAspectY = aspectY;
		// Example: a scale of 0 or 1.5 becomes 1, so the rectangle fills the largest box of that
		// ratio.
		mScale = scale > 0 && scale <= 1 ? scale : 1f;
		resetCropRect();
		invalidate();
	}

	/** 当前裁剪框在图片上的像素范围 */
	public Rect getCropRect() {
		if (mBitmap == null) {
			return new Rect();
		}
		// Rounding the float edges can step just outside the bitmap, so each edge is clamped to
		// it. Right and bottom are pushed at least one pixel past left and top, so the rectangle
		// is not empty unless it already sits on the bitmap edge.
		int left = Math.max(0, Math.round(mCropRect.left));
		int top = Math.max(0, Math.round(mCropRect.top));
		int right = Math.min(mBitmap.getWidth(), Math.max(left + 1, Math.round(mCropRect.right)));
		int bottom = Math.min(mBitmap.getHeight(), Math.max(top + 1, Math.round(mCropRect.bottom)));
		return new Rect(left, top, right, bottom);
	}

	private void resetCropRect() {
		if (mBitmap == null) {
			mCropRect.setEmpty();
			return;
		}
		float bw = mBitmap.getWidth();
		float bh = mBitmap.getHeight();
		// With no valid ratio, the bitmap's own size is used, so h equals bh and the box is the
		// whole image before scaling.
		float ax = mAspectX > 0 && mAspectY > 0 ? mAspectX : bw;
		float ay = mAspectX > 0 && mAspectY > 0 ? mAspectY : bh;
		float w = bw;
		// Full width is tried first; if the matching height is taller than the image, the box is
		// fitted to the height instead. Example: a 1000×600 bitmap at 1:1 with scale 0.8 gives
		// h=1000>600, so the box is 600×600, then 480×480, placed at (260, 60, 740, 540).
		float h = w * ay / ax;
		if (h > bh) {
			h = bh;
			w = h * ax / ay;
		}
		w *= mScale;
		h *= mScale;
		mCropRect.set((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		computeMatrix();
	}

	/** 图片按比例缩放后居中，四周留一点边 */
	private void computeMatrix() {
		mMatrix.reset();
		if (mBitmap == null || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		float margin = dp(12);
		// The margin is dp(12) on each side; Math.max keeps the available size positive on a tiny
		// view.
		float vw = Math.max(1, getWidth() - 2 * margin);
		float vh = Math.max(1, getHeight() - 2 * margin);
		// The smaller ratio makes the whole bitmap fit. Example at density 3: a 1080×1920 view
		// leaves 1008×1848, a 1000×600 bitmap gives min(1.008, 3.08)=1.008, then dx=36 and
		// dy=(1920−604.8)/2=657.6.
		mDrawScale = Math.min(vw / mBitmap.getWidth(), vh / mBitmap.getHeight());
		float dx = (getWidth() - mBitmap.getWidth() * mDrawScale) / 2;
		float dy = (getHeight() - mBitmap.getHeight() * mDrawScale) / 2;
		mMatrix.setScale(mDrawScale, mDrawScale);
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);

		// The image bounds and the crop rectangle go through the same matrix, so the dimming lines
		// up exactly with the drawn bitmap.
		RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(image);
		RectF crop = new RectF();
		mMatrix.mapRect(crop, mCropRect);

		// 框外压暗
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(COLOR_OUTSIDE);
		// The top and bottom bands span the full image width, and the side bands cover only
		// crop.top to crop.bottom, so no area is painted twice and darkened more.
		canvas.drawRect(image.left, image.top, image.right, crop.top, mPaint);
		canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, mPaint);
		canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, mPaint);
		canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, mPaint);

		// 三分线
		if (mShowThirds) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(1);
			mPaint.setColor(0x80FFFFFF);
			float w3 = crop.width() / 3;
			float h3 = crop.height() / 3;
			canvas.drawLine(crop.left + w3, crop.top, crop.left + w3, crop.bottom, mPaint);
			canvas.drawLine(crop.left + 2 * w3, crop.top, crop.left + 2 * w3, crop.bottom, mPaint);
			canvas.drawLine(crop.left, crop.top + h3, crop.right, crop.top + h3, mPaint);
			canvas.drawLine(crop.left, crop.top + 2 * h3, crop.right, crop.top + 2 * h3, mPaint);
		}

		// 框线
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(dp(2));
		mPaint.setColor(mHighlightColor);
		canvas.drawRect(crop, mPaint);

		// 角上的小圆点
		if (mShowHandles == HANDLES_ALWAYS || (mShowHandles == HANDLES_CHANGING && mDragging)) {
			mPaint.setStyle(Paint.Style.FILL);
			float r = dp(5);
			canvas.drawCircle(crop.left, crop.top, r, mPaint);
			canvas.drawCircle(crop.right, crop.top, r, mPaint);
			canvas.drawCircle(crop.left, crop.bottom, r, mPaint);
			canvas.drawCircle(crop.right, crop.bottom, r, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			// Any down starts a drag, even outside the rectangle; the redraw shows the handles in
			// "changing" mode.
			mDragging = true;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragging && mDrawScale > 0) {
				// Example: a 50.4 px finger move at scale 1.008 moves the rectangle 50 bitmap
				// pixels. The last position is updated after each move, so deltas are not counted
				// twice.
				moveCropRect((event.getX() - mLastX) / mDrawScale, (event.getY() - mLastY) / mDrawScale);
				mLastX = event.getX();
				mLastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 按图片坐标移动裁剪框，限制在图片内 */
	private void moveCropRect(float dx, float dy) {
		// These offset ranges keep the rectangle inside the bitmap on both axes. Example: a right
		// edge at 740 in a 1000 px bitmap allows dx up to 260, so a request of 300 becomes 260. If
		// both offsets clamp to zero, nothing is redrawn.
		float maxDx = mBitmap.getWidth() - mCropRect.right;
		float minDx = -mCropRect.left;
		float maxDy = mBitmap.getHeight() - mCropRect.bottom;
		float minDy = -mCropRect.top;
		dx = Math.max(minDx, Math.min(maxDx, dx));
		dy = Math.max(minDy, Math.min(maxDy, dy));
		if (dx != 0 || dy != 0) {
			mCropRect.offset(dx, dy);
			invalidate();
		}
	}

	private float dp(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
