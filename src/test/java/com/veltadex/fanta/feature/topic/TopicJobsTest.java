/*
 * Robolectric tests that open topic pages inside the main activity through the JobScreens helpers
 * and check what they show or store. The all-topics page must list two known titles. A topic's
 * detail page must lay its list out on screen, and its share dialog's Weixin channel must raise a
 * toast. The follow control on a topic must add a follow relation for the logged-in account, and a
 * second click must remove it.
 */
package com.veltadex.fanta.feature.topic;

import static com.veltadex.fanta.JobScreens.dialog;
import static com.veltadex.fanta.JobScreens.hasRelation;
import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.list;
import static com.veltadex.fanta.JobScreens.logIn;
import static com.veltadex.fanta.JobScreens.open;
import static com.veltadex.fanta.JobScreens.row;
import static com.veltadex.fanta.JobScreens.settle;
import static com.veltadex.fanta.JobScreens.shownList;
import static com.veltadex.fanta.JobScreens.tap;
import static com.veltadex.fanta.JobScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.veltadex.fanta.R;

import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.topic.view.fragment.AllTopicListFragment;
import com.veltadex.fanta.feature.topic.view.fragment.TopicDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs of part "qa" on topics: all topics and a topic's detail. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest extends JobTest {

    @Test
    public void allTopicsShowsTheBackendsTopics() throws Exception {
        Fragment page = open(launchMain(), AllTopicListFragment.newInstance("push", null));
        // The page's string form is the failure message, so a failed check shows which fragment
        // opened instead.
        assertTrue(String.valueOf(page), page instanceof AllTopicListFragment);
        List<String> shown = texts(list(page));
        // Each title is looked up among the texts of the list's rows, and the whole text list is
        // the message, so a failure shows what was there.
        assertTrue(shown.toString(), shown.contains("First jobs"));
        assertTrue(shown.toString(), shown.contains("Better sleep"));
    }

    @Test
    public void topicDetailShowsTheTopic() throws Exception {
        MainActivity activity = launchMain();
        // Topic 21 is opened here, while the follow test below uses topic 22, so the two tests do
        // not share a topic.
        Fragment page = open(activity, TopicDetailFragment.newInstance(21, "push", null, null));
        assertTrue(String.valueOf(page), page instanceof TopicDetailFragment);
        // The list as the page shows it, not re-measured: its rows must be laid out on the screen.
        row(shownList(page), "First jobs");
        // The title bar's share: its dialog's Weixin channel runs (the stand-in is "not installed").
        tap(page.getView().findViewById(R.id.image_view_action));
        // The channel view is searched for in the dialog that the share tap opened, not in the
        // page, so the tap on the title bar must come first.
        tap(dialog(activity, "TopicShareHelper").findViewById(R.id.drawable_text_view_channel_wechat));
        // The latest toast must match this exact text, so any change to the toast's wording has to
        // be made here too.
        assertEquals("要先安装微信哦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followOnTheTopicIsStoredAndUnfollowRemovesIt() throws Exception {
        // Account 3 logs in before the page opens, and the same id is the account whose relation
        // is checked after each click.
        logIn(3);
        Fragment page = open(launchMain(), TopicDetailFragment.newInstance(22, "push", null, null));
        // The follow toggle is found inside the topic list rather than the page view, so it must
        // be among the list's laid-out rows.
        list(page).findViewById(R.id.image_view_topic_is_followed).performClick();
        settle();
        assertTrue(hasRelation("follow", 3, "22"));
        // A second click on the same view must undo the first: after it, no follow relation of
        // account 3 on topic "22" may remain.
        list(page).findViewById(R.id.image_view_topic_is_followed).performClick();
        settle();
        assertTrue(!hasRelation("follow", 3, "22"));
    }
}
