/*
 * Lazily builds a device id string from the UUID that DeviceId gives for the app context. The
 * result is cached in a static field so later calls reuse it.
 */
package com.veltadex.fanta.common.util;

import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.feature.request.DeviceId;

import java.util.UUID;

/**
 * 读取Device的Util
 */
public final class DeviceIdUtil {

    private static String cachedDeviceId;

    public static String getDeviceId() {
        if (cachedDeviceId == null) {
            try {
                DeviceId deviceId = new DeviceId(GlobalState.appContext);
                UUID deviceUuid = deviceId.getDeviceUuid();
                if (deviceUuid != null) {
                    cachedDeviceId = deviceUuid.toString();
                }
            } catch (Exception ignored) {
            }
        }
        // A null UUID or any exception leaves the cache null. The next call then retries, and this
        // call returns "" rather than null.
        return cachedDeviceId == null ? "" : cachedDeviceId;
    }

}
