/*
 * Gives a per-installation device UUID, computed once per process and stored in SharedPreferences
 * so it stays the same across launches. The first constructor call does the work under a class
 * lock, and later instances return the same static value. Source order: the saved string, then a
 * name-based UUID from ANDROID_ID, then one from the telephony device id, then a random UUID.
 */
package com.veltadex.fanta.feature.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public final class DeviceId {

    /**
     * Shared by all instances; getDeviceUuid returns this value regardless of which instance is
     * asked.
     */
    protected static UUID deviceUuid = null;

    public DeviceId(final Context context) {
        // The check is repeated inside the lock so that two threads constructing at once compute
        // and save the UUID only once.
        if (deviceUuid == null) {
            synchronized (DeviceId.class) {
                if (deviceUuid == null) {
                    SharedPreferences installation = context.getSharedPreferences(FANTA_DEVICE_ID_FILE, 0);
                    String idString = installation.getString(FANTA_DEVICE_ID, null);
                    // A saved value wins, so the UUID does not change even if ANDROID_ID later
                    // differs. UUID.fromString throws if the stored text is not a UUID.
                    if (idString != null) {
                        deviceUuid = UUID.fromString(idString);
                    } else {
                        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        try {
                            // A null ANDROID_ID or this one specific value is not used, and the
                            // code falls back to the telephony id.
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                deviceUuid = (deviceId != null) ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            // The charset name "utf8" is supported on Android, so this wrapper
                            // only turns the checked exception into an unchecked one.
                            throw new RuntimeException(e);
                        }
                        // save it
                        installation.edit().putString(FANTA_DEVICE_ID, deviceUuid.toString()).commit();
                    }
                }
            }
        }
    }

    public UUID getDeviceUuid() {
        return deviceUuid;
    }

    protected static final String FANTA_DEVICE_ID_FILE = "fanta_device_id.xml";
    protected static final String FANTA_DEVICE_ID = "fanta_device_id";

}
