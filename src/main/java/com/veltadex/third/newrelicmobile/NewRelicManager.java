/*
 * Starts the New Relic agent for the application with an application token, through one lazily
 * created instance.
 */
package com.veltadex.third.newrelicmobile;

import android.app.Application;

import com.newrelic.agent.android.NewRelic;

public final class NewRelicManager {

    private NewRelicManager() {
    }

    public static NewRelicManager getInstance() {
        return SingletonHolder.instance;
    }

    public void start(Application app, boolean changeLoglevel) {
        // When true, the builder also sets log level 5 before starting; otherwise the agent keeps
        // its default log level.
        if (changeLoglevel) {
            NewRelic.withApplicationToken(
                    "YOUR_NEW_RELIC_APP_TOKEN"
            ).withLogLevel(5).start(app);
        } else {
            NewRelic.withApplicationToken(
                    "YOUR_NEW_RELIC_APP_TOKEN"
            ).start(app);
        }
    }

    private static final class SingletonHolder {
        private static final NewRelicManager instance = new NewRelicManager();
    }
}
