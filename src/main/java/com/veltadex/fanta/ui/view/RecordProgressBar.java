/*
 * Circular view that draws an elapsed-time label and, optionally, a ring whose arc grows clockwise
 * from the top in proportion to the current progress over the maximum. Callers set the maximum and
 * the text unit first, then push values through setProgress. Values above the maximum are clamped
 * to it, and negative values are ignored. Stroke width and text size come from dimension resources
 * at construction.
 */
package com.veltadex.fanta.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.veltadex.fanta.R;

public class RecordProgressBar extends View {

    /**
     * Used as both the horizontal and vertical centre, so the circle sits at (width/2, width/2).
     */
    private int centerX;            // 中心点坐标

    private int radius;             // 圆形半径

    private Paint paint = new Paint();  // 画笔

    private RectF arcRect = new RectF(); // 圆弧的外接矩形区域

    private long maxProgress;       // 最大进度

    private long curProgress;       // 当前进度

    private int progressColor = Color.parseColor("#F85F48");            // 进度显示颜色

    private int backgroundColor = Color.parseColor("#D6D6D6");      // 底部圆环的颜色

    private int textColor = Color.parseColor("#F85F48");            // 文本颜色

    private float textSize = 60.0f;         // 文本字体大小

    private float strokeWidth = 6.0f;       // 圆环线宽

    private boolean progressVisible = true; // 是否显示进度

    /**
     * Divisor that turns progress into the displayed number. With the default 1000 and progress in
     * milliseconds, the label shows whole seconds.
     */
    private long progressInterval = 1000;   // 文本显示的进度单位

    public RecordProgressBar(Context context) {
        super(context);
        loadDimensions();
    }

    public RecordProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDimensions();
    }

    public RecordProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadDimensions();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecordProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadDimensions();
    }

    /**
     * Replaces the field defaults for stroke and text size with pixel values, so sizes follow
     * screen density.
     */
    private void loadDimensions() {
        strokeWidth = getContext().getResources()
                .getDimensionPixelSize(R.dimen.fanta_answer_record_progress_width);

        textSize = getContext().getResources()
                .getDimensionPixelSize(R.dimen.fanta_answer_record_progress_text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        centerX = getWidth() / 2;
        // Inset by half the stroke so the ring stays inside the view. For example, width 200 and
        // stroke 6 give centre 100, radius 97 and an arc rect of 3 to 197.
        radius = (int) (centerX - strokeWidth / 2);

        arcRect.set(centerX - radius, centerX - radius, centerX + radius, centerX + radius);

        // 绘制文本
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setAntiAlias(true);
        // Integer division truncates. For example, 12500 with interval 1000 shows " 12''".
        String text = " " + String.valueOf(curProgress / progressInterval) + "''";
        float textWidth = paint.measureText(text);
        // A baseline half the text size below the centre roughly centres the digits vertically.
        canvas.drawText(text, centerX - textWidth / 2, centerX + textSize / 2, paint);

        if (progressVisible) {
            // 绘制底部圆环
            paint.setColor(backgroundColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(centerX, centerX, radius, paint);

            // 绘制进度圆弧
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(progressColor);
            paint.setStyle(Paint.Style.STROKE);
            // Starts at 270 degrees, the top, and sweeps clockwise. For example, 15000 of 60000
            // gives 90 degrees.
            canvas.drawArc(arcRect, 270.0f, curProgress / (float) maxProgress * 360.0f, false, paint);
        }
    }

    /**
     * postInvalidate lets this be called from a non-UI thread, such as a recording timer.
     */
    public void setProgress(long progress) {
        if (progress >= 0) {
            if (progress > maxProgress) {
                curProgress = maxProgress;
                postInvalidate();
            } else {
                curProgress = progress;
                postInvalidate();
            }
        }
    }

    public void setProgressVisible(boolean visible) {
        if (progressVisible != visible) {
            progressVisible = visible;
            postInvalidate();
        }
    }

    /**
     * Does not redraw; set this before the first setProgress, since clamping uses it.
     */
    public void setMaxProgress(long max) {
        maxProgress = max;
    }

    public void setProgressInterval(long interval) {
        progressInterval = interval;
    }

    /**
     * Exact equality, so it is true only after clamping, fillProgress, or an exact match.
     */
    public boolean isComplete() {
        return curProgress == maxProgress;
    }

    /**
     * Does not request a redraw, so the full ring appears only on the next invalidation.
     */
    public void fillProgress() {
        curProgress = maxProgress;
    }
}
