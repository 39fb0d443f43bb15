// Stand-in for the New Relic agent's com.newrelic.agent.android.NewRelic: no data is collected.
package com.newrelic.agent.android;

import android.content.Context;

public final class NewRelic {

    private final String token;
    private int logLevel;
    private boolean started;

    private NewRelic(String token) {
        this.token = token;
    }

    public static NewRelic withApplicationToken(String token) {
        return new NewRelic(token);
    }

    public NewRelic withLogLevel(int level) {
        this.logLevel = level;
        return this;
    }

    /**
     * Only sets a flag; the SDK starts the agent.
     */
    public void start(Context context) {
        started = true;
    }
}
