package com.veltadex.fanta.feature.richeditor.util;

import android.support.annotation.NonNull;

import com.veltadex.fanta.feature.richeditor.helper.SiteLinkRouter;

/**
 * Link handling for rich text shown in web views, through {@link SiteLinkRouter}: handleUrl opens
 * a site link's screen in the app, isBrowserUrl tells a site link that should open in the in-app
 * browser.
 */
public final class RichEditorUtils {

    private RichEditorUtils() {
    }

    public static boolean handleUrl(@NonNull String url, String fromSource) {
        return SiteLinkRouter.routeSitePath(url, fromSource);
    }

    public static boolean isBrowserUrl(@NonNull String url) {
        return SiteLinkRouter.isSiteUrl(url);
    }
}
