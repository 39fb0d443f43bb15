/*
 * Singleton BaseApiClient for a fixed v1 base address. The holder class builds it once, on the
 * first getInstance call, and the private constructor blocks others.
 */
package com.veltadex.api.lesson;

import com.veltadex.net.BaseApiClient;

public final class LessonApiClient extends BaseApiClient {

    private LessonApiClient() {
        super("https://sub.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final LessonApiClient instance = new LessonApiClient();
    }

    public static LessonApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
