/*
 * Displays images loaded by Universal Image Loader with rounded corners. display wraps each bitmap
 * in a RoundedDrawable that carries the displayer's radius and corner flags. The drawable paints
 * through a BitmapShader, stretches the bitmap to its bounds whenever they change, and then
 * squares off any corner whose flag is clear. The radius and flags are fixed for each displayer,
 * so one instance gives every image it shows the same shape.
 */
package com.veltadex.fanta.common.view.customview;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class RoundedBitmapDisplayer implements BitmapDisplayer {

    public static class RoundedDrawable extends Drawable {

        /**
         * Radius in pixels. It is used for both the x and y radius of the rounded rect and as the
         * side of each square corner patch.
         */
        protected final float cornerRadius;
        /**
         * Bit mask of corners to round: 1 top-left, 2 top-right, 4 bottom-left, 8 bottom-right.
         */
        private final int cornerFlags;

        protected final RectF bitmapRect;
        /**
         * Filled in by onBoundsChange with the bounds' size at origin 0,0, and used by draw as the
         * shape to paint.
         */
        protected final RectF drawRect = new RectF();

        protected final BitmapShader shader;
        protected final Paint paint;

        public RoundedDrawable(Bitmap bitmap, int cornerRadius, int cornerFlags) {
            this.cornerRadius = cornerRadius;
            this.cornerFlags = cornerFlags;

            // The local matrix set in onBoundsChange maps the bitmap onto drawRect. CLAMP repeats
            // edge pixels wherever the shader covers area outside the bitmap.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Only the bounds' size is kept, so drawing always starts at 0,0 in canvas
            // coordinates.
            drawRect.set(0, 0, bounds.width(), bounds.height());

            // Resize the original bitmap to fit the new bound
            Matrix shaderMatrix = new Matrix();
            // FILL scales width and height independently, so the bitmap is stretched, not cropped:
            // a 200x100 bitmap in 100x100 bounds is squeezed to half its width.
            shaderMatrix.setRectToRect(bitmapRect, drawRect, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(shaderMatrix);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, paint);

            // Corners whose flag is not set are painted square over the rounded rect
            final int cornerFlags = this.cornerFlags ^ 0xf;

            if ((cornerFlags & 1) != 0) {
                // Patches use the same shader paint, so they fill the rounded-off corner with the
                // bitmap's own pixels.
                canvas.drawRect(0, 0, cornerRadius, cornerRadius, paint);
            }
            if ((cornerFlags & 2) != 0) {
                canvas.drawRect(drawRect.right - cornerRadius, 0, drawRect.right, cornerRadius, paint);
            }
            if ((cornerFlags & 4) != 0) {
                canvas.drawRect(0, drawRect.bottom - cornerRadius, cornerRadius, drawRect.bottom, paint);
            }
            if ((cornerFlags & 8) != 0) {
                canvas.drawRect(drawRect.right - cornerRadius, drawRect.bottom - cornerRadius, drawRect.right, drawRect.bottom, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent for every flag combination, since rounded corners leave
            // pixels undrawn.
            return PixelFormat.TRANSLUCENT;
        }
    }

    protected final int cornerRadius;
    protected final int cornerFlags;

    public RoundedBitmapDisplayer(int cornerRadius, int cornerFlags) {
        this.cornerRadius = cornerRadius;
        this.cornerFlags = cornerFlags;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Only an ImageView wrapper is accepted. Any other ImageAware fails with
        // IllegalArgumentException before a drawable is built.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }

        imageAware.setImageDrawable(new RoundedDrawable(bitmap, cornerRadius, cornerFlags));
    }
}
