/*
 * Calls ShortUrlManager.shortenUrl and blocks on the first value of the Observable it returns. A
 * non-empty link must come back under the backend's /s/ path, with the long link kept as the
 * newest short_urls record. An empty link yields null and adds no record.
 */
package com.veltadex.fanta.feature.shorturl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.feature.shorturl.service.ShortUrlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job of part "qa": a long link is shortened through the short URL service the app shares with. */
@RunWith(RobolectricTestRunner.class)
public class ShortUrlJobsTest extends JobTest {

    @Test
    public void longLinkIsShortenedAndTheServiceKeepsIt() {
        String shortUrl = ShortUrlManager.shortenUrl("https://share.example/question/411").toBlocking().first();
        assertTrue(shortUrl, shortUrl.startsWith(JobScreens.backend().url() + "/s/"));
        List<JsonObject> kept = JobScreens.backend().all("short_urls");
        // The newest record is taken to be the last one in the list.
        assertEquals("https://share.example/question/411", kept.get(kept.size() - 1).get("url").getAsString());
    }

    @Test
    public void emptyLinkIsNotSent() {
        // The record count is taken before the call, so the check holds whatever earlier tests
        // stored.
        int before = JobScreens.backend().all("short_urls").size();
        assertNull(ShortUrlManager.shortenUrl("").toBlocking().first());
        assertEquals(before, JobScreens.backend().all("short_urls").size());
    }
}
