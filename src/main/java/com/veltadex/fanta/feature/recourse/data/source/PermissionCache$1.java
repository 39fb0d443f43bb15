package com.veltadex.fanta.feature.recourse.data.source;

import java.util.List;

import rx.functions.Action1;

/**
 * Rx callback that saves each received list into the given cache; a non-List value fails the cast.
 */
class PermissionCache$1 implements Action1 {
    final /* synthetic */ PermissionCache val$permissionCache;

    PermissionCache$1(PermissionCache val$permissionCache) {
        this.val$permissionCache = val$permissionCache;
    }

    @Override
    public void call(Object o) {
        savePermissionCodes((List) o);
    }

    public void savePermissionCodes(List<String> list) {
        this.val$permissionCache.savePermissionCodes(list);
    }
}
