/*
 * Draws a download icon followed by a status label, and spins the icon while the state is
 * downloading. setDownloadStatus maps an external code to one of three internal states, swaps
 * bitmap and label, then requests layout and a redraw. onMeasure sizes the view from text and icon
 * and rebuilds positions and the icon matrix. In the downloading state each onDraw schedules a
 * one-shot 40 ms timer whose tick advances the angle and invalidates, so drawing and timer keep
 * each other going until another state or detaching stops them.
 */
package com.veltadex.fanta.feature.speech.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLogger;
import com.veltadex.fanta.common.util.ScreenUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class DownloadSpeechAlbumButton extends View {

    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#333333");

    public DownloadSpeechAlbumButton(Context context) {
        super(context);
        initView();
    }

    public DownloadSpeechAlbumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DownloadSpeechAlbumButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    // 0 未下载，1 正在下载，2 已下载
    private int downloadStatus = -1;

    /**
     * Null until the first setDownloadStatus; downloadStatus starts at -1, outside the mapped
     * range 0 to 2, so that first call always counts as a change and sets the label.
     */
    private String text = null;
    private TextPaint textPaint;
    private float textX;
    private float textY;

    private int iconX;
    private int iconY;
    private int iconSize;
    private Bitmap icon;

    private int rotation = 0;
    private Matrix matrix;
    private Subscription rotateSubscription;

    private void initView() {
        textPaint = new TextPaint();
        textPaint.setColor(DEFAULT_TEXT_COLOR);
        textPaint.setStrokeWidth(3f);
        textPaint.setAntiAlias(true);
        int textSize = ScreenUtils.dpToPx(13f);
        textPaint.setTextSize(textSize);

        setMinimumHeight(ScreenUtils.dpToPx(16f));

        matrix = new Matrix();

        icon = ((BitmapDrawable) getResources()
                .getDrawable(R.drawable.cs_speech_album_download))
                .getBitmap();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取宽-测量规则的模式和大小
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //根据自定义控件上面的三种模式-设置不同值
        int setWidth = 0;
        int setHeight = 0;
        // Height defaults to the 16dp minimum: an AT_MOST limit can only shrink it, while an
        // EXACTLY size wins even when larger.
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                //给宽高-设置规定值或MATCH-PARENT
                setHeight = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                //给宽高-设置WRAP-CONTENT
                setHeight = Math.min(getMinimumHeight(), heightSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                //给宽高-设置自适应
                setHeight = getMinimumHeight();
                break;
        }
        // Width is chosen after height because the icon slot in the content width is capped by the
        // height.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                //给宽高-设置规定值或MATCH-PARENT
                setWidth = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                //给宽高-设置WRAP-CONTENT
                setWidth = Math.min(measureContentWidth(setHeight), widthSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                //给宽高-设置自适应
                setWidth = measureContentWidth(setHeight);
                break;
        }
        setMeasuredDimension(setWidth, setHeight);

        // The icon is 16dp square unless the view is shorter; e.g. with 16dp = 48 px, a measured
        // height of 40 px gives a 40 px icon at iconY 0, and 60 px gives 48 px at iconY 6.
        iconSize = Math.min(ScreenUtils.dpToPx(16f), getMeasuredHeight());

        //设置图标位置
        iconX = 0;
        iconY = (getMeasuredHeight() - iconSize) / 2;

        updateLayout();
    }

    private int measureContentWidth(int height) {
        int contentWidth = 0;
        if (!TextUtils.isEmpty(text)) {
            contentWidth += (int) textPaint.measureText(text);
        }
        if (icon != null) {
            // Uses the same 5dp gap and height-capped icon size as onMeasure and
            // updateTextPosition, so the measured width fits icon, gap and text exactly.
            contentWidth += ScreenUtils.dpToPx(5f);
            contentWidth += Math.min(ScreenUtils.dpToPx(16f), height);
        }
        return contentWidth;
    }

    private void updateLayout() {
        updateTextPosition();
        updateMatrix();
    }

    private void updateTextPosition() {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        textX = iconX + iconSize + ScreenUtils.dpToPx(5f);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Centres the font's top-to-bottom box vertically and converts it to a baseline; top is
        // negative, so height 48, top -40 and bottom 10 give (48 - 50) / 2 + 40 = 39.
        textY = (getMeasuredHeight() - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.top;
    }

    private void updateMatrix() {
        if (icon == null) {
            return;
        }
        // Rotates about the bitmap's own centre first, then scales to iconSize, so the spin stays
        // centred in the slot; e.g. a 96 px bitmap in a 48 px slot scales by 0.5.
        matrix.setRotate(rotation, icon.getWidth() / 2, icon.getHeight() / 2);
        matrix.postScale((float) iconSize / icon.getWidth(), (float) iconSize / icon.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Downloading draws at the current angle and keeps the animation going; every other state
        // stops the timer and draws the icon upright.
        if (1 == downloadStatus) {
            canvas.save();
            canvas.translate(iconX, iconY);
            canvas.drawBitmap(icon, matrix, null);
            canvas.restore();

            startRotation();
        } else {
            stopRotation();
            resetRotation();

            canvas.save();
            canvas.translate(iconX, iconY);
            canvas.drawBitmap(icon, matrix, null);
            canvas.restore();
        }

        canvas.drawText(text, textX, textY, textPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending timer so no rotation step runs after the view leaves the window.
        stopRotation();
    }

    public void setDownloadStatus(int downloadStatus) {
        // Raw code 1024 becomes 2, 772 becomes 1, and 769 or any other value becomes 0, matching
        // the state comment above downloadStatus.
        int newStatus = 0;
        switch (downloadStatus) {
            case 1024:
                newStatus = 2;
                break;
            case 772:
                newStatus = 1;
                break;
            case 769:
                newStatus = 0;
                break;
            default:
                newStatus = 0;
                break;
        }
        // Repeating the same status does nothing; a change alters the label width, so layout is
        // requested, and the re-measure rebuilds positions and matrix before the redraw.
        if (newStatus != this.downloadStatus) {
            this.downloadStatus = newStatus;
            updateStatusResources();
            requestLayout();
            postInvalidate();
        }
    }

    private void updateStatusResources() {
        if (1 == downloadStatus) {
            icon = ((BitmapDrawable) getResources()
                    .getDrawable(R.drawable.cs_speech_album_downloading))
                    .getBitmap();
            text = "正在下载";
        } else if (downloadStatus == 0) {
            icon = ((BitmapDrawable) getResources()
                    .getDrawable(R.drawable.cs_speech_album_download))
                    .getBitmap();
            text = "下载";
        } else {
            icon = ((BitmapDrawable) getResources()
                    .getDrawable(R.drawable.cs_speech_album_download_complete))
                    .getBitmap();
            text = "已下载";
        }
    }

    private void startRotation() {
        // The timer emits once and then completes, after which its subscription reports
        // unsubscribed, so at most one step is pending and the next draw schedules a fresh one.
        if (rotateSubscription == null || rotateSubscription.isUnsubscribed()) {
            rotateSubscription = Observable.timer(40L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long l) {
                            rotateStep();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            DebugLogger.debugTag("Exception", throwable.getMessage());
                        }
                    });
        }
    }

    private void rotateStep() {
        // 3 degrees every 40 ms, so a full turn takes 120 steps, about 4.8 s; the modulo keeps the
        // angle between 0 and 357.
        rotation += 3;
        rotation %= 360;
        updateMatrix();
        postInvalidate();
    }

    private void resetRotation() {
        rotation = 0;
        updateMatrix();
    }

    private void stopRotation() {
        if (rotateSubscription != null && !rotateSubscription.isUnsubscribed()) {
            rotateSubscription.unsubscribe();
        }
    }

}
