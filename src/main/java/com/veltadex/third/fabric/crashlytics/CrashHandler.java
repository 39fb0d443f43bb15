/*
 * Uncaught-exception handler that adds the class name of the visible Fragment to a crash's stack
 * trace, then passes the crash on. It finds the current activity by reflecting on ActivityThread's
 * private activity records. The first visible fragment in that activity's support fragment manager
 * supplies the class name. The crash goes to whichever default handler was installed when the
 * singleton was first created.
 */
package com.veltadex.third.fabric.crashlytics;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Captured once, in the constructor; if it is null the crash is not forwarded anywhere.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
        captureDefaultHandler();
    }

    public static CrashHandler getInstance() {
        return CrashHandlerInstanceHolder.instance;
    }

    private void captureDefaultHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String className = findVisibleFragmentName();
        if (className != null) {
            StackTraceElement[] originalElements = ex.getStackTrace();
            // One extra slot keeps the original frames in order with the fragment frame last, e.g.
            // 12 frames become 13 with the new frame at index 12.
            StackTraceElement[] customizedElements = new StackTraceElement[originalElements.length + 1];
            System.arraycopy(originalElements, 0, customizedElements, 0, originalElements.length);
            // Only the class is known, so there is no file name and the line number is -1.
            customizedElements[originalElements.length] = new StackTraceElement(className, "UnknownMethod", null, -1);
            ex.setStackTrace(customizedElements);
        }

        Thread.UncaughtExceptionHandler handler = defaultHandler;
        if (handler != null) {
            handler.uncaughtException(thread, ex);
        }
    }

    private String findVisibleFragmentName() {
        String className = null;

        FragmentActivity activity = findCurrentActivity();
        if (activity != null) {
            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            // Only the first visible fragment in list order is used, and null entries are skipped.
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    // With this prefix the appended frame's class reads like "[AppCrashHandler]
                    // com.example.SomeFragment".
                    className = String.format(Locale.getDefault(), "[AppCrashHandler] %s", fragment.getClass().getName());
                    break;
                }
            }
        }

        return className;
    }

    // Finds the first non-paused activity through ActivityThread's private fields.
    private FragmentActivity findCurrentActivity() {
        FragmentActivity activity = null;
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod("currentActivityThread");
            Object currentActivityThread = method.invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<Object, Object> activitiesMap = (Map<Object, Object>) activitiesField.get(currentActivityThread);
            if (activitiesMap == null) {
                return null;
            }
            // When several records are unpaused, the map's iteration order decides which one is
            // returned.
            for (Object activityRecord : activitiesMap.values()) {
                Class<?> activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    // For an activity that is not a FragmentActivity this cast throws; the catch
                    // below then returns null, because activity was never assigned.
                    activity = (FragmentActivity) activityField.get(activityRecord);
                    return activity;
                }
            }
            return activity;
        } catch (Exception e) {
            return activity;
        }
    }

    private static final class CrashHandlerInstanceHolder {
        private static final CrashHandler instance = new CrashHandler();
    }
}
