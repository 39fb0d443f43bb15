/*
 * Draws a status label with an optional download icon at its right edge, and spins the icon only
 * while downloading. setDownloadStatus maps an external code to one of four states and swaps label
 * and bitmap; the waiting and downloaded states carry no bitmap, so only the text is drawn,
 * centred. onMeasure derives the icon slot from the height minus padding and then lays out text
 * and matrix. In the downloading state each draw schedules a one-shot 40 ms timer that advances
 * the angle and redraws.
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

public final class DownloadSpeechButton extends View {

    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#333333");

    public DownloadSpeechButton(Context context) {
        super(context);
        initView();
    }

    public DownloadSpeechButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DownloadSpeechButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    // 0 未下载，1 等待中，2 正在下载，3 已下载
    private int downloadStatus = -1;

    /**
     * Null until the first setDownloadStatus; downloadStatus starts at -1, outside the mapped
     * range 0 to 3, so that first call always applies resources.
     */
    private String text = null;
    private TextPaint textPaint;
    private float textX;
    private float textY;

    private int padding;
    private int iconX;
    private int iconY;
    private int iconSize;
    private Bitmap icon;

    private int rotation = 0;
    private Matrix matrix;
    private Subscription rotateSubscription;

    private void initView() {
        padding = ScreenUtils.dpToPx(2f);

        textPaint = new TextPaint();
        textPaint.setColor(DEFAULT_TEXT_COLOR);
        textPaint.setStrokeWidth(3f);
        textPaint.setAntiAlias(true);
        int textSize = ScreenUtils.dpToPx(14f);
        textPaint.setTextSize(textSize);

        // The minimum height is a 24dp icon plus 2dp of padding above and below, 28dp in all.
        setMinimumHeight(ScreenUtils.dpToPx(24f) + padding * 2);

        matrix = new Matrix();

        icon = ((BitmapDrawable) getResources()
                .getDrawable(R.drawable.class_home_download))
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

        // The icon fills the height less top and bottom padding and sits flush right with one
        // padding gap; e.g. a 28 px tall, 100 px wide view with 2 px padding gives a 24 px icon at
        // x 74, y 2.
        iconSize = getMeasuredHeight() - padding * 2;

        //设置图标位置
        iconY = padding;
        iconX = getMeasuredWidth() - iconSize - padding;

        updateLayout();
    }

    private int measureContentWidth(int height) {
        int contentWidth = 0;
        if (!TextUtils.isEmpty(text)) {
            // A leading inset of half the height comes before the text; updateTextPosition starts
            // the text at the same offset.
            contentWidth += height / 2;
            contentWidth += (int) textPaint.measureText(text);
        }
        if (icon != null) {
            contentWidth += ScreenUtils.dpToPx(5f);
            contentWidth += height - padding * 2;
        }
        // Trailing space is one padding after the icon, or another half-height inset when only
        // text is shown; e.g. height 28, padding 2, a 5 px gap and 60 px of text give 14 + 60 + 5
        // + 24 + 2 = 105 px.
        if (icon != null) {
            contentWidth += padding;
        } else if (!TextUtils.isEmpty(text)) {
            contentWidth += height / 2;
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
        if (icon != null) {
            // Next to an icon the text starts at half the height; without an icon it is centred in
            // the measured width.
            textX = getMeasuredHeight() / 2;
        } else {
            textX = (getMeasuredWidth() - (int) textPaint.measureText(text)) / 2;
        }
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // top is negative, so subtracting it turns the vertically centred font box into a baseline
        // position.
        textY = (getMeasuredHeight() - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.top;
    }

    private void updateMatrix() {
        if (icon == null) {
            return;
        }
        // Rotates about the bitmap centre, then scales to iconSize; skipped in states that have no
        // bitmap.
        matrix.setRotate(rotation, icon.getWidth() / 2, icon.getHeight() / 2);
        matrix.postScale((float) iconSize / icon.getWidth(), (float) iconSize / icon.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Text is drawn first and in every state; an icon follows only for the downloading and
        // not-downloaded states.
        canvas.drawText(text, textX, textY, textPaint);

        if (2 == downloadStatus) {
            canvas.save();
            canvas.translate(iconX, iconY);
            canvas.drawBitmap(icon, matrix, null);
            canvas.restore();

            startRotation();
        } else if (downloadStatus == 0) {
            stopRotation();

            canvas.save();
            canvas.translate(iconX, iconY);
            canvas.drawBitmap(icon, matrix, null);
            canvas.restore();
        } else {
            // Waiting and downloaded have a null icon, so nothing more is drawn and any timer is
            // stopped.
            stopRotation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRotation();
    }

    public void setDownloadStatus(int downloadStatus) {
        // Raw codes 256, 768, 769, 770 and unknown values give 0; 771 gives 1, 772 gives 2 and
        // 1024 gives 3.
        int newStatus = 0;
        switch (downloadStatus) {
            case 256:
            case 769:
            case 770:
            case 768:
                newStatus = 0;
                break;
            case 772:
                newStatus = 2;
                break;
            case 1024:
                newStatus = 3;
                break;
            case 771:
                newStatus = 1;
                break;
            default:
                newStatus = 0;
                break;
        }
        // Only a real change reloads resources; requestLayout is needed because label and icon
        // change the width, and the re-measure rebuilds text position and matrix.
        if (newStatus != this.downloadStatus) {
            this.downloadStatus = newStatus;
            updateStatusResources();
            requestLayout();
            postInvalidate();
        }
    }

    private void updateStatusResources() {
        if (2 == downloadStatus) {
            icon = ((BitmapDrawable) getResources()
                    .getDrawable(R.drawable.speech_voice_downloading))
                    .getBitmap();
            text = "正在下载";
        } else if (downloadStatus == 0) {
            // Leaving the spin resets the angle to 0; the matrix picks this up when the requested
            // layout calls updateMatrix.
            stopRotation();
            rotation = 0;
            icon = ((BitmapDrawable) getResources()
                    .getDrawable(R.drawable.class_home_download))
                    .getBitmap();
            text = "下载";
        } else if (1 == downloadStatus) {
            icon = null;
            text = "等待中";
        } else {
            icon = null;
            text = "已下载";
        }
    }

    private void startRotation() {
        // One-shot timer: once it has fired and completed, the subscription reports unsubscribed,
        // so the next draw in the downloading state schedules the next step.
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
        // 3 degrees per 40 ms tick, a full turn in 120 ticks; the modulo keeps the angle below
        // 360.
        rotation += 3;
        rotation %= 360;
        updateMatrix();
        postInvalidate();
    }

    private void stopRotation() {
        if (rotateSubscription != null && !rotateSubscription.isUnsubscribed()) {
            rotateSubscription.unsubscribe();
        }
    }

}
