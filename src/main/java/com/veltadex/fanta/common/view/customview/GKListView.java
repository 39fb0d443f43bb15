/*
 * List that measures tall enough to show every item at once, so its parent gives it its full
 * content height.
 */
package com.veltadex.fanta.common.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public final class GKListView extends ListView {

    public GKListView(Context context) {
        super(context);
    }

    public GKListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GKListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The width spec passes through unchanged. Integer.MAX_VALUE >> 2 stays within the size bits
     * of a MeasureSpec, so the AT_MOST mode is not overwritten.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度按内容完全展开，不再自身滚动
        int wellHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, wellHeightMeasureSpec);
    }

}
