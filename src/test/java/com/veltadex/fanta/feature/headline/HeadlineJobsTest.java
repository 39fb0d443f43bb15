/*
 * Robolectric tests that drive the headline screens as a user would: each test launches the main
 * activity, pushes a headline list or detail fragment with open, and then checks either the views
 * that result or the backend's stored records, using the JobScreens helpers. Tests that post
 * something first log in with a numbered profile. They then tap the detail page's like bar or a
 * reply link and call settle between the tap and the checks that depend on it. The private
 * submitText helper fills the reply form on whichever fragment is on top, so it is called only
 * after a tap has pushed that form.
 */
package com.veltadex.fanta.feature.headline;

import static com.veltadex.fanta.JobScreens.backend;
import static com.veltadex.fanta.JobScreens.find;
import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.list;
import static com.veltadex.fanta.JobScreens.logInWithProfile;
import static com.veltadex.fanta.JobScreens.open;
import static com.veltadex.fanta.JobScreens.row;
import static com.veltadex.fanta.JobScreens.settle;
import static com.veltadex.fanta.JobScreens.shownRow;
import static com.veltadex.fanta.JobScreens.stored;
import static com.veltadex.fanta.JobScreens.texts;
import static com.veltadex.fanta.JobScreens.top;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veltadex.api.content.model.CommentDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;

import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.feature.headline.view.fragment.HeadLineDetailFragment;
import com.veltadex.fanta.feature.headline.view.fragment.HeadlineListFragment;
import com.veltadex.fanta.feature.headline.view.fragment.HeadlinePostDetailFragment;
import com.veltadex.fanta.feature.headline.view.fragment.HeadlineReplyFragment;
import com.veltadex.fanta.feature.headline.view.viewholder.HeadlinePostViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Jobs of part "qa" on headlines: the list and a headline's detail with its comments. */
@RunWith(RobolectricTestRunner.class)
public class HeadlineJobsTest extends JobTest {

    @Test
    public void headlineListShowsTheBackendsHeadlines() throws Exception {
        // The list is opened with the source "push" and null for its other three arguments; the
        // two titles asserted below must be in the backend's headline data for the test to pass.
        Fragment page = open(launchMain(), HeadlineListFragment.newInstance("push", null, null, null));
        // The fragment itself is the failure message, so a failed check shows which page actually
        // opened.
        assertTrue(String.valueOf(page), page instanceof HeadlineListFragment);
        List<String> shown = texts(list(page));
        assertTrue(shown.toString(), shown.contains("Batteries hit a new density record"));
        assertTrue(shown.toString(), shown.contains("A smaller, faster chip"));
        assertTrue(page.getView().findViewById(R.id.image_view_action).isShown()); // the title bar's share image
    }

    @Test
    public void headlineDetailShowsItsComments() throws Exception {
        // Headline "801" is the one whose comments include "Great summary."; the reply and orphan
        // tests below open the same headline and match the same comment.
        Fragment page = open(launchMain(), HeadLineDetailFragment.newInstance("801", "push", null, null, null));
        assertTrue(String.valueOf(page), page instanceof HeadLineDetailFragment);
        // The returned row is discarded, so this line matters only through what shownRow does when
        // no shown row holds the text.
        shownRow(page, "Great summary.");
        assertTrue(page.getView().findViewById(R.id.image_view_action).isShown()); // the title bar's share image
    }

    /**
     * Works on top(activity) rather than a passed fragment, so it types into whatever page the
     * previous tap pushed. The edit and submit ids must exist in that page: findViewById would
     * give null and the cast or click would throw. It returns the page it typed into.
     */
    private static Fragment submitText(MainActivity activity, int edit, int submit, String text) {
        Fragment page = top(activity);
        ((EditText) page.getView().findViewById(edit)).setText(text);
        page.getView().findViewById(submit).performClick();
        // Run after the click so that the submit's request and any page change are finished before
        // the caller reads stored data or the top fragment.
        settle();
        return page;
    }

    @Test
    public void likingAHeadlineIsStoredAndShown() throws Exception {
        // Profile 3 is logged in, so the like is stored with account_id 3, which the filter below
        // matches.
        logInWithProfile(3);
        MainActivity activity = launchMain();
        Fragment page = open(activity, HeadLineDetailFragment.newInstance("802", "push", null, null, null));
        // The support bar of the detail page is the like control; settle lets the request reach
        // the backend before it is read.
        page.getView().findViewById(R.id.relative_layout_lecture_tabbar_support).performClick();
        settle();
        List<String> likes = new java.util.ArrayList<>();
        // Scans every stored relation and keeps the types of those that link account 3 to headline
        // 802. Any type counts, so the assertion passes as long as at least one such relation was
        // written.
        for (JsonObject rel : backend().all("relations")) {
            if (rel.get("target_id").getAsString().equals("802") && rel.get("account_id").getAsInt() == 3) {
                likes.add(rel.get("type").getAsString());
            }
        }
        assertTrue(likes.toString(), !likes.isEmpty());
        // The expected label includes the number 23, so this check is tied to the backend's data
        // for headline 802.
        assertTrue(texts(page.getView()).toString(), texts(page.getView()).contains("已赞·23"));
    }

