/*
 * Eagerly built singleton whose only job is to forward startup, with both arguments unchanged, to
 * NewRelicManager.
 */
package com.veltadex.third.newrelicmobile;

import android.app.Application;

/**
 * 启动 NewRelic 监控，见 {@link NewRelicManager}
 */
public final class NewRelicAgent {

    /**
     * Created when the class loads, unlike the lazy holders of the API clients.
     */
    private static final NewRelicAgent INSTANCE = new NewRelicAgent();

    private NewRelicAgent() {
    }

    public static NewRelicAgent getInstance() {
        return INSTANCE;
    }

    public void init(Application app, boolean changeLogLevel) {
        NewRelicManager.getInstance().start(app, changeLogLevel);
    }
}
