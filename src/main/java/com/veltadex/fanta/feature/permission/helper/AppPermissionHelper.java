/*
 * Checks the phone-state and external-storage read and write permissions, asks the user only for
 * those not yet granted, and then hands off to the update checker. A granted result calls
 * UpdateChecker.checkUpdate with the caller's flag passed through unchanged. A refusal finishes
 * the activity, and a stream error is only logged. When all three permissions are already held, no
 * prompt appears and the update check runs at once.
 */
package com.veltadex.fanta.feature.permission.helper;

import android.Manifest;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.feature.update.check.UpdateChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限辅助类
 */
public final class AppPermissionHelper {

    private static final String TAG = "AppPermissionHelper";

    /**
     * 需要检查的权限列表
     */
    private final String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Private so that getInstance is the only way to obtain the shared helper.
     */
    private AppPermissionHelper() {
    }

    public static AppPermissionHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 动态申请缺失的权限，全部授权后检测更新
     *
     * @param activity            Activity
     * @param ignoreUpdateIgnored 传递给更新检测的参数
     */
    public void requestPermissions(@NonNull final FragmentActivity activity,
                                   final boolean ignoreUpdateIgnored) {

        // 即将动态申请的权限列表
        final List<String> list = new ArrayList<>();
        // 检查本地缺失的权限
        for (String permission : permissions) {
            // Each permission is checked on its own so that the request covers only the missing
            // ones; for example, if only READ_PHONE_STATE is held, the two storage permissions are
            // requested.
            if (!com.tbruyelle.rxpermissions.RxPermissions.getInstance(activity).isGranted(permission)) {
                // 需要动态申请
                list.add(permission);
            }
        }

        // 动态申请权限
        if (list.size() > 0) {
            com.tbruyelle.rxpermissions.RxPermissions.getInstance(activity)
                    .request(list.toArray(new String[list.size()]))
                    .subscribe(new rx.functions.Action1() {
                        @Override
                        public void call(Object o) {
                            // The request emits Boolean values, so the raw Object is cast back
                            // before deciding.
                            handleGranted((Boolean) o);
                        }

                        public void handleGranted(Boolean granted) {
                            // Refusing closes the calling activity, so the update check is never
                            // reached without the permissions.
                            if (granted) {
                                // 同意授权
                                UpdateChecker.getInstance().checkUpdate(activity, ignoreUpdateIgnored);
                            } else {
                                // 不同意授权，关闭页面
                                activity.finish();
                            }
                        }
                    }, new rx.functions.Action1() {
                        @Override
                        public void call(Object o) {
                            handleError((Throwable) o);
                        }

                        public void handleError(Throwable throwable) {
                            // Errors are only logged; neither the update check nor finish runs in
                            // this case.
                            DebugLog.debugTag(TAG, throwable.getMessage());
                        }
                    });
        } else {
            // 所有权限都已授权，直接检测更新
            UpdateChecker.getInstance().checkUpdate(activity, ignoreUpdateIgnored);
        }
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialisation makes that happen once.
     */
    private static final class InstanceHolder {
        private static final AppPermissionHelper instance = new AppPermissionHelper();
    }
}
