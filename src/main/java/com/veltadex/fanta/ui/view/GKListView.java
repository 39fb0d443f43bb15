/*
 * ListView that measures with an effectively unlimited AT_MOST height, so it reports the full
 * height of all its rows instead of a scrolling viewport.
 */
package com.veltadex.fanta.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度随内容完全展开的 ListView
 */
public final class GKListView extends ListView {

    public GKListView(Context context) {
        super(context);
    }

    public GKListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GKListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size it can carry; AT_MOST with it lets the list size to its content.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