    @Test
    public void commentOnAHeadlineIsStored() throws Exception {
        logInWithProfile(3);
        MainActivity activity = launchMain();
        // Opening the detail and tapping its reply bar are chained; after settle the reply form
        // must be the top fragment.
        open(activity, HeadLineDetailFragment.newInstance("801", "push", null, null, null))
                .getView().findViewById(R.id.relative_layout_lecture_tabbar_reply).performClick();
        settle();
        assertTrue(String.valueOf(top(activity)), top(activity) instanceof HeadlineReplyFragment);
        submitText(activity, R.id.edit_text_sub_reply_repost_talk_content,
                R.id.text_view_sub_reply_repost_talk_toolbar_submit, "Which lab made them?");
        // stored looks the comment up by its content, so this text has to be unique among stored
        // comments for the check to mean anything.
        assertTrue(stored("comments", "content", "Which lab made them?") != null);
        // The headline's page shows the comment just posted.
        settle();
        // The detail fragment is still in the activity beneath the reply form; find fetches it so
        // its list can be read again for the new comment.
        List<String> shown = texts(list(find(activity, HeadLineDetailFragment.class)));
        assertTrue(shown.toString(), shown.contains("Which lab made them?"));
    }

    @Test
    public void replyToACommentIsStoredAndItsPostShowsIt() throws Exception {
        logInWithProfile(5);
        MainActivity activity = launchMain();
        Fragment page = open(activity, HeadLineDetailFragment.newInstance("801", "push", null, null, null));
        // The reply link inside the comment's own row opens the reply form for that comment rather
        // than for the headline.
        row(list(page), "Great summary.").findViewById(R.id.text_view_reply_post).performClick();
        settle();
        assertTrue(String.valueOf(top(activity)), top(activity) instanceof HeadlineReplyFragment);
        submitText(activity, R.id.edit_text_sub_reply_repost_talk_content,
                R.id.text_view_sub_reply_repost_talk_toolbar_submit, "Agreed, very clear.");
        assertTrue(stored("comments", "content", "Agreed, very clear.") != null);
        settle();
        // Tapping the comment row itself, not its reply link, opens the comment's post detail
        // page.
        row(list(find(activity, HeadLineDetailFragment.class)), "Great summary.").performClick();
        settle();
        Fragment post = top(activity);
        assertTrue(String.valueOf(post), post instanceof HeadlinePostDetailFragment);
        // The post's row as shown, with the reply laid out in its reply list.
        List<String> replies = texts(shownRow(post, "Great summary.").findViewById(R.id.recycler_view_reply_list));
        // The reply texts are joined into one string, so the reply also matches when it is part of
        // a longer text.
        assertTrue(replies.toString(), replies.toString().contains("Agreed, very clear."));
    }

    @Test
    public void aCommentWithoutItsAccountShowsNoNicknameAndCanBeRepliedTo() throws Exception {
        logInWithProfile(5);
        MainActivity activity = launchMain();
        Fragment page = open(activity, HeadLineDetailFragment.newInstance("801", "push", null, null, null));
        RecyclerView comments = list(page);
        View row = row(comments, "Great summary.");
        // Before the row is rebound it shows the author's nickname, which proves the field starts
        // out non-empty.
        assertTrue(texts(row).toString(), texts(row).contains("Chen Jie"));
        // The same row bound to a comment whose author's account is gone.
        CommentDetail orphan = new CommentDetail();
        // The comment keeps the id, headline and content of the shown one but has no account set,
        // so bindPost meets a comment without an author.
        orphan.setCommentId("603");
        orphan.setHeadlineId("801");
        orphan.setContent("Great summary.");
        orphan.setSelected(0);
        orphan.setSticky(0);
        ((HeadlinePostViewHolder) comments.getChildViewHolder(row)).bindPost(orphan, 0, new SparseBooleanArray());
        // The view holder is rebound at position 0 with an empty selection array, and the nickname
        // must then come out as an empty text rather than the call throwing.
        assertTrue(((TextView) row.findViewById(R.id.text_view_account_nickname)).getText().toString().isEmpty());
        // The reply link of the rebound row must still open the reply form.
        row.findViewById(R.id.text_view_reply_post).performClick();
        settle();
        assertTrue(String.valueOf(top(activity)), top(activity) instanceof HeadlineReplyFragment);
    }
}
