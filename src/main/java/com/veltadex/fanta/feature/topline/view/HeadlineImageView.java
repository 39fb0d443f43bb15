/*
 * Shows a play or pause icon, cropped to fill the view, and while playback is reported it draws a
 * circular progress ring over it: a full background circle plus a clockwise arc starting at the
 * top. Playback callbacks all go through setPlayState, which swaps the icon, records whether the
 * ring shows and the position, then asks for a redraw. onMeasure derives the ring geometry from
 * the view size, and onDraw draws the ring only when it is enabled, visible and a positive
 * duration has been set through setDuration.
 */
package com.veltadex.fanta.feature.topline.view;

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
import com.veltadex.fanta.media.playback.PlaybackEventSource;

public final class HeadlineImageView extends ImageView implements
        PlaybackEventSource.PlaybackListener {

    /**
     * Set true in every constructor; the ring is drawn only when this and progressVisible are both
     * true.
     */
    private boolean showProgress;
    private boolean progressVisible;
    private final Paint paint = new Paint();
    private int bottomProgressWidth;
    private int bottomProgressColor;
    private int progressWidth;
    private int progressColor;
    /**
     * Measured in units a thousand times coarser than currentPosition; it stays 0 until
     * setDuration is called, which keeps the ring hidden.
     */
    private int duration;
    private int currentPosition;
    /**
     * Both the x and y of the ring centre, equal to half the smaller measured side, so the ring
     * sits in the top-left square of the view.
     */
    private int center;
    private int radius;
    private final RectF progressRect = new RectF();

    public HeadlineImageView(Context context) {
        super(context);
        initView();
    }

    public HeadlineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HeadlineImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeadlineImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * The view starts with the play icon and the ring enabled but not yet visible. Stroke widths
     * are clamped to at least one pixel, and Color.parseColor throws IllegalArgumentException if a
     * colour string cannot be parsed.
     */
    private void initView() {
        setScaleType(ScaleType.CENTER_CROP);
        setImageResource(R.drawable.play_bt_red);
        setShowProgress(true);
        bottomProgressWidth = Math.max(1, getResources().getDimensionPixelSize(R.dimen.headline_image_view_bottom_progress_width));
        progressWidth = Math.max(1, getResources().getDimensionPixelSize(R.dimen.headline_image_view_progress_width));
        bottomProgressColor = Color.parseColor(getResources().getString(R.string.headline_image_view_bottom_progress_color));
        progressColor = Color.parseColor(getResources().getString(R.string.headline_image_view_progress_color));
    }

    private void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    private void setProgressVisible(boolean visible) {
        this.progressVisible = visible;
    }

    /**
     * Does not redraw by itself; the new value shows at the next redraw, such as the one after the
     * next playback callback.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    private void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A stroke straddles its path, so each radius is pulled in by half its stroke width to
        // keep the ring inside the view. Example: 100 by 80 pixels with widths 4 and 6 gives
        // center 40, radius 38 and an arc rectangle from 3,3 to 77,77.
        center = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2;
        radius = center - bottomProgressWidth / 2;
        int progressOffset = center - progressWidth / 2;
        progressRect.set(center - progressOffset, center - progressOffset, center + progressOffset, center + progressOffset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The duration > 0 check also keeps the sweep calculation below from dividing by zero.
        if (showProgress && progressVisible && duration > 0) {
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);

            paint.setColor(bottomProgressColor);
            paint.setStrokeWidth(bottomProgressWidth);

            canvas.drawCircle(center, center, radius, paint);

            paint.setColor(progressColor);
            paint.setStrokeWidth(progressWidth);
            // Angle 270 is twelve o'clock on the canvas and the sweep runs clockwise; with
            // duration 60 and currentPosition 15000 the sweep is 360 * 15000 / 60000 = 90 degrees.
            canvas.drawArc(progressRect, 270, 360.0f * currentPosition / (duration * 1000), false, paint);
        }
    }

    private void setPlayState(int resource, boolean progress, int position) {
        setImageResource(resource);
        setProgressVisible(progress);
        setCurrentPosition(position);
        // postInvalidate rather than invalidate, so callbacks that arrive off the UI thread can
        // still schedule a redraw.
        postInvalidate();
    }

    @Override
    public void onPlay(String playUrl) {
        // A new play shows the pause icon and a visible but empty ring.
        setPlayState(R.drawable.pause_bt_red, true, 0);
    }

    /**
     * Two codes reset to the play icon with the ring hidden, one shows the pause icon with an
     * empty ring, and two keep the reported position, one with the pause icon and one with the
     * play icon; any other code changes nothing.
     */
    @Override
    public void onStateChanged(String playUrl, int state, int currentPosition) {
        // state codes reported by the playback event source
        switch (state) {
            case 25088:
                setPlayState(R.drawable.play_bt_red, false, 0);
                break;
            case 25089:
                setPlayState(R.drawable.pause_bt_red, true, 0);
                break;
            case 25090:
                setPlayState(R.drawable.pause_bt_red, true, currentPosition);
                break;
            case 25091:
                setPlayState(R.drawable.play_bt_red, true, currentPosition);
                break;
            case 25092:
                setPlayState(R.drawable.play_bt_red, false, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Pausing, like stopping, hides the ring and drops the stored position.
     */
    @Override
    public void onPause(String playUrl) {
        setPlayState(R.drawable.play_bt_red, false, 0);
    }

    /**
     * The error text is ignored and the view returns to its idle play icon.
     */
    @Override
    public void onStop(String playUrl, String error) {
        setPlayState(R.drawable.play_bt_red, false, 0);
    }

}
