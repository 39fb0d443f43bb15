package com.veltadex.fanta.feature.shorturl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.veltadex.fanta.feature.shorturl.service.ShortUrlManager;
import com.veltadex.stubs.backend.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job of part "qa": a long link is shortened through the short URL service the app shares with. */
@RunWith(RobolectricTestRunner.class)
public class ShortUrlJobsTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = new BackendServer().start(0);
        System.setProperty("fanta.backend", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("fanta.backend");
    }

    @Test
    public void longLinkIsShortenedAndTheServiceKeepsIt() {
        String shortUrl = ShortUrlManager.shortenUrl("https://share.example/question/411").toBlocking().first();
        assertTrue(shortUrl, shortUrl.startsWith(backend.url() + "/s/"));
        List<JsonObject> kept = backend.all("short_urls");
        assertEquals("https://share.example/question/411", kept.get(kept.size() - 1).get("url").getAsString());
    }

    @Test
    public void emptyLinkIsNotSent() {
        int before = backend.all("short_urls").size();
        assertNull(ShortUrlManager.shortenUrl("").toBlocking().first());
        assertEquals(before, backend.all("short_urls").size());
    }
}
