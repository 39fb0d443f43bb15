/*
 * Inflates a layout with the parent's own context and passes the parent, so the root element's
 * layout params are resolved against it.
 */
package com.veltadex.fanta.feature.common.view.util;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 提取简单的 View 加载方式
 */
public final class ViewInflater {

    public static View inflate(
            @LayoutRes int layoutId,
            @NonNull ViewGroup parent,
            boolean attachToRoot
    ) {
        // When attachToRoot is true, LayoutInflater adds the view to parent and returns parent
        // itself, not the inflated view.
        return LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, attachToRoot);
    }

    public static View inflate(
            @LayoutRes int layoutId,
            @NonNull ViewGroup parent
    ) {
        // attachToRoot defaults to false, so the caller gets the inflated view and must add it to
        // a parent itself.
        return inflate(
                layoutId,
                parent,
                false
        );
    }
}
