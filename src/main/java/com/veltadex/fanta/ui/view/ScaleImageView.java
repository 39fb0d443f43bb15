/*
 * onMeasure fits the image inside the view and centres it by writing a scale and translation into
 * baseMatrix. Every later gesture edits that same matrix in place and pushes it to the ImageView
 * with setImageMatrix. onTouch feeds each event to the scale and tap detectors first, then pans on
 * moves while mode is MODE_DRAG. Pinch steps arrive in onScale, which switches mode to MODE_ZOOM,
 * and double taps start an ObjectAnimator that drives setScale. currentScale measures zoom
 * relative to the fitted size. After each scale, clampTranslation recentres the image or pulls its
 * edges back, while drags go through translateWithinBounds so edges never pass the view's edges.
 */
package com.veltadex.fanta.ui.view;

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

/**
 * ImageView that fits its bitmap to the center of the view and lets users
 * zoom in and out by pinch or double-tap and pan the zoomed image. All
 * transformations are done through a Matrix.
 */
public class ScaleImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener {
    // constants define ImageView's states
    public static final int MODE_IDLE = 2010;
    public static final int MODE_DRAG = 2011;
    public static final int MODE_ZOOM = 2012;
    public static final int MODE_ANIMATE = 2013;
    public static final int MODE_FIT = 2014;

    private static final String TAG = "ScaleImageView";
    // constants define the durations of animations
    private static final long DURATION_LONG = 600;
    private static final long DURATION_MEDIUM = 600;
    private static final long DURATION_SHORT = 200;
    // constants define the scale step count of animation
    private static final int SCALE_STEP_COUNT = 10;
    // current mode of ImageView
    private int mode = MODE_IDLE;
    // the scaling factor of ImageView
    private float currentScale = 1;
    /**
     * Both bounds are relative to the fitted size, where currentScale 1 means the image exactly
     * fits the view.
     */
    private float minScale = 1;
    private float maxScale = 4;
    private long touchDownTime;
    private long lastClickTime;
    /**
     * Pointer position at the last processed move, so each move pans only by the distance since
     * then.
     */
    private PointF lastTouch;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    // the base Matrix of the ImageView
    private Matrix baseMatrix;
    /**
     * Copy of baseMatrix taken at each ACTION_DOWN.
     */
    private Matrix savedMatrix;
    /**
     * Reused buffer for the nine matrix entries, avoiding an allocation per read.
     */
    private float[] matrixValues;
    // width and height of ImageView
    private float viewWidth;
    private float viewHeight;
    // width and height of ImageView's contents
    private float contentWidth;
    private float contentHeight;
    /**
     * Intrinsic pixel size of the image, filled by setImageBitmap or, failing that, from the
     * drawable in onMeasure.
     */
    private float imageWidth;
    private float imageHeight;
    /**
     * Half of the empty space left on each axis after fitting, used to centre the image.
     */
    private float offsetX;
    private float offsetY;
    private float baseOffset;
    // overflow of the boundary on both directions
    private float overflowX;
    private float overflowY;
    private ImageClickListener clickListener;
    /**
     * onSingleTapConfirmed fires only once a tap is known not to start a double tap, so single
     * taps and double taps never both reach the caller.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Anything above the fitted size is treated as zoomed in, so the image animates back
            // to minScale; otherwise it animates up to maxScale.
            if (currentScale > 1) {
                zoomOut();
            } else {
                zoomIn();
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (clickListener != null) {
                clickListener.onImageSingleTap(ScaleImageView.this);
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
    /**
     * Kept for building the gesture detectors in initialize, which runs from the constructors.
     */
    private Context context;

