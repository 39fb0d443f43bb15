/*
 * Draws a round download button whose look follows an integer state and a progress value.
 * Attributes choose the white or dark style and the ring colour, and they set up the paints and
 * pick the arrow and check-mark bitmaps. Each size change scales copies of the original bitmaps to
 * the content area and recomputes the progress arc bounds. onDraw then draws the background, ring,
 * arrow, progress arc or check mark for the current state, and setState or setProgress each cause
 * a redraw.
 */
package com.veltadex.fanta.common.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;

public final class DownloadView extends View {

    private Paint backgroundPaint;

    /**
     * Scaled copy drawn on screen; arrowSourceBitmap keeps the unscaled original.
     */
    private Bitmap arrowBitmap;

    private Bitmap completedBitmap;

    private Bitmap arrowSourceBitmap;

    private Bitmap completedSourceBitmap;

    private Paint ringPaint;

    private Paint bitmapPaint;

    private Paint progressPaint;

    private RectF progressRect;

    /**
     * Read as a percentage: onDraw maps 100 to a full circle.
     */
    private int progress;

    private boolean whiteStyle;

    /**
     * States 0 and 1 draw the arrow, 2 and 4 the progress arc, 3 the check mark; any other value
     * draws nothing.
     */
    private int state = 0;

    private int viewHeight;

    private int viewWidth;

    private int arrowHeight;

    private int arrowWidth;

    private int completedHeight;

    private int completedWidth;

    private float ringStrokeWidth;

    private float whiteCirclePadding;

    private int ringColor;

    /**
     * The largest padding on any side, subtracted from circle radii so the circles keep the same
     * inset even when the paddings differ.
     */
    private float maxPadding;

    /**
     * 计算最大padding
     */
    private void getMaxPadding() {
        // Paddings start 4, end 4, top 6, bottom 2 give 6.
        maxPadding = Math.max(Math.max(getPaddingStart(), getPaddingEnd()), Math.max(getPaddingTop(), getPaddingBottom()));
    }

