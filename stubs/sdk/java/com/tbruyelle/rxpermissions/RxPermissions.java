// Stand-in for RxPermissions (com.tbruyelle.rxpermissions, the RxJava 1 line). No system prompt is
// shown here: a request answers at once whether every permission is already granted.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import rx.Observable;

public class RxPermissions {

    private static RxPermissions instance;

    private final Context context;

    RxPermissions(Context context) {
        this.context = context;
    }

    public static synchronized RxPermissions getInstance(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != application) {
            instance = new RxPermissions(application);
        }
        return instance;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request requires at least one input permission");
        }
        boolean granted = true;
        for (String permission : permissions) {
            granted &= isGranted(permission);
        }
        return Observable.just(granted);
    }
}
