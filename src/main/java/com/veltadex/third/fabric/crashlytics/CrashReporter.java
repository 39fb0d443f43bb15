/*
 * Starts Crashlytics through a Fabric kit. Only after Fabric reports successful initialization is
 * CrashHandler installed as the default uncaught-exception handler. setUserIdentifier forwards the
 * identifier straight to Crashlytics.
 */
package com.veltadex.third.fabric.crashlytics;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.InitializationCallback;

public final class CrashReporter {

    private CrashReporter() {}

    public static CrashReporter getInstance() {
        return CrashReporterInstanceHolder.instance;
    }

    public void start(Context context) {
        // A null context skips all setup, so no kit is started and no handler is installed.
        if (context != null) {
            CrashlyticsCore core = new CrashlyticsCore.Builder()
                    .build();
            Crashlytics instance = new Crashlytics.Builder()
                    .core(core)
                    .build();
            Fabric kit = new Fabric.Builder(context)
                    .kits(instance)
                    .initializationCallback(new InitializationCallback<Fabric>() {
                        // CrashHandler.getInstance is evaluated before the setter runs, so on
                        // first creation the singleton captures the handler that was the default
                        // at that moment and later forwards crashes to it.
                        @Override
                        public void success(Fabric kit) {
                            // 通过自定义 CrashHandler 将崩溃时正在显示的 Fragment 名称
                            // 追加到 e.setStackTrace 里面
                            Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
                        }

                        // On failure nothing is installed, which leaves the existing default
                        // handler in place.
                        @Override
                        public void failure(Exception e) {
                        }
                    })
                    .build();
            Fabric.with(kit);
        }
    }

    public void setUserIdentifier(String userIdentifier) {
        Crashlytics.setUserIdentifier(userIdentifier);
    }

    private static final class CrashReporterInstanceHolder {
        private static final CrashReporter instance = new CrashReporter();
    }
}
