/*
 * Draws a round play/pause button whose icon and progress ring follow the playback callbacks it
 * receives as a PlaybackEventSource.PlaybackListener. Each callback sets the icon, whether the
 * ring is visible and the current position, then posts a redraw. onMeasure derives the circle
 * geometry from the view size. onDraw paints a full background ring plus an arc proportional to
 * the position. setDuration must be given the length in seconds or no ring is drawn, and positions
 * arrive in milliseconds.
 */
package com.veltadex.fanta.feature.homepage.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.media.player.PlaybackEventSource;

/**
 * 首页音频播放按钮
 */
public final class TopLineImageView extends ImageView implements PlaybackEventSource.PlaybackListener {

    /**
     * used to draw the progress
     */
    private final Paint paint = new Paint();

    private final RectF progressRect = new RectF();

    private final int bottomColor = Color.parseColor("");

    private final int progressColor =  Color.parseColor("");

    private int bottomStrokeWidth;

    private int progressStrokeWidth;

    private boolean progressVisible;

    private int radius;

    private int duration;

    private int currentPosition;

    private int ringRadius;

    public TopLineImageView(Context context) {
        super(context);
        initView();
    }

    public TopLineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopLineImageView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TopLineImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * 进行默认初始化
     */
    private void initView() {
        setBackgroundResource(R.drawable.oval_33000000);
        setScaleType(ScaleType.CENTER);

        // Clamped to one pixel so a zero dimension still gives a visible stroke.
        bottomStrokeWidth = Math.max(
                1, getContext().getResources().getDimensionPixelSize(R.dimen.top_line_image_view_bottom_progress_width)
        );
        progressStrokeWidth = Math.max(
                1, getContext().getResources().getDimensionPixelSize(R.dimen.top_line_image_view_progress_width)
        );
    }

    private void setProgressVisible(boolean progressVisible) {
        this.progressVisible = progressVisible;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    private void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The circle fits the shorter side and is centred at (radius, radius), so a non-square
        // view draws in its top-left square. Strokes straddle their path, so each ring is inset by
        // half its width, e.g. a 100 px view with a 4 px stroke gives radius 50 and ring radius
        // 48.
        radius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2;
        ringRadius = radius - bottomStrokeWidth / 2;
        int progressRadius = radius - progressStrokeWidth / 2;
        // The arc's bounds use the progress stroke's own inset, so the two rings differ in radius
        // when their widths differ.
        progressRect.set(
                radius - progressRadius,
                radius - progressRadius,
                radius + progressRadius,
                radius + progressRadius
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing over the icon until a callback shows the ring and a positive duration is
        // set; the check also guards the division below.
        if(progressVisible && duration > 0) {
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);

            // 绘制底部完整边框
            paint.setColor(bottomColor);
            paint.setStrokeWidth(bottomStrokeWidth);
            canvas.drawCircle(
                    radius, radius,
                    ringRadius, paint
            );

            // 绘制进度条圆环
            paint.setColor(progressColor);
            paint.setStrokeWidth(progressStrokeWidth);
            // Starts at 270°, the top, and sweeps clockwise by the played fraction, e.g. 30000 ms
            // of a 120 s clip gives 90°.
            canvas.drawArc(
                    progressRect, 270.0F, 360.0F * currentPosition / (duration * 1000),
                    false, paint
            );
        }
    }

    @Override
    public void onPlayStarted(String playId) {
        // Starting shows the pause icon with an empty ring.
        setImageResource(R.drawable.icon_pause_top_line);
        setProgressVisible(true);
        setCurrentPosition(0);
        postInvalidate();
    }

    /**
     * 25089 and 25090 show the pause icon with the ring, 25091 keeps the ring with the play icon,
     * and 25088 and 25092 hide it. Only 25090 and 25091 take the position from extra.
     */
    @Override
    public void onPlayStateChanged(String playId, int which, int extra) {
        // which is a playback state code, extra the current position
        if(which == 25088) {
            setImageResource(R.drawable.icon_play_top_line);
            setProgressVisible(false);
            setCurrentPosition(0);
            postInvalidate();
        }else if (which == 25089) {
            setImageResource(R.drawable.icon_pause_top_line);
            setProgressVisible(true);
            setCurrentPosition(0);
            postInvalidate();
        } else if (which == 25090) {
            setImageResource(R.drawable.icon_pause_top_line);
            setProgressVisible(true);
            setCurrentPosition(extra);
            postInvalidate();
        } else if (which == 25091) {
            setImageResource(R.drawable.icon_play_top_line);
            setProgressVisible(true);
            setCurrentPosition(extra);
            postInvalidate();
        } else if (which == 25092) {
            setImageResource(R.drawable.icon_play_top_line);
            setProgressVisible(false);
            setCurrentPosition(0);
            postInvalidate();
        }
    }

    @Override
    public void onPlayStopped(String playId) {
        // Stopping and failure reset the button like states 25088 and 25092.
        setImageResource(R.drawable.icon_play_top_line);
        setProgressVisible(false);
        setCurrentPosition(0);
        postInvalidate();
    }

    @Override
    public void onPlayFailed(String playId, String reason) {
        setImageResource(R.drawable.icon_play_top_line);
        setProgressVisible(false);
        setCurrentPosition(0);
        postInvalidate();
    }
}
