/*
 * Tells whether the calling process is the app's main one by finding the current pid among running
 * app processes and comparing its name with the package name; a null context, manager or process
 * list, or a pid not in the list, gives false.
 */
package com.veltadex.fanta.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class ProcessUtils {

    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (processInfo.pid == pid) {
                return processInfo.processName.equals(context.getPackageName());
            }
        }
        return false;
    }

}
