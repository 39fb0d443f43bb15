/*
 * Static helper that inflates a layout with a LayoutInflater built from the parent's Context, so
 * themed attributes follow the parent.
 */
package com.veltadex.fanta.feature.common.view.util;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 用 parent 的 Context 加载布局，见 {@link ViewInflater}
 */
public final class LayoutInflaterUtils {

    private LayoutInflaterUtils() {
    }

    public static View inflate(@LayoutRes int layoutId, ViewGroup parent, boolean attachToRoot) {
        // parent is dereferenced for its Context, so it must be non-null even when attachToRoot is
        // false.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, attachToRoot);
    }
}