    public DownloadView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public DownloadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public DownloadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DownloadView);
        // whiteStyle defaults to true and the ring colour to white.
        whiteStyle = typedArray.getBoolean(R.styleable.DownloadView_downloadViewCWhiteStyle, true);
        ringColor = typedArray.getColor(R.styleable.DownloadView_downloadViewBRingColor, ResourceUtils.getColor(R.color.color_white));
        typedArray.recycle();

        ringStrokeWidth = getResources().getDimensionPixelOffset(R.dimen.download_view_circle_white_width);

        whiteCirclePadding = getResources().getDimensionPixelOffset(R.dimen.download_view_white_circle_padding_width);

        // 背景画笔
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(ResourceUtils.getColor(R.color.color_60333333));

        // 外环
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(ringColor);
        ringPaint.setStrokeWidth(ringStrokeWidth);

        // 内部（绿色）
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(ResourceUtils.getColor(R.color.color_6ed88a));
        progressPaint.setStrokeWidth(ringStrokeWidth);

        bitmapPaint = new Paint();

        progressRect = new RectF();


        // 箭头
        if (whiteStyle) {
            arrowBitmap = ((BitmapDrawable) ResourceUtils
                    .
                            getDrawable(R.drawable.download_arrow_white)).getBitmap();
        } else {
            arrowBitmap = ((BitmapDrawable) ResourceUtils
                    .
                            getDrawable(R.drawable.download_arrow_black)).getBitmap();
        }

        // 对勾
        if (whiteStyle) {
            completedBitmap = ((BitmapDrawable) ResourceUtils.getDrawable(R.drawable.download_completed_white)).getBitmap();
        } else {
            completedBitmap = ((BitmapDrawable) ResourceUtils.getDrawable(R.drawable.download_completed_gray)).getBitmap();
        }
        // The originals are kept so each size change scales from the source image and not from a
        // copy already scaled for an earlier size.
        arrowSourceBitmap = arrowBitmap;
        completedSourceBitmap = completedBitmap;
    }

    // 在view的size改变后调用，获取的view的宽高值都是变化后的大小
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getMaxPadding();
        viewHeight = getHeight();
        viewWidth = getWidth();

        if (true) {
            // 按比例适当放大对勾
            int bmpWidth = completedSourceBitmap.getWidth();
            int bmpHeight = completedSourceBitmap.getHeight();

            // 设置想要的大小
            int newWidth = viewWidth - getPaddingStart() - getPaddingEnd();
            int newHeight = viewHeight - getPaddingTop() - getPaddingBottom();

            // 计算缩放比例
            float scaleWidth = ((float) newWidth) / bmpWidth;
            float scaleHeight = ((float) newHeight) / bmpHeight;

            Matrix matrix = new Matrix();
            // Each axis scales on its own, so the image is stretched to fill the content area: a
            // 20x20 image in a 48x48 view with 4 padding on every side becomes 40x40.
            matrix.postScale(scaleWidth, scaleHeight);

            completedBitmap = Bitmap.createBitmap(completedSourceBitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
        }

        float i = ringStrokeWidth * 2;

        // The arc bounds are inset on each side by twice the ring stroke, the padding and half of
        // whiteCirclePadding; with width 100, stroke 4, padding 0 and whiteCirclePadding 8, left
        // is 12 and right is 88.
        progressRect.set(i + 0 + getPaddingStart() + whiteCirclePadding / 2, i + 0 + getPaddingTop() + whiteCirclePadding / 2, viewWidth - i - getPaddingEnd() - whiteCirclePadding / 2, viewHeight - i - getPaddingBottom() - whiteCirclePadding / 2);

        completedHeight = completedBitmap.getHeight();

        completedWidth = completedBitmap.getWidth();

        //箭头  按比例适当放大箭头
        int bmpWidth = arrowSourceBitmap.getWidth();
        int bmpHeight = arrowSourceBitmap.getHeight();

        // 设置想要的大小
        int newWidth = viewWidth - getPaddingStart() - getPaddingEnd();
        int newHeight = viewHeight - getPaddingTop() - getPaddingBottom();

        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / bmpWidth;
        float scaleHeight = ((float) newHeight) / bmpHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // Scaled the same way as the check mark, to the full content area.
        arrowBitmap = Bitmap.createBitmap(arrowSourceBitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);

        arrowHeight = arrowBitmap.getHeight();

        arrowWidth = arrowBitmap.getWidth();

    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * 设置下载状态
     */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (state) {
            // Radii depend only on the width, so circles in a non-square view are sized by its
            // width. With width 100, stroke 4, whiteCirclePadding 8 and maxPadding 0, the
            // background radius is 50 and the ring radius is 44.
            case 0:
            case 1:
                // 背景
                if (whiteStyle) {
                    canvas.drawCircle(viewWidth / 2F, viewHeight / 2F, viewWidth / 2F - maxPadding, backgroundPaint);
                }

                // 外环
                canvas.drawCircle(viewWidth / 2F, viewHeight / 2F, (viewWidth - ringStrokeWidth - whiteCirclePadding) / 2 - maxPadding, ringPaint);

                // 箭头
                canvas.drawBitmap(arrowBitmap, (viewWidth - arrowWidth) / 2F, (viewHeight - arrowHeight) / 2F, bitmapPaint);
                break;
            // The arc starts at -90 degrees, the top of the circle, and sweeps clockwise by
            // progress / 100 * 360, so progress 25 draws a quarter circle.
            case 2:
            case 4:
                if (whiteStyle) {
                    canvas.drawCircle(viewWidth / 2F, viewHeight / 2F, viewWidth / 2F - maxPadding, backgroundPaint);
                }

                // 外环
                canvas.drawCircle(viewWidth / 2F, viewHeight / 2F, (viewWidth - ringStrokeWidth - whiteCirclePadding) / 2 - maxPadding, ringPaint);

                // 绘制绿色进度条
                canvas.drawArc(progressRect, -90, progress / 100F * 360F, false, progressPaint);
                break;
            // The completed state draws no ring, only the background (white style) and the check
            // mark.
            case 3:
                // 背景
                if (whiteStyle) {
                    canvas.drawCircle(viewWidth / 2F, viewHeight / 2F, viewWidth / 2F - maxPadding, backgroundPaint);
                }
                // 对勾
                canvas.drawBitmap(completedBitmap, (viewWidth - completedWidth) / 2F, (viewHeight - completedHeight) / 2F, bitmapPaint);
                break;

        }
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Requests a redraw whenever the view leaves or rejoins a window.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        invalidate();
    }

}
