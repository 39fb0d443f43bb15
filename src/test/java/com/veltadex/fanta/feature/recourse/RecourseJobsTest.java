package com.veltadex.fanta.feature.recourse;

import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.list;
import static com.veltadex.fanta.JobScreens.open;
import static com.veltadex.fanta.JobScreens.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.recourse.view.fragment.PublishRecourseFragment;
import com.veltadex.fanta.feature.recourse.view.fragment.RecourseQuestionDetailFragment;
import com.veltadex.fanta.feature.recourse.view.fragment.TagRecourseListFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Jobs of part "qa" on quick ask (recourse): a tag's questions, a question with its replies, the publish rules. */
@RunWith(RobolectricTestRunner.class)
public class RecourseJobsTest {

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
    public void tagListShowsTheTagsQuickAskQuestions() throws Exception {
        Fragment page = open(launchMain(), TagRecourseListFragment.newInstance("12", "push", null));
        assertTrue(String.valueOf(page), page instanceof TagRecourseListFragment);
        List<String> shown = texts(list(page));
        assertTrue(shown.toString(), shown.contains("How do I keep a journal every day?"));
    }

    @Test
    public void questionDetailShowsTheQuestionAndItsReplies() throws Exception {
        Fragment page = open(launchMain(), RecourseQuestionDetailFragment.newInstance("1501", null, "push", null));
        assertTrue(String.valueOf(page), page instanceof RecourseQuestionDetailFragment);
        List<String> shown = texts(list(page));
        assertTrue(shown.toString(), shown.contains("How do I keep a journal every day?"));
        assertTrue(shown.toString(), shown.contains("Try a two-minute rule."));
    }

    @Test
    public void publishIsAllowedOnlyWithTwoCharactersBesidesSpaces() throws Exception {
        Fragment page = open(launchMain(), PublishRecourseFragment.newInstance(
                "12", "Ask", 100, 300, false, "Rules", "Habits", "mentor_fast", null));
        assertTrue(String.valueOf(page), page instanceof PublishRecourseFragment);
        EditText content = (EditText) page.getView().findViewById(R.id.ed_recourse_content);
        View submit = page.getView().findViewById(R.id.tv_btn_submit);
        content.setText("  a  ");
        assertFalse(submit.isEnabled());
        content.setText("How do I rest?");
        assertTrue(submit.isEnabled());
    }
}
