/*
 * A RelativeLayout measured with its width constraint on both axes, so its height takes the same
 * mode and size as its width.
 */
package com.veltadex.fanta.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 正方形的RelativeLayout
 */
public class SquaredRelativeLayout extends RelativeLayout {
    public SquaredRelativeLayout(Context context) {
        super(context);
    }

    public SquaredRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height reuses the width spec: an exact width of 300 px forces a height of 300 px,
        // while under AT_MOST both sides share the cap and may still differ.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
