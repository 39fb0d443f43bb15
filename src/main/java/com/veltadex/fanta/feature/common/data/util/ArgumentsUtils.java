/*
 * Helper with no instances that builds fragment arguments by handing both the source and its
 * position to SensorsBundles.build.
 */
package com.veltadex.fanta.feature.common.data.util;

import android.os.Bundle;

import com.veltadex.fanta.feature.common.format.number.SensorsBundles;

/**
 * 带统计来源和位置的 fragment 参数，键见 {@link SensorsBundles}
 */
public final class ArgumentsUtils {

    private ArgumentsUtils() {
    }

    public static Bundle newArguments(String from, Integer fromOrder) {
        return SensorsBundles.build(from, fromOrder);
    }
}
