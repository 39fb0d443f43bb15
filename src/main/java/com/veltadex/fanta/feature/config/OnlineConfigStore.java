/*
 * Keeps the online config as a Gson JSON string in shared preferences under one key and serves
 * single settings from it. fetchOnlineConfig refreshes that stored copy from the network. Every
 * getter re-reads and re-parses the stored string on each call, with no in-memory copy, and falls
 * back to a fixed default when nothing readable is stored. Getters return those defaults until a
 * config has been saved.
 */
package com.veltadex.fanta.feature.config;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.veltadex.fanta.common.model.custom.OnlineConfig;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;

public final class OnlineConfigStore {

    private static final Gson gson = new Gson();

    // Fetches the latest config, hands it to the callback and caches it locally.
    public static void fetchOnlineConfig(@NonNull rx.functions.Action1<OnlineConfig> callback) {
        // The callback runs on the main thread before the save, and it receives null when the
        // server list is empty or missing; on an error both steps are skipped and the throwable
        // goes to IgnoreThrowableAction.
        OnlineConfigRepository.fetchFirstOnlineConfig()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(callback)
                .subscribe(new rx.functions.Action1<OnlineConfig>() {
                    @Override
                    public void call(OnlineConfig config) {
                        saveConfig(config);
                    }

                    public void saveConfig(OnlineConfig config) {
                        // A null config is not written, so the previously cached value stays in
                        // place.
                        if (config != null) {
                            saveOnlineConfig(config);
                        }
                    }
                }, new IgnoreThrowableAction());
    }

    // Returns the cached config, or null if it is missing or unreadable.
    private static OnlineConfig loadOnlineConfig() {
        try {
            // Any exception from reading or parsing is swallowed here, so each getter below needs
            // only a null check.
            return gson.fromJson(SharedPrefs.getInstance().getString("app_online_config"),
                    OnlineConfig.class);
        } catch (Exception e) {
            return null;
        }
    }

    private static void saveOnlineConfig(OnlineConfig config) {
        // Writes to the same key that loadOnlineConfig reads; the whole object is replaced, not
        // merged.
        SharedPrefs.getInstance().putString("app_online_config", gson.toJson(config));
    }

    public static String getWeiboShareHost() {
        OnlineConfig onlineConfig = loadOnlineConfig();
        // This default is used when there is no cached config or when its host is null or empty;
        // for example, a stored empty string still yields share.example.
        String host = "share.example";
        if (onlineConfig != null) {
            String hostName = onlineConfig.getWeiboShareHost();
            if (!TextUtils.isEmpty(hostName)) {
                host = hostName;
            }
        }
        return host;
    }

    public static boolean isShowMobileFenbi() {
        OnlineConfig onlineConfig = loadOnlineConfig();
        if (onlineConfig != null) {
            return onlineConfig.isShowMobileFenbi();
        }
        return false;
    }

    public static int getMobileFenbiCount() {
        OnlineConfig onlineConfig = loadOnlineConfig();
        if (onlineConfig != null) {
            return onlineConfig.getMobileFenbiCount();
        }
        return 0;
    }

    public static boolean isShowPresentFenbi() {
        OnlineConfig config = loadOnlineConfig();
        // getShowPresentFenbi returns a Boolean, so it is checked for null before unboxing; a
        // missing value reads as false.
        return config != null
                && config.getShowPresentFenbi() != null
                && config.getShowPresentFenbi();
    }

    public static String getPapiSubId() {
        OnlineConfig onlineConfig = loadOnlineConfig();
        if (onlineConfig != null) {
            return onlineConfig.getPapiSubId();
        }
        return null;
    }

    public static String getFlashingColumnId() {
        OnlineConfig onlineConfig = loadOnlineConfig();
        if (onlineConfig != null) {
            return onlineConfig.getFlashingColumnID();
        }
        return null;
    }

    public static String getFlashingColumnShareUrl() {
        OnlineConfig onlineConfig = loadOnlineConfig();
        if (onlineConfig != null) {
            return onlineConfig.getFlashingColumnShareURL();
        }
        return null;
    }

    public static String getFlashingColumnCardUrl() {
        OnlineConfig onlineConfig = loadOnlineConfig();
        if (onlineConfig != null) {
            return onlineConfig.getFlashingColumnCardURL();
        }
        return null;
    }

    public static String getFendaAbout() {
        OnlineConfig onlineConfig = loadOnlineConfig();
        if (onlineConfig != null) {
            return onlineConfig.getFendaAbout();
        }
        return null;
    }

    /**
     * 同 getFlashingColumnId
     */
    public static String getSpecialColumnId() {
        return getFlashingColumnId();
    }
}
