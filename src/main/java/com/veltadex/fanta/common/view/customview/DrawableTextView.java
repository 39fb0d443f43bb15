/*
 * A text view that shows one image beside its text at a chosen side and optional size. Attributes
 * give the image, its height, its width and a side code, and applyDrawable turns the image into a
 * BitmapDrawable, scaled or copied at its own size, and sets it as the compound drawable for that
 * side. setDrawable replaces the image and applies it again with the same size and side.
 */
package com.veltadex.fanta.common.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.veltadex.fanta.R;

/**
 * 在文本四周显示可指定大小和位置的图片
 */
public final class DrawableTextView extends AppCompatTextView {

    private Drawable drawable;

    private int drawableHeight;

    private int drawableWidth;

    /**
     * 1 is left, 2 right, 3 top, 4 bottom; any other value leaves the compound drawables as they
     * were.
     */
    private int drawablePosition;

    public DrawableTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
        // The position defaults to 1, left.
        drawableHeight = typedArray.getDimensionPixelSize(R.styleable.DrawableTextView_drawableTextDHeight, 0);
        drawableWidth = typedArray.getDimensionPixelSize(R.styleable.DrawableTextView_drawableTextAWidth, 0);
        drawable = typedArray.getDrawable(R.styleable.DrawableTextView_drawableTextCDrawable);
        drawablePosition = typedArray.getInt(R.styleable.DrawableTextView_drawableTextBPosition, 1);

        typedArray.recycle();
        // Applied straight away so an image set in XML appears without any further call.
        applyDrawable();
    }

    /**
     * The new image keeps the size and side read from the attributes.
     */
    public void setDrawable(@NonNull Drawable drawable) {
        this.drawable = drawable;
        applyDrawable();
        invalidate();
    }

    private void applyDrawable() {
        if (drawable != null) {
            // The cast requires a BitmapDrawable; other drawable types, such as vectors or shapes,
            // throw ClassCastException.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            BitmapDrawable d;
            // Both dimensions must be nonzero, but only drawableHeight sets the scale factor.
            if (drawableHeight != 0 && drawableWidth != 0) {
                d = new BitmapDrawable(getResources(), scaleBitmap(bitmap, drawableHeight));
            } else {
                // 不指定宽高，则使用原始大小
                d = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true));
            }

            // The arguments are in left, top, right, bottom order, which is why case 2 passes the
            // image third.
            switch (drawablePosition) {
                case 1: {
                    setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                }
                break;
                case 2: {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                }
                break;
                case 3: {
                    setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
                }
                break;
                case 4: {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
                }
                break;
            }

        }
    }

    /**
     * Scales both axes by newHeight divided by the source width, so proportions are kept: a 40x20
     * bitmap with newHeight 20 gets ratio 0.5 and becomes 20x10.
     */
    public Bitmap scaleBitmap(Bitmap origin, int newHeight) {
        Matrix matrix = new Matrix();
        float ratio = newHeight * 1.0f / origin.getWidth();
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, false);
    }

}
