/*
 * WebView that measures its height to the full page content under a near-unbounded AT_MOST spec.
 * Its constructors forward unchanged to WebView.
 */
package com.veltadex.fanta.common.view.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public final class GKWebView extends WebView {

    public GKWebView(Context context) {
        super(context);
    }

    public GKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GKWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument View constructor exists only from API 21. The annotation marks that, and
     * callers on older levels must use the other constructors.
     */
    @TargetApi(21)
    public GKWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public GKWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    /**
     * Width follows the parent. Height gets AT_MOST with a value shifted right by two so it fits
     * MeasureSpec's size bits, letting the page report its whole height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度按内容完全展开，不再自身滚动
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
