/*
 * Supplies titles and selector drawables for the two tabs of the column home page from fixed
 * two-element arrays. Every position argument must therefore be 0 or 1, or the array lookup throws
 * ArrayIndexOutOfBoundsException.
 */
package com.veltadex.fanta.feature.column.controller.util;

import android.support.annotation.DrawableRes;

import com.veltadex.fanta.R;

import java.util.Locale;

/**
 * 社区首页 TAB 工具类
 */
public final class ColumnHomeTabs {

    private static final String[] LEARNING_TAB_TITLES = {"学习计划 %d%%", "社区互动"};
    private static final String[] TAB_TITLES = {"主讲动态", "社区互动"};
    private static final int[] LEARNING_TAB_DRAWABLES = {
            R.drawable.selector_column_home_tab_left,
            R.drawable.selector_column_home_tab_right
    };

    public static String getLearningProgressTitle(int progress) {
        // The pattern's %d takes the progress and %% prints a literal percent sign, so a progress
        // of 45 gives the title ending in 45%. Locale.getDefault() decides which digit characters
        // are used.
        return String.format(Locale.getDefault(), LEARNING_TAB_TITLES[0], progress);
    }

    public static String getCommunityTitle() {
        return LEARNING_TAB_TITLES[1];
    }

    public static String getTabTitle(int position) {
        return TAB_TITLES[position];
    }

    @DrawableRes
    public static int getTabDrawableRes(int position) {
        return LEARNING_TAB_DRAWABLES[position];
    }

    @DrawableRes
    public static int getTabIcon(int position) {
        return getTabDrawableRes(position);
    }
}
