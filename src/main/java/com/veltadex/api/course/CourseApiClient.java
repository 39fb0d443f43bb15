/*
 * Single shared client bound to the course service's base address; the holder class creates it
 * once, when getInstance is first called, and every later call returns that object.
 */
package com.veltadex.api.course;

import com.veltadex.net.BaseApiClient;

public final class CourseApiClient extends BaseApiClient {

    private CourseApiClient() {
        super("https://sub.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final CourseApiClient instance = new CourseApiClient();
    }

    public static CourseApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
