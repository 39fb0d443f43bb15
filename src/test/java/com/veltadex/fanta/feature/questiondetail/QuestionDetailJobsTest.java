package com.veltadex.fanta.feature.questiondetail;

import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.list;
import static com.veltadex.fanta.JobScreens.open;
import static com.veltadex.fanta.JobScreens.texts;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Jobs of part "qa" on the question detail page: opened from the main screen the way the lists open
 * it, loaded from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailJobsTest {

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

    private static Fragment openQuestion(String id) throws InterruptedException {
        Fragment page = open(launchMain(), QuestionDetailFragment.newInstance(id, null, null, null, null, 0, null, null, null));
        assertTrue(String.valueOf(page), page instanceof QuestionDetailFragment);
        return page;
    }

    @Test
    public void questionDetailShowsTheQuestionFromTheBackend() throws Exception {
        List<String> shown = texts(list(openQuestion("411")));
        assertTrue(shown.toString(), shown.contains("How do I move from graphic design to product design?"));
    }
}
