/*
 * Sets text size in dp; passing true to AbsoluteSizeSpan makes sizeDp count as density-independent
 * pixels.
 */
package com.veltadex.fanta.common.view.customview;

import android.text.style.AbsoluteSizeSpan;

/**
 * 以 dp 为单位设置一段文字的字号
 */
public class CustomSizeSpan extends AbsoluteSizeSpan {

    public CustomSizeSpan(int sizeDp) {
        super(sizeDp, true);
    }
}
