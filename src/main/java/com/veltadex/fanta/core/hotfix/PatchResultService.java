/*
 * Handles the result of a Tinker patch merge and decides whether to restart the app. It ends
 * Tinker's patch service process and posts a log line to the main thread. On success it deletes
 * the raw patch file. If the result still needs a restart, it waits for the screen to turn off and
 * then kills its own process so the new patch loads on the next start.
 */
package com.veltadex.fanta.core.hotfix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.veltadex.fanta.core.AppLogger;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;

import java.io.File;

/**
 * 接收 Tinker 补丁合成结果；合成成功且需要重启时，等到熄屏后再杀掉进程以加载新补丁
 */
public class PatchResultService extends DefaultTinkerResultService {

    @Override
    public void onPatchResult(final PatchResult result) {
        // A null result stops here, so nothing is deleted and no restart is scheduled.
        if (result == null) {
            AppLogger.error("PatchResultService", "PatchResultService received null result!!!!");
            return;
        }
        AppLogger.info("PatchResultService", "PatchResultService receive result: " + result.toString());

        // The merge has already finished, so the separate patch service process is no longer
        // needed.
        com.tencent.tinker.lib.util.TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccess) {
                    AppLogger.info("PatchResultService", "patch success, please restart process");
                } else {
                    AppLogger.info("PatchResultService", "patch fail, please check reason");
                }
            }
        });

        if (result.isSuccess) {
            // 删除原始补丁文件
            deleteRawPatchFile(new File(result.rawPatchFilePath));

            // checkIfNeedKill is inherited from DefaultTinkerResultService and decides from the
            // result whether the running process still has to be restarted.
            if (checkIfNeedKill(result)) {
                AppLogger.info("PatchResultService", "tinker wait screen to restart process");
                // Killing is deferred until the screen goes off, so the app never disappears in
                // front of the user. The waiter registers its receiver in its constructor.
                new ScreenOffWaiter(getApplicationContext(), new ScreenOffWaiter.ScreenOffCallback() {
                    @Override
                    public void onScreenOff() {
                        killAppInBackground();
                    }
                });
            } else {
                AppLogger.info("PatchResultService", "I have already install the newly patch version!");
            }
        }
    }

    private void killAppInBackground() {
        AppLogger.info("PatchResultService", "app is background now, i can kill quietly");
        // Only the current process is killed, so the patched code is loaded when the app next
        // starts.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 注册熄屏广播，收到一次后注销并回调
     */
    static class ScreenOffWaiter {

        ScreenOffWaiter(Context context, final ScreenOffCallback callback) {
            final IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);

            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A null intent becomes an empty action, which matches nothing below.
                    final String action = intent == null ? "" : intent.getAction();

                    AppLogger.info("PatchResultService", "ScreenReceiver action = " + action);

                    if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        // Unregistering before the callback makes the wait one-shot, so a later
                        // screen-off cannot trigger a second kill.
                        context.unregisterReceiver(this);
                        if (callback != null) {
                            callback.onScreenOff();
                        }
                    }
                }
            };

            context.registerReceiver(receiver, screenFilter);
        }

        interface ScreenOffCallback {
            void onScreenOff();
        }
    }
}
