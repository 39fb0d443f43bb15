/*
 * Grid that always measures tall enough for every row, so its parent sizes it to its whole
 * content.
 */
package com.veltadex.fanta.common.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public final class GKGridView extends GridView {
    public GKGridView(Context context) {
        super(context);
    }

    public GKGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GKGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps the width spec and passes AT_MOST with a huge height. Shifting right by two keeps the
     * size inside the low bits MeasureSpec reserves for size, clear of the mode bits.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度按内容完全展开，不再自身滚动
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
