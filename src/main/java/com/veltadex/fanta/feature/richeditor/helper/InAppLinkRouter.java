/*
 * Static pass-throughs to SiteLinkRouter, with a private constructor so the class is never
 * instantiated, and each method returns SiteLinkRouter's result.
 */
package com.veltadex.fanta.feature.richeditor.helper;

import android.support.annotation.NonNull;

/**
 * Opens site links in the app through {@link SiteLinkRouter}.
 */
public final class InAppLinkRouter {

    private InAppLinkRouter() {
    }

    public static boolean routeInAppPath(@NonNull String url, String fromSource) {
        return SiteLinkRouter.routeSitePath(url, fromSource);
    }

    public static boolean isInAppUrl(@NonNull String url) {
        return SiteLinkRouter.isSiteUrl(url);
    }
}
