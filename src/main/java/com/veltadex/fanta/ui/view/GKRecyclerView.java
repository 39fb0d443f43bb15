/*
 * A RecyclerView whose height is measured against a near-unbounded limit rather than the parent's,
 * so it grows to fit all its items; the width spec is passed through unchanged.
 */
package com.veltadex.fanta.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class GKRecyclerView extends RecyclerView {
    public GKRecyclerView(Context context) {
        super(context);
    }

    public GKRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GKRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * MeasureSpec keeps the mode in the top two bits and the size in the lower 30, so
     * Integer.MAX_VALUE >> 2 is a size that still fits.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        //高度以 AT_MOST 方式测量，上限极大，使内容全部展开
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }
}
