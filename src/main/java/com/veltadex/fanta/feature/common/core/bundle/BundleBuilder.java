/*
 * Helper with no instances whose build returns SensorsBundles.build(from) unchanged as the
 * fragment argument Bundle.
 */
package com.veltadex.fanta.feature.common.core.bundle;

import android.os.Bundle;

import com.veltadex.fanta.feature.common.format.number.SensorsBundles;

/**
 * 带统计来源的 fragment 参数，键见 {@link SensorsBundles}
 */
public final class BundleBuilder {

    private BundleBuilder() {
    }

    public static Bundle build(String from) {
        return SensorsBundles.build(from);
    }
}
