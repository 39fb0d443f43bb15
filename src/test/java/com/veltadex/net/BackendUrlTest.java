package com.veltadex.net;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The base-URL rule: with {@code fanta.backend} set, {@code https://HOST/PATH} goes to the backend
 * with the original host as first path segment; without it URLs stay as the code names them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendUrlTest {

    @After
    public void clearProperty() {
        System.clearProperty(BackendUrl.PROPERTY);
    }

    @Test
    public void baseUrlMovesToTheBackendWithTheHostAsFirstSegment() {
        System.setProperty(BackendUrl.PROPERTY, "http://127.0.0.1:8765");

        assertEquals("http://127.0.0.1:8765/api.app.example/v1/",
                BackendUrl.rewrite("https://api.app.example/v1/"));
        assertEquals("http://127.0.0.1:8765/iap.app.example/android/iap/orders?page=2&per_page=20",
                BackendUrl.rewrite("https://iap.app.example/android/iap/orders?page=2&per_page=20"));
        // A URL that already points at the backend is left alone, so it is never moved twice.
        assertEquals("http://127.0.0.1:8765/api.app.example/v1/",
                BackendUrl.rewrite("http://127.0.0.1:8765/api.app.example/v1/"));
    }

    @Test
    public void withoutTheSettingUrlsStayAsTheCodeNamesThem() {
        assertEquals("https://api.app.example/v1/", BackendUrl.rewrite("https://api.app.example/v1/"));
    }
}
