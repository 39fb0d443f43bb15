/*
 * Renders an ImageView with its two top corners rounded. Each frame the view draws itself into an
 * offscreen bitmap, the area outside a quarter-ellipse at each top corner is erased there, and the
 * bitmap is then copied onto the real canvas. Corner radii are read from XML attributes when the
 * view is inflated with attributes, otherwise a default of 2 is scaled by screen density. Bottom
 * corners are left square.
 */
package com.veltadex.fanta.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.veltadex.fanta.R;

public class RoundImageView extends ImageView {

    /**
     * Opaque white with DST_OUT, so wherever it fills, the destination's pixels become fully
     * transparent instead of being painted white.
     */
    private Paint paint;
    /**
     * A null xfermode means ordinary source-over drawing, so the finished bitmap, with its
     * transparent corners, is composited normally.
     */
    private Paint clearPaint;

    /**
     * Horizontal radius in pixels. The default of 2 is multiplied by density only when no
     * AttributeSet is given; with attributes but no matching value, 2 is used as raw pixels.
     */
    private int cornerRadiusX = 2;
    private int cornerRadiusY = 2;

    public RoundImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            // cornerRadiusX is read from the attribute named ...CornerHeight and cornerRadiusY
            // from ...CornerWidth.
            cornerRadiusX = arr.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundAngleACornerHeight, cornerRadiusX);
            cornerRadiusY = arr.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundAngleBCornerWidth, cornerRadiusY);
            // The TypedArray must be recycled after its values are read.
            arr.recycle();
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            cornerRadiusX = (int) (cornerRadiusX * density);
            cornerRadiusY = (int) (cornerRadiusY * density);
        }

        paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        clearPaint = new Paint();
        clearPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // A new ARGB_8888 bitmap is made on every draw; it needs alpha so the erased corners stay
        // transparent. createBitmap throws on a width or height of 0, so nothing is drawn then.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas imageCanvas = new Canvas(bitmap);

        // The view is drawn into the offscreen bitmap so the DST_OUT erase only clears this view's
        // pixels and not whatever is already on the window canvas beneath it.
        super.draw(imageCanvas);

        // The corners are erased after super.draw, so anything the view draws is cut off at the
        // corners.
        drawTopLeftCorner(imageCanvas);
        drawTopRightCorner(imageCanvas);
        drawOverlay(imageCanvas);
        drawForeground(imageCanvas);

        canvas.drawBitmap(bitmap, 0, 0, clearPaint);
        // The bitmap is created for this one frame and is released once its pixels are on the
        // canvas.
        bitmap.recycle();
    }

    private void drawForeground(Canvas canvas) {
    }

    private void drawOverlay(Canvas canvas) {

    }

    /**
     * The path runs from (0, ry) up to the origin, across to (rx, 0), then along the oval's arc
     * from the top point (-90°) counter-clockwise to the left point (180°). Closing it gives the
     * sliver between the corner and the curve. With rx = ry = 6, the oval spans 0..12 on each
     * axis.
     */
    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, cornerRadiusY);
        path.lineTo(0, 0);
        path.lineTo(cornerRadiusX, 0);
        path.arcTo(new RectF(0, 0,
                cornerRadiusX * 2, cornerRadiusY * 2), -90, -90);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * This mirrors the left corner: (w, ry) to (w, 0) to (w - rx, 0), then clockwise from -90° to
     * 0°, ending at (w, ry) on an oval spanning w - 2rx..w.
     */
    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), cornerRadiusY);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerRadiusX, 0);
        path.arcTo(new RectF(getWidth() - cornerRadiusX * 2, 0,
                getWidth(), cornerRadiusY * 2), -90, 90);
        path.close();
        canvas.drawPath(path, paint);
    }
}
