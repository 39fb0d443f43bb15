/*
 * Static wrapper that forwards layout inflation unchanged to ViewInflater, keeping the same three
 * arguments and return value.
 */
package com.veltadex.fanta.feature.common.view.util;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;

/**
 * 同 {@link ViewInflater}
 */
public final class InflateUtil {

    private InflateUtil() {
    }

    public static View inflate(@LayoutRes int layoutId, ViewGroup parent, boolean attachToRoot) {
        return ViewInflater.inflate(layoutId, parent, attachToRoot);
    }
}
