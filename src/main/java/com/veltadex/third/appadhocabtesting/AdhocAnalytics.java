/*
 * Singleton wrapper that builds an AdhocConfig from the given context and app key and passes it to
 * AdhocTracker.init.
 */
package com.veltadex.third.appadhocabtesting;

import android.content.Context;

import com.adhoc.adhocsdk.AdhocTracker;
import com.adhoc.config.AdhocConfig;

public final class AdhocAnalytics {

    private AdhocAnalytics() {}

    public static AdhocAnalytics getInstance() {
        return AdhocAnalytics.AdhocInstanceHolder.instance;
    }

    public void initTracker(Context context, String mAppKey) {
        AdhocConfig configs = new AdhocConfig.Builder()
                .context(context)
                .appKey(mAppKey)
                .build();
        AdhocTracker.init(configs);
    }

    /**
     * The instance is created when getInstance first touches this holder class, and JVM class
     * initialization makes that creation happen once.
     */
    private static final class AdhocInstanceHolder {
        private static final AdhocAnalytics instance = new AdhocAnalytics();
    }
}
