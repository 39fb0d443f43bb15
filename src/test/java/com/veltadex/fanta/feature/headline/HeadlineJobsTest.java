package com.veltadex.fanta.feature.headline;

import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.list;
import static com.veltadex.fanta.JobScreens.open;
import static com.veltadex.fanta.JobScreens.texts;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.feature.headline.view.fragment.HeadLineDetailFragment;
import com.veltadex.fanta.feature.headline.view.fragment.HeadlineListFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Jobs of part "qa" on headlines: the list and a headline's detail with its comments. */
@RunWith(RobolectricTestRunner.class)
public class HeadlineJobsTest {

    @BeforeClass
    public static void startBackend() {
        JobScreens.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        JobScreens.stopBackend();
    }

    @After
    public void closeScreens() {
        JobScreens.closeScreens();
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
