/*
 * Renders the ImageView into an offscreen ARGB bitmap, erases the top-left and top-right corners
 * outside a quarter-ellipse, then copies the bitmap to the real canvas, so only the top two
 * corners appear rounded. init sets the corner radii and the two paints that the draw pass relies
 * on.
 */
package com.veltadex.fanta.ui.widget;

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
     * 圆角的x、y半径
     */
    private int cornerRadiusX = 2;
    private int cornerRadiusY = 2;

    /**
     * 画圆角的画笔
     */
    private Paint cornerPaint;

    private Paint bitmapPaint;

    public RoundImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        final float density = context.getResources().getDisplayMetrics().density;
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            cornerRadiusX = typedArray.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundAngleACornerHeight, cornerRadiusX);
            cornerRadiusY = typedArray.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundAngleBCornerWidth, cornerRadiusY);
            typedArray.recycle();
        } else {
            // Without attributes the default 2 is treated as dp and scaled, for example to 6 px at
            // density 3; values read from attributes are already pixels.
            cornerRadiusX = (int)(cornerRadiusX * density);
            cornerRadiusY = (int)(cornerRadiusY * density);
        }
        cornerPaint = new Paint();
        cornerPaint.setColor(0xFFFFFFFF);
        cornerPaint.setAntiAlias(true);
        // DST_OUT removes the bitmap's pixels wherever the path is drawn, leaving those corners
        // transparent; only the paint's alpha matters, not its color.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }


    @Override
    public void draw(Canvas canvas) {
        // A new bitmap is created on every draw. A zero width or height makes createBitmap throw,
        // so nothing is drawn then.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        Bitmap saveBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas saveCanvas = new Canvas(saveBitmap);
        super.draw(saveCanvas);
        Path path = new Path();
        // Encloses the corner region outside the arc: with radii 6 it runs from 0,6 up to 0,0,
        // across to 6,0, then arcs counterclockwise from the top of the ellipse to its left side
        // at 0,6.
        path.moveTo(0, cornerRadiusY);
        path.lineTo(0, 0);
        path.lineTo(cornerRadiusX, 0);
        path.arcTo(new RectF(0, 0, cornerRadiusX * 2, cornerRadiusY * 2), -90, -90);
        path.close();
        saveCanvas.drawPath(path, cornerPaint);
        Path path1 = new Path();
        path1.moveTo(getWidth(), cornerRadiusY);
        path1.lineTo(getWidth(), 0);
        path1.lineTo(getWidth() - cornerRadiusX, 0);
        // Mirror of the first path: a clockwise sweep from the top of the right-hand ellipse down
        // to its right side at width,6.
        path1.arcTo(new RectF(getWidth() - cornerRadiusX * 2, 0, getWidth(), cornerRadiusY * 2 + 0), -90, 90);
        path1.close();
        saveCanvas.drawPath(path1, cornerPaint);
        canvas.drawBitmap(saveBitmap, 0, 0, bitmapPaint);
        // Freed once it has been copied, as it is not reused.
        saveBitmap.recycle();
    }
}
