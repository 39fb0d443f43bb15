// Stand-in for the AppAdhoc A/B testing SDK's com.adhoc.adhocsdk.AdhocTracker: no experiment runs.
package com.adhoc.adhocsdk;

import com.adhoc.config.AdhocConfig;

public class AdhocTracker {

    private static AdhocConfig config;

    public static void init(AdhocConfig adhocConfig) {
        config = adhocConfig;
    }
}
