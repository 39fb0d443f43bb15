// Stand-in for the AppAdhoc A/B testing SDK's com.adhoc.config.AdhocConfig.
package com.adhoc.config;

import android.content.Context;

public class AdhocConfig {

    private final Context context;
    private final String appKey;

    AdhocConfig(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public static class Builder {
        private Context context;
        private String appKey;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public AdhocConfig build() {
            return new AdhocConfig(context, appKey);
        }
    }
}
