package com.veltadex.fanta.feature.richeditor.helper;

import android.support.annotation.NonNull;

/**
 * The link routing of {@link SiteLinkRouter} under the names web views and rich text use:
 * route / routeAppPath open a site link's screen in the app, routeUrl also falls back to the
 * in-app browser, isAppUrl / isSiteUrl tell a site link.
 */
public final class LinkRouter {

    private LinkRouter() {
    }

    public static boolean routeUrl(String url) {
        return SiteLinkRouter.routeUrl(url);
    }

    public static boolean route(@NonNull String url, String fromSource) {
        return SiteLinkRouter.routeSitePath(url, fromSource);
    }

    public static boolean routeAppPath(@NonNull String url, String fromSource) {
        return SiteLinkRouter.routeSitePath(url, fromSource);
    }

    public static boolean isAppUrl(@NonNull String url) {
        return SiteLinkRouter.isSiteUrl(url);
    }

    public static boolean isSiteUrl(@NonNull String url) {
        return SiteLinkRouter.isSiteUrl(url);
    }
}
