package com.veltadex.fanta.feature.router.helper;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.veltadex.fanta.feature.richeditor.helper.SiteLinkRouter;

/**
 * Opens the screen of a site link that MainActivity is started with (an intent whose data is an
 * http or https link of the app's site). Other intents are left to the other helpers of
 * MainActivity.handleIntent.
 */
public final class IntentRouter {

    private IntentRouter() {
    }

    public static IntentRouter getInstance() {
        return InstanceHolder.instance;
    }

    public void handleIntent(@NonNull Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String url = uri.toString();
        if (SiteLinkRouter.isSiteUrl(url)) {
            SiteLinkRouter.routeSitePath(url, "intent");
        }
    }

    private static final class InstanceHolder {

        private static final IntentRouter instance = new IntentRouter();

    }

}
