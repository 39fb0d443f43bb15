/*
 * Robolectric tests that start the main activity, show a talk list or a talk detail fragment in it
 * through the JobScreens helpers, and check the texts and views that the fragment renders. Each
 * test launches its own activity. The like test logs in first and then checks the stored relation,
 * not the screen.
 */
package com.veltadex.fanta.feature.talk;

import static com.veltadex.fanta.JobScreens.dialog;
import static com.veltadex.fanta.JobScreens.hasRelation;
import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.list;
import static com.veltadex.fanta.JobScreens.logIn;
import static com.veltadex.fanta.JobScreens.open;
import static com.veltadex.fanta.JobScreens.row;
import static com.veltadex.fanta.JobScreens.tap;
import static com.veltadex.fanta.JobScreens.texts;
import static com.veltadex.fanta.JobScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.talk.view.fragment.TalkDetailFragment;
import com.veltadex.fanta.feature.talk.view.fragment.TalkListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs of part "qa" on talks: the list of talks and a talk's detail with its answered questions (from the stand-in's talk 1401 and question 411). */
@RunWith(RobolectricTestRunner.class)
public class TalkJobsTest extends JobTest {

    @Test
    public void talkListShowsTheBackendsTalks() throws Exception {
        // open returns the fragment it shows, and the assertion message prints it, so a failure
        // shows which page appeared instead.
        Fragment page = open(launchMain(), TalkListFragment.newInstance(""));
        assertTrue(String.valueOf(page), page instanceof TalkListFragment);
        // The checks use contains on the collected row texts, so row order does not matter but
        // each string must match exactly, counts included.
        List<String> shown = texts(list(page));
        assertTrue(shown.toString(), shown.contains("Career questions, answered by designers."));
        assertTrue(shown.toString(), shown.contains("2人已答 · 听过76"));
    }

    @Test
    public void talkDetailShowsItsQuestions() throws Exception {
        MainActivity activity = launchMain();
        Fragment page = open(activity, TalkDetailFragment.newInstance("1401", false, null, null));
        assertTrue(String.valueOf(page), page instanceof TalkDetailFragment);
        List<String> shown = texts(list(page));
        assertTrue(shown.toString(), shown.contains("2人回答·76人听过"));
        assertTrue(shown.toString(), shown.contains("听过56"));
        // The title bar's share: its dialog's Weixin channel runs (the stand-in is "not installed").
        tap(page.getView().findViewById(R.id.image_view_action));
        // The dialog is looked up by its tag after the share tap has shown it. The toast check
        // reads the latest toast, so it must come after this tap.
        tap(dialog(activity, "TalkSharer").findViewById(R.id.drawable_text_view_channel_wechat));
        assertEquals("要先安装微信哦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likingAVoiceAnswerInTheTalkSendsTheLike() throws Exception {
        // User 5 is logged in before the page opens, and the last check looks for a vote by this
        // same user.
        logIn(5);
        Fragment page = open(launchMain(), TalkDetailFragment.newInstance("1401", false, null, null));
        // Question 411's row: its answer 511 is a voice answer.
        View voiceRow = row(list(page), "听过56");
        assertTrue(voiceRow.findViewById(R.id.voice_bubble_answer) != null);
        tap(voiceRow.findViewById(R.id.text_view_answer_likings_count));
        // The like is confirmed through a "vote" relation from user 5 on answer 511, asserted on
        // what waitFor returns.
        assertTrue(waitFor(() -> hasRelation("vote", 5, "511")));
    }

    @Test
    public void talkWithTheSearchEntranceShowsTheSearchRow() throws Exception {
        TalkDetailFragment talk = TalkDetailFragment.newInstance("1401", false, null, null);
        // The flag goes into the arguments before open, so it is already set when the fragment is
        // attached.
        talk.getArguments().putBoolean("show-search-entrance", true);
        Fragment page = open(launchMain(), talk);
        // The search row is looked up inside the list view, so it has to be rendered as part of
        // the list.
        assertEquals(View.VISIBLE, list(page).findViewById(R.id.layout_toolbar_search).getVisibility());
    }
}
