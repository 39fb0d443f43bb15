/*
 * Caps the WebView's measured height by replacing the parent's height spec with a stored AT_MOST
 * spec. The spec starts at 120 dp. setUnlimitedHeight and setFixedHeight swap it and request a new
 * layout so the change takes effect.
 */
package com.veltadex.fanta.common.view.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.veltadex.fanta.common.util.ScreenUtils;

/**
 * 高度默认限制在 120dp 以内的 {@link WebView}，可切换为不限高度
 */
public class WebView120 extends WebView {

    public WebView120(Context context) {
        super(context);
        initMeasureSpec();
    }

    public WebView120(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMeasureSpec();
    }

    public WebView120(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMeasureSpec();
    }

    @TargetApi(21)
    public WebView120(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initMeasureSpec();
    }

    private final int fixedHeightDp = 120;

    private int measureSpec;

    private void initMeasureSpec() {
        measureSpec = MeasureSpec.makeMeasureSpec(ScreenUtils.dpToPx(fixedHeightDp), MeasureSpec.AT_MOST);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's heightMeasureSpec is ignored. AT_MOST lets content shorter than the cap
        // keep its own height.
        super.onMeasure(widthMeasureSpec, measureSpec);
    }

    public void setFixedHeight() {
        measureSpec = MeasureSpec.makeMeasureSpec(ScreenUtils.dpToPx(fixedHeightDp), MeasureSpec.AT_MOST);
        // Rebuilds the same 120 dp spec set at construction; requestLayout makes the next
        // onMeasure pick it up.
        requestLayout();
    }

    public void setUnlimitedHeight() {
        // (1 << 29) - 1 fits within MeasureSpec's size bits and acts as an effectively unbounded
        // cap, while AT_MOST still sizes the view to its content.
        measureSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST);
        requestLayout();
    }
}
