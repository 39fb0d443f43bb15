/*
 * Returns a bitmap's byte count from getByteCount, treating a null bitmap as 0 bytes.
 */
package com.veltadex.fanta.feature.common.format.number;

import android.graphics.Bitmap;

/**
 * 位图占用的字节数
 */
public final class BitmapSizeHelper {

    private BitmapSizeHelper() {
    }

    public static int size(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getByteCount();
    }
}
