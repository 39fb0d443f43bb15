/*
 * getVersionName returns DeviceIdUtil.getDeviceId() unchanged.
 */
package com.veltadex.fanta.feature.request;

import com.veltadex.fanta.common.util.DeviceIdUtil;

public final class VersionHelper {

    public static String getVersionName() {
        return DeviceIdUtil.getDeviceId();
    }
}
