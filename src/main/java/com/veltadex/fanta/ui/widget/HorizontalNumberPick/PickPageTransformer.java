/*
 * Shrinks and fades each page by its distance from the centered position, the same factor driving
 * both scale and alpha.
 */
package com.veltadex.fanta.ui.widget.HorizontalNumberPick;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 离选中页越远的数字越小越淡
 */
class PickPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.6f;

    private final Context context;

    PickPageTransformer(Context context) {
        this.context = context;
    }

    @Override
    public void transformPage(View page, float position) {
        // Distance is capped at 1, so scale runs from 1 at the center down to 0.6 one page away
        // and beyond; e.g. position -0.5 gives 0.8.
        float distance = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(scale);
    }
}
