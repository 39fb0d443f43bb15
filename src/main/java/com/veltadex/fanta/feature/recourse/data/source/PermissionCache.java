/*
 * Single shared holder of permission code strings, kept in memory and mirrored into shared
 * preferences as JSON under one key. The instance is created lazily through a holder class, and
 * its constructor reads the stored list back. Saving and clearing update memory and storage
 * together, while hasPermission reads only the in-memory list, which returns false when the list
 * is null.
 */
package com.veltadex.fanta.feature.recourse.data.source;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;

import java.util.List;

import rx.functions.Action1;

public final class PermissionCache {

    @NonNull
    private final Gson gson = new Gson();

    private List<String> permissionCodes;

    private PermissionCache() {
        loadPermissionCodes();
    }

    public static PermissionCache getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Stored text that is not valid JSON for a string list leaves the list null, so every check
     * fails until codes are saved again.
     */
    private void loadPermissionCodes() {
        try {
            permissionCodes =
                    gson.fromJson(
                            SharedPrefs.getInstance().getString("permission_code_list", null),
                            new TypeToken<List<String>>() {
                            }.getType());
        } catch (final JsonSyntaxException ignored) {
            permissionCodes = null;
        }
    }

    public void savePermissionCodes(List<String> permissionCodes) {
        this.permissionCodes = permissionCodes;
        SharedPrefs.getInstance().putString("permission_code_list", gson.toJson(permissionCodes));
    }

    public void clearPermissionCodes() {
        permissionCodes = null;
        SharedPrefs.getInstance().remove("permission_code_list");
    }

    public boolean hasPermission(String permissionCode) {
        return !TextUtils.isEmpty(permissionCode)
                && (permissionCodes != null)
                && permissionCodes.contains(permissionCode);
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, and that creates the
     * instance.
     */
    private static class InstanceHolder {

        private static final PermissionCache INSTANCE = new PermissionCache();
    }

    /**
     * Action1 that casts the emitted value to a List and passes it to savePermissionCodes of the
     * given cache. A value that is not a List throws ClassCastException.
     */
    private static final class SavePermissionCodesAction implements Action1 {
        final PermissionCache permissionCache;

        SavePermissionCodesAction(PermissionCache permissionCache) {
            this.permissionCache = permissionCache;
        }

        @Override
        public void call(Object o) {
            savePermissionCodes((List) o);
        }

        public void savePermissionCodes(List<String> list) {
            this.permissionCache.savePermissionCodes(list);
        }
    }

}