    public ScaleImageView(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    protected void initialize() {
        baseMatrix = new Matrix();
        savedMatrix = new Matrix();
        matrixValues = new float[9];
        lastTouch = new PointF();
        // Placeholder only: the setScale call in onMeasure replaces this whole matrix once the
        // image size is known.
        baseMatrix.setTranslate(1f, 1f);
        // using MATRIX scale type so the image follows baseMatrix
        setClickable(true);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(baseMatrix);
        // initialize the scale gesture detector
        scaleDetector = new ScaleGestureDetector(context, this);
        // initialize the gesture detector with simple gesture listener
        gestureDetector = new GestureDetector(context, gestureListener);

        setOnTouchListener(this);

        getMatrixRect();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors see every event, including ones the switch below ignores, because they
        // track pointers across the whole gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        PointF currentTouch = new PointF(event.getX(), event.getY());
        RectF rect = getMatrixRect();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(baseMatrix);
                lastTouch.set(event.getX(), event.getY());
                touchDownTime = System.currentTimeMillis();
                mode = MODE_DRAG;
                // disallow the touch event to be intercepted by the parent
                if (rect.width() > viewWidth || rect.height() > viewHeight) {
                    // When the image overflows the view on either axis, the parent is asked not to
                    // steal the gesture so this view can pan.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                mode = MODE_IDLE;
                int xDiff = (int) Math.abs(event.getX() - lastTouch.x);
                int yDiff = (int) Math.abs(event.getY() - lastTouch.y);
                break;
            case MotionEvent.ACTION_MOVE:
                // This is re-requested on every move because an earlier move at an edge may have
                // released the parent.
                if (rect.width() > viewWidth || rect.height() > viewHeight) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                // Once onScaleBegin switches to MODE_ZOOM, panning stops until the next
                // ACTION_DOWN sets MODE_DRAG again.
                if (mode == MODE_DRAG) {
                    float transX = currentTouch.x - lastTouch.x;
                    float transY = currentTouch.y - lastTouch.y;

                    // The left edge is pinned to the view's left edge and the finger pulls right,
                    // so there is nothing left to reveal and the parent may take the gesture. The
                    // test is exact float equality, which translateWithinBounds produces when it
                    // clamps an edge.
                    if (rect.left == 0 && transX > 0) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    if (rect.right == viewWidth && transX < 0) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    translateWithinBounds(transX, transY);
                    rect = getMatrixRect();

                    // Updated only while dragging, so the next delta is measured from this point.
                    lastTouch.set(currentTouch.x, currentTouch.y);
                }
                break;
            default:
                break;
        }

        // The matrix is applied after every event, since scale callbacks and drags both edit
        // baseMatrix directly.
        setImageMatrix(baseMatrix);
        invalidate();
        // Returning false lets ImageView's own touch handling run as well.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // update current measure information
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        Drawable drawable = getDrawable();
        // Falls back to the drawable's intrinsic size when setImageBitmap has not supplied one.
        if ((imageWidth <= 0 || imageHeight <= 0) && drawable != null) {
            imageWidth = drawable.getIntrinsicWidth();
            imageHeight = drawable.getIntrinsicHeight();
        }
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        // The smaller ratio keeps the whole image visible. For a 1080x1920 view and a 2000x1000
        // image, the ratios are 0.54 and 1.92, so the scale is 0.54 and the image becomes
        // 1080x540.
        float scale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
        baseMatrix.setScale(scale, scale);
        setImageMatrix(baseMatrix);
        // Every measure pass resets the matrix to the fitted state, so any zoom or pan is lost.
        currentScale = 1;
        // resize the bounds
        offsetY = viewHeight - imageHeight * scale;
        offsetX = viewWidth - imageWidth * scale;
        offsetY = offsetY / 2;
        offsetX = offsetX / 2;
        baseMatrix.postTranslate(offsetX, offsetY);
        // update the boundary information
        contentWidth = viewWidth - offsetX * 2;
        contentHeight = viewHeight - offsetY * 2;
        updateOverflow();
        setImageMatrix(baseMatrix);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap leaves the previous imageWidth and imageHeight in place.
        super.setImageBitmap(bitmap);
        if (bitmap != null) {
            this.imageWidth = bitmap.getWidth();
            this.imageHeight = bitmap.getHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The factor is relative to the previous scale event. Returning true tells the detector
        // the step was used, so the next factor is measured from here.
        float dScale = detector.getScaleFactor();
        float originScale = currentScale;
        currentScale *= dScale;
        getImageScale();
        if (getDrawable() != null) {
            // If the step overshoots a bound, it is shrunk so the total lands exactly on that
            // bound. From 3.5 with factor 1.3, the product 4.55 exceeds 4, so currentScale becomes
            // 4 and dScale becomes 4 / 3.5 ≈ 1.143.
            if (currentScale > maxScale) {
                currentScale = maxScale;
                dScale = maxScale / originScale;
            } else if (currentScale < minScale) {
                currentScale = minScale;
                dScale = minScale / originScale;
            }
            // Scaling about the pinch focus keeps the point under the fingers fixed, and
            // clampTranslation then undoes any gap this opens at the edges.
            baseMatrix.postScale(dScale, dScale, detector.getFocusX(), detector.getFocusY());
            clampTranslation();
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Setting MODE_ZOOM stops onTouch from panning while a pinch is in progress.
        mode = MODE_ZOOM;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * Register a click listener for the ScaleImageView, notified on
     * single-tap and long-press.
     *
     * @param listener the click listener for user to implement.
     */
    public void setClickListener(ImageClickListener listener) {
        clickListener = listener;
    }

    /**
     * On an axis where the image is smaller than the view, it is centred. On an axis where it is
     * larger, the edge that left a gap is pulled back to the view's edge. Only one of each pair of
     * edge tests can hold, because the image is at least as large as the view on that axis.
     */
    private void clampTranslation() {
        float dx = 0, dy = 0;
        // get boundaries
        RectF rect = getMatrixRect();
        // calculate the x direction translation
        if (rect.width() < viewWidth) {
            // This moves the image's centre to the view's centre. For an 800-wide image at left
            // 100 and right 900 in a 1080 view: dx = 540 - 900 + 400 = 40, giving left 140 and
            // right 940.
            dx = viewWidth / 2 - rect.right + rect.width() / 2;
        } else {
            if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.left > 0) {
                dx = -rect.left;
            }
        }
        // calculate the y direction translation
        if (rect.height() < viewHeight) {
            dy = viewHeight / 2 - rect.bottom + rect.height() / 2;
        } else {
            if (rect.top > 0) {
                dy = -rect.top;
            }
            if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
        }
        baseMatrix.postTranslate(dx, dy);
    }

    /**
     * An axis where the image fits the view never moves. On a larger axis the move is cut short so
     * the leading edge stops exactly at the view's edge.
     */
    private void translateWithinBounds(float transX, float transY) {
        float dx = 0, dy = 0;
        // get boundaries
        RectF rect = getMatrixRect();
        // calculate x direction translation
        if (rect.width() <= viewWidth) {
            dx = 0;
        } else {
            // if the image is pulled to the right
            if (transX > 0) {
                // With left at -50 and a pull of 80, the edge would reach 30, so dx = 50 stops it
                // at 0.
                if (rect.left + transX > 0) {
                    dx = -rect.left;
                } else {
                    dx = transX;
                }
                // if the image is pulled to the left
            } else {
                // With right at 1200 in a 1080 view and a pull of -200, 1200 - 1080 - 200 = -80 <
                // 0, so dx = -120 stops right at 1080.
                if (rect.right - viewWidth + transX < 0) {
                    dx = -(rect.right - viewWidth);
                } else {
                    dx = transX;
                }
            }
        }
        // calculate y direction translation
        if (rect.height() <= viewHeight) {
            dy = 0;
        } else {
            if (transY > 0) {
                if (rect.top + transY > 0) {
                    dy = -rect.top;
                } else {
                    dy = transY;
                }
            } else {
                if (rect.bottom - viewHeight + transY < 0) {
                    dy = -(rect.bottom - viewHeight);
                } else {
                    dy = transY;
                }
            }
        }
        baseMatrix.postTranslate(dx, dy);
    }

    private void resetState() {
    }

    /**
     * ObjectAnimator finds setScale by the property name "scale" and calls it each frame with
     * values from currentScale down to minScale.
     */
    public void zoomOut() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "scale", currentScale, minScale);
        oa.setDuration(DURATION_SHORT).start();
    }

    /**
     * Define a set scale method to use it in ObjectAnimator.
     *
     * @param newScale the new scale size in animation
     */
    public void setScale(float newScale) {
        // The absolute target is turned into a step relative to the current scale: going from 2 to
        // 2.5 posts a factor of 1.25 about the view's centre.
        float dScale = newScale / currentScale;
        baseMatrix.postScale(dScale, dScale, viewWidth / 2, viewHeight / 2);
        currentScale = newScale;
        clampTranslation();
        setImageMatrix(baseMatrix);
        invalidate();
    }

    /**
     * The animation runs from the current scale up to maxScale over 500 ms through setScale.
     */
    public void zoomIn() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "scale", currentScale, maxScale);
        oa.setDuration(500).start();
    }

    /**
     * Maps the drawable's intrinsic bounds through baseMatrix to get where the image sits on
     * screen. With no drawable it returns an empty rect at the origin, with width and height 0.
     */
    private RectF getMatrixRect() {
        Matrix matrix = baseMatrix;
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * For the 1080x1920 example at scale 1, overflowX = 1080 - 1080 - 0 = 0 and overflowY = 1920 -
     * 1920 - 1380 = -1380.
     */
    private void updateOverflow() {
        overflowX = viewWidth * currentScale - viewWidth - offsetX * 2 * currentScale;
        overflowY = viewHeight * currentScale - viewHeight - offsetY * 2 * currentScale;
    }

    private float getImageScale() {
        // baseMatrix only ever receives scales and translations, so entry 0 of the matrix is its
        // horizontal scale.
        baseMatrix.getValues(matrixValues);
        return matrixValues[0];
    }

    public interface ImageClickListener {
        public void onImageSingleTap(ImageView v);

        public void onImageDoubleTap(ImageView v);

        public void onImageLongPress(ImageView v);
    }
}
