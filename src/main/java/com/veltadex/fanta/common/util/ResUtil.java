/*
 * Reads a string resource through ResourceUtils.getString, with the argument marked @StringRes.
 */
package com.veltadex.fanta.common.util;

import android.support.annotation.StringRes;

/**
 * 读取资源，实现见 {@link ResourceUtils}
 */
public final class ResUtil {

    private ResUtil() {
    }

    public static String getString(@StringRes int stringRes) {
        return ResourceUtils.getString(stringRes);
    }
}
