/*
 * Configures the default Realm for the download store and hands out instances of it. initialize
 * must run before open or openRealm, because it calls Realm.init and sets the default
 * configuration that getDefaultInstance reads. When opening fails with a RealmError on API 19 or
 * newer, the app's user data is wiped and null is returned instead of an instance.
 */
package com.veltadex.fanta.feature.download.realm;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.feature.download.realm.module.DownloadModule;
import com.veltadex.fanta.feature.speechdownload.realm.migration.SpeechRealmMigration;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmError;

/**
 * 下载模块的数据库管理类
 */
public final class DownloadRealm {

    public static void initialize(final Context appContext) {
        Realm.init(appContext);
        // The store file is "download.realm" with DownloadModule as its only module, schema
        // version 0 and SpeechRealmMigration attached.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("download.realm").modules(new DownloadModule(), new Object[0]).schemaVersion(0L).migration(new SpeechRealmMigration()).build());
    }

    /**
     * Same as openRealm.
     */
    public static Realm open() {
        return openRealm();
    }

    public static Realm openRealm() {
        try {
            return Realm.getDefaultInstance();
        } catch (final RealmError e) {
            final int supportVersion = 19;
            // ActivityManager.clearApplicationUserData exists only from API 19, so older devices
            // rethrow the error unchanged.
            if (supportVersion > Build.VERSION.SDK_INT) {
                throw e;
            } else {
                // 数据库无法打开时清除应用数据
                final ActivityManager manager = (ActivityManager) GlobalState.appContext.getSystemService(Context.ACTIVITY_SERVICE);
                if (null != manager) {
                    manager.clearApplicationUserData();
                    // Callers of open and openRealm must cope with null from this path.
                    return null;
                }
                // Reached only when no ActivityManager service is available.
                throw e;
            }
        }
    }
}
