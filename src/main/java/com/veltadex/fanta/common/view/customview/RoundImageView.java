/*
 * Image view whose drawn output has its top-left and top-right corners cut into quarter-ellipse
 * curves. draw renders the normal view into a temporary bitmap, erases each corner region with a
 * DST_OUT paint, copies the bitmap onto the real canvas and recycles it. This happens on every
 * frame. Corner sizes come from XML attributes, or from 2 px scaled by screen density when the
 * view is built in code.
 */
package com.veltadex.fanta.common.view.customview;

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

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    private Paint cornerPaint;
    private Paint bitmapPaint;
    private int cornerWidth = 2;
    /**
     * Corner sizes in pixels along x and y; the arcs use an oval twice these sizes.
     */
    private int cornerHeight = 2;

    private void initAttributes(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.RoundAngleImageView);
            // Values missing in XML keep the raw 2px default, without density scaling.
            cornerWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundAngleBCornerWidth, cornerWidth);
            cornerHeight = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundAngleACornerHeight, cornerHeight);
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            // int *= float truncates: at density 2.625, the value 2 becomes 5 rather than 5.25.
            cornerWidth *= density;
            cornerHeight *= density;
        }
        // 画笔(画角使用)
        cornerPaint = new Paint();
        // With DST_OUT only the paint's alpha counts, so an opaque paint wipes the underlying
        // pixels completely inside the path.
        cornerPaint.setColor(0xFFFFFFFF);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT)); // 颜色：取下层非相交部分
        // 画笔(画图片使用)
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // A new bitmap the size of the view is allocated on every draw. Bitmap.createBitmap
        // rejects a zero width or height, so this needs a laid-out, non-empty view.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(bitmap);
        // new 一个临时画布
        super.draw(tempCanvas);

        // 1.画左上角
        drawTopLeftCorner(tempCanvas);
        // 2.画右上角
        drawTopRightCorner(tempCanvas);
        drawBottomLeftCorner(tempCanvas);
        drawBottomRightCorner(tempCanvas);

        // Corners erased in the temporary bitmap come out transparent here, showing whatever lies
        // behind the view.
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // Freed straight after copying, since the canvas has already drawn it.
        bitmap.recycle();

    }

    /**
     * 画右上角
     */
    private void drawTopRightCorner(Canvas canvas) {
        // path路径（右侧线，上方线，外圆弧，连线闭合）
        Path path = new Path();
        // Traced for width 100 and corner 10: start at (100,10), go up to (100,0), left to (90,0),
        // then arc clockwise 90 degrees from the top of the oval [80,0,100,20] back to (100,10).
        // The closed path encloses the area outside the curve.
        path.moveTo(getWidth(), cornerHeight); // 右侧点
        path.lineTo(getWidth(), 0); // 右上角点
        path.lineTo(getWidth() - cornerWidth, 0); // 左侧点

        path.arcTo(new RectF(getWidth() - cornerWidth * 2, 0, getWidth(),
                        cornerHeight * 2 + 0),
                -90,
                90);
        path.close();

        canvas.drawPath(path, cornerPaint);
    }

    /**
     * 画左上角
     */
    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        // Mirror of the top-right corner: from (0,cornerHeight) to the origin, right to
        // (cornerWidth,0), then an arc sweeping -90 degrees counter-clockwise from the oval's top
        // point to its left point.
        path.moveTo(0, cornerHeight);
        path.lineTo(0, 0);
        path.lineTo(cornerWidth, 0);
        path.arcTo(new RectF(0, 0, cornerWidth * 2, cornerHeight * 2), -90,
                -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
    }

    private void drawBottomRightCorner(Canvas canvas) {
    }

}
