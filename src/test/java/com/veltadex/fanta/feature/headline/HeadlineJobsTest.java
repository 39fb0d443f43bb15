package com.veltadex.fanta.feature.headline;

import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.list;
import static com.veltadex.fanta.JobScreens.open;
import static com.veltadex.fanta.JobScreens.texts;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.veltadex.fanta.feature.headline.view.fragment.HeadLineDetailFragment;
import com.veltadex.fanta.feature.headline.view.fragment.HeadlineListFragment;
import com.veltadex.stubs.backend.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Jobs of part "qa" on headlines: the list and a headline's detail with its comments. */
@RunWith(RobolectricTestRunner.class)
public class HeadlineJobsTest {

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
    public void headlineListShowsTheBackendsHeadlines() throws Exception {
        Fragment page = open(launchMain(), HeadlineListFragment.newInstance("push", null, null, null));
        assertTrue(String.valueOf(page), page instanceof HeadlineListFragment);
        List<String> shown = texts(list(page));
        assertTrue(shown.toString(), shown.contains("Batteries hit a new density record"));
        assertTrue(shown.toString(), shown.contains("A smaller, faster chip"));
    }

    @Test
    public void headlineDetailShowsItsComments() throws Exception {
        Fragment page = open(launchMain(), HeadLineDetailFragment.newInstance("801", "push", null, null, null));
        assertTrue(String.valueOf(page), page instanceof HeadLineDetailFragment);
        List<String> shown = texts(list(page));
        assertTrue(shown.toString(), shown.contains("Great summary."));
    }
}
