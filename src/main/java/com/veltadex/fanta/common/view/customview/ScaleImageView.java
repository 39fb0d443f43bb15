/*
 * A bitmap viewer that fits the image inside the view, centers it, and lets the user pinch-zoom
 * between 1x and 4x, double-tap to animate between those two scales, and drag to pan. Touch events
 * arrive in onTouch, which feeds the scale and tap detectors first and then handles dragging
 * itself. Every transform builds up in imageMatrix, which is pushed to the view with
 * setImageMatrix. onMeasure rebuilds the fitted matrix from the size recorded in setImageBitmap,
 * so the bitmap size must be known before measuring. currentScale is relative to that fitted
 * scale, not the raw matrix scale.
 */
package com.veltadex.fanta.common.view.customview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class ScaleImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {

	public interface ImageClickListener {
		void onImageClick(final ImageView imageView);
		void onImageLongPress(final ImageView imageView);
	}

	private ImageClickListener clickListener;

	private final static int TOUCH_DRAG = 2011;
	private final static int TOUCH_NONE = 2010;
	private final static int TOUCH_GESTURE = 2012;

	/**
	 * Set to TOUCH_DRAG on down, TOUCH_GESTURE when a pinch begins and TOUCH_NONE on up;
	 * ACTION_MOVE pans only in TOUCH_DRAG, so after a pinch starts, dragging stays off until the
	 * next down.
	 */
	private int touchMode = TOUCH_NONE;

	/**
	 * 1 means the image is at its fitted size; onScale and setScale keep it within
	 * minScale..maxScale.
	 */
	private float currentScale = 1.0f;

	private final float minScale = 1.0f;
	private final float maxScale = 4.0f;

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	private float imageWidth;
	private float imageHeight;

	private float viewWidth; 
	private float viewHeight;

	private float contentWidth;
	private float contentHeight;

	/**
	 * Empty margin on each side left by fitting the image, in view pixels.
	 */
	private float offsetX;
	private float offsetY;

	private float overflowX;
	private float overflowY;

	private Matrix savedMatrix;
	private Matrix imageMatrix;

	private PointF lastTouch;
	private long lastTouchTime;

	private float[] matrixValues;
	private final Context context;

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Toggles the zoom: above 1 it animates back to fit, otherwise up to maxScale.
			if(currentScale > 1) {
				zoomOut();
			}else {
				zoomIn();
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (clickListener != null) {
				clickListener.onImageClick(ScaleImageView.this);
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (clickListener != null) {
				clickListener.onImageLongPress(ScaleImageView.this);
			}
		}

	};

	protected void init() {

		imageMatrix = new Matrix();
		savedMatrix = new Matrix();

		matrixValues = new float[9];
		lastTouch = new PointF();

		imageMatrix.setTranslate(1f, 1f); // onMeasure 中的 setScale 会重置这个值
		setClickable(true);

		// MATRIX scale type is needed for ImageView to draw with the matrix given to
		// setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(imageMatrix);

		scaleDetector = new ScaleGestureDetector(context, this);
		gestureDetector = new GestureDetector(context, gestureListener);

		// onTouch returns false, so ImageView's own touch handling still runs; being clickable
		// makes the view keep receiving the gesture after ACTION_DOWN.
		setOnTouchListener(ScaleImageView.this);

		getMatrixRect();

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Both detectors see every event before the drag logic, so pinches and taps are handled
		// first.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);

		final PointF currentPoint = new PointF(event.getX(), event.getY());
		// Bounds of the image on screen, taken before this event moves it.
		final RectF rectf = getMatrixRect();

		switch(event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN :

			savedMatrix.set(imageMatrix);
			lastTouch.set(event.getX(), event.getY());
			lastTouchTime = System.currentTimeMillis();

			touchMode = TOUCH_DRAG;

			// If the zoomed image is larger than the view on either axis, the parent is told not
			// to intercept, so drags pan the image. Rounding ignores float noise: a width of
			// 1000.3 in a 1000 view counts as not larger.
			if (Math.round(rectf.width()) > viewWidth
					|| Math.round(rectf.height()) > viewHeight) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}

			break;

		case MotionEvent.ACTION_UP :

			touchMode = TOUCH_NONE;
			final float distanceX = Math.abs(event.getX() - lastTouch.x);
			final float distanceY = Math.abs(event.getY() - lastTouch.y);

			break;

		case MotionEvent.ACTION_MOVE :

			if (Math.round(rectf.width()) > viewWidth
					|| Math.round(rectf.height()) > viewHeight) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}

			if (touchMode == TOUCH_DRAG) {

				// The delta is from the previous move, not from the down point, because lastTouch
				// is updated below after each pan.
				final float transX = currentPoint.x - lastTouch.x;
				final float transY = currentPoint.y - lastTouch.y;

				// clampTranslate stops edges at 0 and viewWidth; once an edge sits there and the
				// finger keeps pushing past it, the parent may take the gesture again.
				if (rectf.left == 0 && transX > 0) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}

				if (rectf.right == viewWidth && transX < 0) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}

				clampTranslate(transX, transY);
				getMatrixRect();

				lastTouch.set(currentPoint.x, currentPoint.y);

			}

			break;

		}

		setImageMatrix(imageMatrix);
		invalidate();

		return false;

	}

	public ScaleImageView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ScaleImageView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		init();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		// Example: a 2000x1000 bitmap in a 1000x1000 view gives scaleX 0.5 and scaleY 1; the
		// smaller, 0.5, draws it at 1000x500, so offsetY = (1000 - 500) / 2 = 250 and offsetX = 0.
		final float scaleX = viewWidth / imageWidth;
		final float scaleY = viewHeight / imageHeight;
		
		final float scale = Math.min(scaleX, scaleY);
		
		// setScale replaces the whole matrix, discarding any zoom and pan, which is why
		// currentScale goes back to 1.
		imageMatrix.setScale(scale, scale);
		setImageMatrix(imageMatrix);
		currentScale = 1f;
		
		offsetY = viewHeight - (imageHeight * scale);
		offsetX = viewWidth - (imageWidth * scale);

		offsetY = offsetY / 2f;
		offsetX = offsetX / 2f;

		// Applied after the scale, so the offsets are in view pixels.
		imageMatrix.postTranslate(offsetX, offsetY);

		contentWidth = viewWidth - offsetX * 2f;
		contentHeight = viewHeight - offsetY * 2f;

		updateScrollRange();
		setImageMatrix(imageMatrix);

	}

	@Override
	public void setImageBitmap(Bitmap bm) {

		super.setImageBitmap(bm);

		if (bm != null) {
			// The image size is recorded only here; onMeasure divides by it.
			imageWidth = bm.getWidth();
			imageHeight = bm.getHeight();
		}

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

		super.onLayout(changed, left, top, right, bottom);

	}

	// ScaleGestureDetector 的监听方法

	@Override
	public boolean onScale(ScaleGestureDetector detector) {

		float scaleFactor = detector.getScaleFactor();
		final float oldScale = currentScale;
		
		currentScale *= scaleFactor;
		
		getImageScale();
		
		if (getDrawable() == null) {
			return true;
		}

		// Clamping also rewrites the factor so the matrix matches: at 3.5 with a factor of 1.5,
		// the scale would be 5.25, so it becomes 4 and the factor 4 / 3.5 ≈ 1.143.
		if (currentScale > maxScale) {
			currentScale = maxScale;
			scaleFactor = maxScale / oldScale;
		} else if (currentScale < minScale) {
			currentScale = minScale;
			scaleFactor = minScale / oldScale;
		}

		// Scaling about the focus point keeps the pixel between the fingers in place; fitToBounds
		// then fixes any gap this opens.
		imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
		fitToBounds();

		return true;

	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		touchMode = TOUCH_GESTURE;
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {}

	public void setClickListener(ImageClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Per axis, an image smaller than the view is centered, and a larger one has any gap at an
	 * edge closed. Example: left 100, right 700 in a 1000 view gives deltaX = 500 - 700 + 300 =
	 * 100, so it spans 200..800.
	 */
	private void fitToBounds() {

		final RectF rect = getMatrixRect();

		float deltaX = 0;
		float deltaY = 0;

		if(rect.width() < viewWidth) { // 宽度比控件小了
			deltaX = (viewWidth / 2f) - rect.right + rect.width() / 2f; // 重置到中心
		}else { // 如果宽度比控件大
			if(rect.right < viewWidth) { // right边进入view
				deltaX = viewWidth - rect.right;
			} else {
				deltaX = 0;
			}
			// Checked after the right edge, so a gap on the left wins.
			if(rect.left > 0) { // left边进入view
				deltaX = -rect.left;
			}
		}

		if(rect.height() < viewHeight) { // 高度比控件小了
			deltaY = (viewHeight / 2f) - (rect.bottom) + rect.height() / 2f; // 重置到中心
		}else { // 如果高度比控件大
			if(rect.top > 0) { // top边进入view
				deltaY = -rect.top;
			}else {
				deltaY = 0;
			}
			if(rect.bottom < viewHeight) { // bottom边进入view
				deltaY = viewHeight - rect.bottom;
			}
		}

		imageMatrix.postTranslate(deltaX, deltaY);

	}

	//防止拖动时图片离开控件的边框
	private void clampTranslate(final float transX, final float transY) {
		
		// Limits a drag so no edge comes into the view. Example: left at -50 and transX 80 would
		// put it at 30, so deltaX becomes 50 and left stops at 0.
		float deltaX = transX;
		float deltaY = transY;

		final RectF rect = getMatrixRect();

		if(rect.width() <= viewWidth) { // 水平没有移动的空间
			deltaX = 0;
		}else if(deltaX > 0) { // 向right移动
			if(rect.left + deltaX > 0) { // 移动距离超过left边
				deltaX = -rect.left;
			}
		}else { // 向left移动
			if(rect.right - viewWidth + deltaX < 0) { // 移动距离超过right边
				deltaX = -(rect.right - viewWidth);
			}
		}

		if(rect.height() <= viewHeight) { // 垂直没有移动的空间
			deltaY = 0;
		}else if(deltaY > 0) { // 向bottom移动
			if(rect.top + deltaY > 0) { // 移动距离超过top边
				deltaY = -rect.top;
			}
		}else { // 向top移动
			if(rect.bottom - viewHeight + deltaY < 0) { // 移动距离超过bottom边
				deltaY = -(rect.bottom - viewHeight);
			}
		}

		imageMatrix.postTranslate(deltaX, deltaY);

	}

	public void zoomOut() {
		// The "scale" property makes the animator call setScale(float) on each frame, from
		// currentScale down to 1 over 200 ms.
		final ObjectAnimator ani = ObjectAnimator.ofFloat(ScaleImageView.this, "scale", currentScale, 1f);
		ani.setDuration(200);
		ani.start();
	}

	public void setScale(final float target) {

		// The factor is relative: going from 2 to 3 posts a 1.5 scale about the view center.
		float scaleFactor = target / currentScale;
		imageMatrix.postScale(scaleFactor, scaleFactor, viewWidth / 2f, viewHeight / 2f);

		currentScale = target;
		fitToBounds();

		setImageMatrix(imageMatrix);
		invalidate();
	}

	public void zoomIn() {
		final ObjectAnimator ani = ObjectAnimator.ofFloat(ScaleImageView.this, "scale", currentScale, maxScale);
		ani.setDuration(500);
		ani.start();
	}

	/**
	 * Maps the drawable's intrinsic bounds through imageMatrix to its rectangle on screen; with no
	 * drawable the rectangle stays at all zeros.
	 */
	private RectF getMatrixRect() {

		final Matrix matrix = imageMatrix;
		final RectF rectf = new RectF();

		final Drawable d = getDrawable();

		if (d != null) {
			rectf.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rectf);
		}

		return rectf;

	}

	private void updateScrollRange() {
		// The extra width beyond the view at the current zoom, net of margins; with a 1000 view,
		// offsetX 0 and scale 2, this is 1000.
		overflowX = viewWidth * currentScale - viewWidth - 2 * offsetX * currentScale;
		overflowY = viewHeight * currentScale - viewHeight - 2 * offsetY * currentScale;
	}

	// 获得缩放的值
	private float getImageScale() {
		imageMatrix.getValues(matrixValues);
		// Index 0 of Matrix.getValues is the X scale, which is the zoom when the matrix has no
		// rotation or skew.
		return matrixValues[0];
	}

}
