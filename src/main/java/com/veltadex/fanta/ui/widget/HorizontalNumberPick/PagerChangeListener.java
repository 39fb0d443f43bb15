/*
 * Turns page selection into a number choice by writing straight into HorizontalPickView's fields,
 * e.g. page 4 selects 5.
 */
package com.veltadex.fanta.ui.widget.HorizontalNumberPick;

import android.support.v4.view.ViewPager;

/**
 * 翻到第 position 页即选中数字 position + 1
 */
class PagerChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final HorizontalPickView pickView;

    PagerChangeListener(HorizontalPickView pickView) {
        this.pickView = pickView;
    }

    @Override
    public void onPageSelected(int position) {
        // The field is set before notifying, so a listener that reads it back sees the new value.
        pickView.selectedNumber = position + 1;
        if (pickView.listener != null) {
            pickView.listener.onNumberSelected(pickView.selectedNumber);
        }
    }
}
