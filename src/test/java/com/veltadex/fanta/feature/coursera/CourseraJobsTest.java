/*
 * Drives the course screens in a launched MainActivity: each page is opened through its
 * newInstance factory, and the text it shows is checked once loaded. Writes such as replies, posts
 * and forwards are checked by counting matching stored records with count and stored. This ties
 * what the screen sent to what was saved. The tests also cover reply sorting, full-screen video,
 * batch downloads, and how reply and post drafts survive leaving a page.
 */
package com.veltadex.fanta.feature.coursera;

import static com.veltadex.fanta.JobScreens.count;
import static com.veltadex.fanta.JobScreens.find;
import static com.veltadex.fanta.JobScreens.findEditor;
import static com.veltadex.fanta.JobScreens.launchAs;
import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.list;
import static com.veltadex.fanta.JobScreens.open;
import static com.veltadex.fanta.JobScreens.row;
import static com.veltadex.fanta.JobScreens.shownList;
import static com.veltadex.fanta.JobScreens.stored;
import static com.veltadex.fanta.JobScreens.tap;
import static com.veltadex.fanta.JobScreens.texts;
import static com.veltadex.fanta.JobScreens.waitFor;
import static com.veltadex.fanta.JobScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.common.view.viewholder.VideoPlayerViewHolder;
import com.veltadex.fanta.feature.coursera.view.fragment.AllCourseraListFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.BatchDownloadFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraDetailFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraIntroduceFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraOutlineFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraPostCommentDetailFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraPostDetailFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraPostListFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraSamplesFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.CreatePostFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.ForwardPostFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.GKVideoFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.LectureDetailFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.LecturePostDetailFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.LectureReplyFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.ReplyPostFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The course jobs from the program's start: each page opened by the fragment event the program's
 * lists and buttons post, loaded from the backend stand-in, and what its forms send stored there.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseraJobsTest extends JobTest {

    @Test
    public void outlineShowsTheCoursesTitle() {
        Fragment page = open(launchMain(), CourseraOutlineFragment.newInstance("1101"));
        assertTrue(String.valueOf(page), page instanceof CourseraOutlineFragment);
        // waitForText returns the page's texts once the title appears, and the assertions below
        // search that list.
        List<String> shown = waitForText(page.getView(), "Intro to UX Research");
        assertTrue(shown.toString(), shown.contains("Intro to UX Research"));
        // The expected count is read from the stored lectures of course 1101, so adding a lecture
        // there keeps this true; "已更新N节" says N lectures are out.
        assertTrue(shown.toString(), shown.contains("已更新" + count("lectures", "course_id", "1101") + "节"));
    }

    @Test
    public void allCoursesListHoldsEveryCourse() {
        // With both arguments null the adapter holds two items; this fixed number must change if
        // the course data does.
        Fragment page = open(launchMain(), AllCourseraListFragment.newInstance(null, null));
        assertTrue(String.valueOf(page), page instanceof AllCourseraListFragment);
        RecyclerView list = shownList(page);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void introductionShowsTheCourseAndItsPriceOnTheSubscribeBar() {
        Fragment page = open(launchMain(), CourseraIntroduceFragment.newInstance("1101", true, null, null));
        assertTrue(String.valueOf(page), page instanceof CourseraIntroduceFragment);
        List<String> shown = waitForText(page.getView(), "Intro to UX Research");
        assertTrue(shown.toString(), shown.contains("Intro to UX Research"));
        // The subscribe bar shows the price after the "订阅：" prefix, with a full-width colon and a
        // space, so the expected string must match it exactly.
        assertTrue(shown.toString(), shown.contains("订阅： ¥299"));
    }

    @Test
    public void postsOfTheCourseListTheStickyPost() {
        Fragment page = open(launchMain(), CourseraPostListFragment.newInstance("1101"));
        assertTrue(String.valueOf(page), page instanceof CourseraPostListFragment);
        // Waits for the sticky post's title before reading the page's texts.
        List<String> shown = waitForText(page.getView(), "Week 1 notes");
        assertTrue(shown.toString(), shown.contains("Week 1 notes"));
    }

    @Test
    public void detailShowsTheCourse() {
        MainActivity activity = launchMain();
        open(activity, CourseraDetailFragment.newInstance("1101"));
        // The detail page is looked up by class with find, not taken from open's return value.
        CourseraDetailFragment page = find(activity, CourseraDetailFragment.class);
        assertNotNull(page);
        List<String> shown = waitForText(page.getView(), "Intro to UX Research");
        assertTrue(shown.toString(), shown.contains("Intro to UX Research"));
    }

    @Test
    public void samplesListTheSampleLecture() {
        Fragment page = open(launchMain(), CourseraSamplesFragment.newInstance("1101"));
        assertTrue(String.valueOf(page), page instanceof CourseraSamplesFragment);
        List<String> shown = waitForText(list(page), "Why talk to users");
        assertTrue(shown.toString(), shown.contains("Why talk to users"));
        // Only the sample lecture is listed; the course's other lecture must not appear.
        assertTrue(shown.toString(), !shown.contains("Asking good questions"));
    }

    @Test
    public void lectureDetailShowsTheLectureAndItsReplyIsStored() {
        // launchAs(3) starts the main activity as account 3, which the reply below is written
        // from.
        MainActivity activity = launchAs(3);
        Fragment page = open(activity, LectureDetailFragment.newInstance("1201", null, null, null, null));
        assertTrue(String.valueOf(page), page instanceof LectureDetailFragment);
        // The lecture with its replies; the title view breaks the title to its width.
        List<String> shown = waitForText(page.getView(), "Clear intro, thanks.");
        assertTrue(shown.toString(), shown.contains("Clear intro, thanks."));

        // The reply to lecture 1201 is written on its own page, and submitting it stores exactly
        // one comment with that content.
        page = open(activity, LectureReplyFragment.newLectureInstance("lecture_reply", "1201"));
        ((EditText) page.getView().findViewById(R.id.edit_text_sub_reply_repost_talk_content)).setText("Five users it is.");
        tap(page.getView().findViewById(R.id.text_view_sub_reply_repost_talk_toolbar_submit));
        assertEquals(1, count("comments", "content", "Five users it is."));

        // The post detail for "605" also lists the reply text first seen on the lecture page.
        page = open(activity, LecturePostDetailFragment.newInstance("605"));
        shown = waitForText(list(page), "Clear intro, thanks.");
        assertTrue(shown.toString(), shown.contains("Clear intro, thanks."));
    }

    @Test
    public void createdPostIsStoredAndAnEmptyOneIsRefused() {
        Fragment page = open(launchAs(3), CreatePostFragment.newInstance("1101"));
        EditText title = (EditText) page.getView().findViewById(R.id.edit_text_talk_title);
        title.setText("My interview script");
        View submit = page.getView().findViewById(R.id.text_view_speech_talk_toolbar_submit);
        tap(submit);
        // With a title but an empty body, the submit is refused and nothing is stored.
        assertEquals(0, count("posts", "title", "My interview script"));
        // Filling the rich-text editor with setHtml lets the same submit store the post.
        findEditor(page.getView()).setHtml("Five open questions.");
        tap(submit);
        assertEquals(1, count("posts", "title", "My interview script"));
    }

    @Test
    public void postDetailRepliesForwardsAndOpensTheReply() {
        MainActivity activity = launchAs(3);
        Fragment page = open(activity, CourseraPostDetailFragment.newInstance("703"));
        assertTrue(String.valueOf(page), page instanceof CourseraPostDetailFragment);
        List<String> shown = waitForText(page.getView(), "Week 1 notes");
        // The post's head row is laid out in the shown list.
        row(shownList(page), "Week 1 notes");
        // Tapping the reply tab opens ReplyPostFragment over the post page.
        tap(page.getView().findViewById(R.id.relative_layout_column_tabbar_reply));
        ReplyPostFragment reply = find(activity, ReplyPostFragment.class);
        assertNotNull(reply);
        ((EditText) reply.getView().findViewById(R.id.et_content)).setText("Thanks for sharing.");
        tap(reply.getView().findViewById(R.id.tv_btn_submit));
        assertEquals(1, count("comments", "content", "Thanks for sharing."));

        // The saved comment's id is read back from storage so its own detail page can be opened.
        String commentId = stored("comments", "content", "Thanks for sharing.").get("id").getAsString();
        page = open(activity, CourseraPostCommentDetailFragment.newInstance(commentId));
        shown = waitForText(list(page), "Thanks for sharing.");
        assertTrue(shown.toString(), shown.contains("Thanks for sharing."));

        // Forwarding post 703 of course 1101 stores an activity whose description is the typed
        // text.
        page = open(activity, ForwardPostFragment.newInstance("1101", "703"));
        ((EditText) page.getView().findViewById(R.id.et_content)).setText("Worth a read.");
        tap(page.getView().findViewById(R.id.tv_btn_submit));
        assertEquals(1, count("activities", "description", "Worth a read."));
    }

    @Test
    public void postRepliesFollowTheChosenSort() throws Exception {
        Fragment page = open(launchAs(3), CourseraPostDetailFragment.newInstance("703"));
        // Waits until the replies have loaded, so both are among the list's texts before the order
        // is compared.
        waitForText(page.getView(), "Good summary of week 1.");
        // The newest reply first, then the older one as the sort popup chooses.
        List<String> shown = texts(list(page));
        assertTrue(shown.toString(), shown.contains("Useful notes.")
                && shown.indexOf("Good summary of week 1.") < shown.indexOf("Useful notes."));
        // The sort label opens a popup window. Robolectric's shadow of the application returns the
        // latest one, so its old-replies radio button can be tapped.
        tap(list(page).findViewById(R.id.text_view_exercise_reply_sort));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.radio_button_look_oldreply));
        // The new order may arrive after the tap returns, so the test polls until "Useful notes."
        // comes before "Good summary of week 1.".
        assertTrue(texts(list(page)).toString(), waitFor(() -> {
            List<String> sorted = texts(list(page));
            return sorted.contains("Good summary of week 1.") && sorted.contains("Useful notes.")
                    && sorted.indexOf("Useful notes.") < sorted.indexOf("Good summary of week 1.");
        }));
        // The sort label then reads "先看老回复", old replies first.
        assertEquals("先看老回复", ((TextView) list(page).findViewById(R.id.text_view_exercise_reply_sort)).getText().toString());
    }

    @Test
    public void videoLectureGoesFullScreen() {
        MainActivity activity = launchAs(1);
        // Lecture 1203 is the one with a video; its page shows "Lin Wei" once loaded.
        Fragment page = open(activity, LectureDetailFragment.newInstance("1203", null, null, null, null));
        waitForText(page.getView(), "Lin Wei");
        RecyclerView rows = list(page);
        // The presenter's lecture page counts the course's posts.
        assertTrue(texts(rows).toString(), texts(rows).contains(count("posts", "course_id", "1101") + "条心得体会"));
        View fullScreen = null;
        // Each laid-out row's view holder is checked, and the full-screen button comes from the
        // last VideoPlayerViewHolder found. Only rows on screen are searched, so the video row
        // must be laid out.
        for (int i = 0; i < rows.getChildCount(); i++) {
            RecyclerView.ViewHolder row = rows.getChildViewHolder(rows.getChildAt(i));
            if (row instanceof VideoPlayerViewHolder) {
                fullScreen = row.itemView.findViewById(R.id.fanta_video_player_view).findViewById(R.id.image_view_full_screen);
            }
        }
        assertNotNull(texts(rows).toString(), fullScreen);
        tap(fullScreen);
        // Tapping full screen must add a GKVideoFragment; the failure message lists the activity's
        // fragments.
        assertNotNull(activity.getSupportFragmentManager().getFragments().toString(),
                find(activity, GKVideoFragment.class));
    }

    @Test
    public void batchDownloadListsTheLecturesAndStartsTheirDownload() {
        MainActivity activity = launchAs(3);
        Fragment page = open(activity, BatchDownloadFragment.newInstance("1101", "coursera", true, "img", "Intro"));
        assertTrue(String.valueOf(page), page instanceof BatchDownloadFragment);
        RecyclerView list = list(page);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("Why talk to users"));
        // Its file's size (9,375 KB).
        assertTrue(shown.toString(), shown.contains("9.2MB"));
        // Select-all is tapped inside the list, then the download button; the page on top
        // afterwards must be MyDownloadFragment, checked by its simple class name.
        tap(list.findViewById(R.id.image_view_select_all));
        tap(page.getView().findViewById(R.id.text_view_download));
        Fragment top = JobScreens.top(activity);
        assertTrue(String.valueOf(top), top.getClass().getSimpleName().equals("MyDownloadFragment"));
    }

    @Test
    public void aReplyClearedBeforeLeavingKeepsNoDraft() {
        MainActivity activity = launchAs(3);
        // Each open passes the same post id and flag, so the reopened page is the one whose draft
        // is checked.
        Fragment page = open(activity, ReplyPostFragment.newPostFragment("703", false));
        ((EditText) page.getView().findViewById(R.id.et_content)).setText("Half a thought");
        // Cancelling with text keeps it as a draft, which the next open of the same reply page
        // restores.
        tap(page.getView().findViewById(R.id.tv_btn_cancel));
        page = open(activity, ReplyPostFragment.newPostFragment("703", false));
        EditText content = (EditText) page.getView().findViewById(R.id.et_content);
        assertEquals("Half a thought", content.getText().toString());
        // Cleared and left: the old draft does not come back.
        content.setText("");
        tap(page.getView().findViewById(R.id.tv_btn_cancel));
        page = open(activity, ReplyPostFragment.newPostFragment("703", false));
        assertEquals("", ((EditText) page.getView().findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void aReopenedPostDraftCountsItsTextNotItsMarkup() {
        MainActivity activity = launchAs(3);
        Fragment page = open(activity, CreatePostFragment.newInstance("1101"));
        ((EditText) page.getView().findViewById(R.id.edit_text_talk_title)).setText("My interview script");
        findEditor(page.getView()).setHtml("<b>Five</b> open questions.");
        // Leaving through the back text keeps the title and body as a draft for course 1101, which
        // the reopened page loads.
        tap(page.getView().findViewById(R.id.text_view_speech_talk_toolbar_back_text));
        page = open(activity, CreatePostFragment.newInstance("1101"));
        // "Five open questions." is 20 characters; its markup is not counted.
        assertEquals("20/5000", ((TextView) page.getView().findViewById(R.id.text_view_publish_post_content_count)).getText().toString());
    }
}
