/*
 * Bounds a percent to 0..100: -5 becomes 0, 130 becomes 100.
 */
package com.veltadex.fanta.feature.download.store;

public final class ProgressClamp {

    public static int clampProgress(int percent) {
        return Math.min(Math.max(0, percent), 100);
    }

}
