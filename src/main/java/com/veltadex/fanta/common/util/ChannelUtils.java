/*
 * Resolves the install channel string from three sources in order: a static in-memory copy, a
 * value stored in default SharedPreferences, and the Walle reader applied to the installed
 * package. A stored value is used only while it was saved under the current version code, so an
 * app update forces a fresh read, and a fresh non-empty read is written back with that version
 * code. When all three yield nothing, the caller's default is returned without being cached.
 */
package com.veltadex.fanta.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.veltadex.fanta.common.DebugLog;
import com.veltadex.third.walle.WalleChannelReader;

public class ChannelUtils {

    /**
     * Process-wide cache; once it is non-empty, later calls return it without touching preferences
     * or the package.
     */
    private static String channel;

    public static String getChannel(Context context, String defaultChannel) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        // 尝试从本地读取Channel信息
        channel = readSavedChannel(context);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        // 通过 Walle 读取渠道信息
        channel = WalleChannelReader.getInstance().getChannel(context);
        if (!TextUtils.isEmpty(channel)) {
            saveChannel(context, channel);
            return channel;
        }

        return defaultChannel;
    }

    private static void saveChannel(Context context, String channel) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("gkchannel", channel);
        // Storing the version code alongside the channel lets readSavedChannel reject the entry
        // once the version changes.
        editor.putInt("gkchannel_version", getVersionCode(context));
        editor.commit();
    }

    private static String readSavedChannel(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        int versionCode = getVersionCode(context);
        // -1 is the failure marker from getVersionCode, so no saved value is used when the version
        // cannot be read.
        if (versionCode == -1) {
            return "";
        }

        int savedVersionCode = settings.getInt("gkchannel_version", -1);
        if (savedVersionCode == -1) {
            return "";
        }

        if (versionCode != savedVersionCode) {
            return "";
        }

        return settings.getString("gkchannel", "");
    }

    private static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.debugTag("Exception", e.getMessage());
        }
        return -1;
    }

}
