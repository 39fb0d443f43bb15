/*
 * Runs column screens inside MainActivity one job at a time: each test launches the app, may log
 * in with a numbered profile, and opens a fragment through its newInstance factory or through
 * openColumn. It then taps views by id and checks either the texts shown or the records the
 * backend stores under a field value. tapId and shown are the two shared steps. tapId taps a view
 * on whichever fragment is on top and hands back the new top, and shown lays out a page's list
 * before reading every text under its view. Where an action must be refused, the count of backend
 * records taken before it is compared afterwards to prove nothing was stored.
 */
package com.veltadex.fanta.feature.column;

import static com.veltadex.fanta.JobScreens.shownList;
import static com.veltadex.fanta.feature.column.ColumnDetailJobsTest.openColumn;
import static com.veltadex.fanta.feature.column.ColumnDetailJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.column.controller.helper.CourseGoalHelper;
import com.veltadex.fanta.feature.column.view.fragment.AllColumnListFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnAnswerReplyListFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnAssistantListFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnCommunityFeedFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnCourseForwardFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnExerciseDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnExercisePostDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnHomeFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnLessonDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnPostDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnPostReplyDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnQuestionDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnQuestionListAllQuestionsFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnQuestionListMyAnswersFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnQuestionListMyQuestionsFragment;
import com.veltadex.fanta.feature.column.view.fragment.CourseGoalProgressFragment;
import com.veltadex.fanta.feature.column.view.fragment.CreateColumnFlagFragment;
import com.veltadex.fanta.feature.column.view.fragment.PublishColumnPostFragment;
import com.veltadex.fanta.feature.column.view.fragment.QuestionAndAnswerListFragment;
import com.veltadex.fanta.feature.column.view.fragment.ShareColumnFlagFragment;
import com.veltadex.fanta.feature.imageviewer.ImageViewerJobsTest;
import com.veltadex.fanta.feature.pay.view.dialogfragment.CheckoutColumnDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

/**
 * The column content jobs from the program's start: the list of all columns, posts, questions and
 * answers, exercise replies, answer comments, forwards, assistants and flags, each opened the way
 * the program opens it and checked against what the backend stand-in shows and stores.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnContentJobsTest extends JobTest {

    /**
     * The id is looked up on the current top fragment's view, so it must belong to the screen on
     * top. The returned fragment is whatever is on top after the tap: the screen the tap opened,
     * or the same one if it opened nothing.
     */
    private static Fragment tapId(MainActivity activity, int id) throws InterruptedException {
        JobScreens.tap(JobScreens.top(activity).getView().findViewById(id));
        return JobScreens.top(activity);
    }

    /**
     * JobScreens.list is called first and its result is dropped; the texts are then collected from
     * the whole page view. Callers match entries with List.contains, so an expected text must
     * equal a shown string exactly.
     */
    private static List<String> shown(Fragment page) {
        JobScreens.list(page);
        return JobScreens.texts(page.getView());
    }

    @Test
    public void allColumnsListShowsTheColumns() {
        MainActivity activity = JobScreens.launchMain();
        assertTrue(shown(JobScreens.open(activity, AllColumnListFragment.newInstance(null, null))).contains("Design Thinking Weekly"));
    }

    @Test
    public void questionOpensWithItsAnswer() {
        MainActivity activity = JobScreens.launchMain();
        // The null factory arguments leave the question to be loaded by its id alone; both the
        // question title and its answer body must be shown.
        List<String> shown = shown(JobScreens.open(activity, ColumnQuestionDetailFragment.newInstance("401", null, null, null)));
        assertTrue(shown.toString(), shown.contains("How do I start a sketchbook?"));
        assertTrue(shown.toString(), shown.contains("Ten minutes every morning, one page."));
    }

    @Test
    public void postOpensWithItsTitle() {
        MainActivity activity = JobScreens.launchMain();
        assertTrue(shown(JobScreens.open(activity, ColumnPostDetailFragment.newInstance("701"))).contains("Share your first sketch"));
    }

    @Test
    public void exerciseOpensWithItsTitle() {
        MainActivity activity = JobScreens.launchMain();
        assertTrue(shown(JobScreens.open(activity, ColumnExerciseDetailFragment.newInstance("351"))).contains("Homework 1: ten boxes"));
    }

    @Test
    public void memberPublishesAPostFromTheColumnPageAndAnEmptyOneIsRefused() throws Exception {
        JobScreens.logInWithProfile(3);
        MainActivity activity = JobScreens.launchMain();
        openColumn(activity, "105");
        // The publish button sits on the column page, so the returned top fragment is the publish
        // form.
        Fragment publish = tapId(activity, R.id.tv_btn_publish);
        assertTrue(publish instanceof PublishColumnPostFragment);
        // The number of posts is taken before the empty submit so that the check after it can
        // prove nothing was stored.
        int posts = JobScreens.backend().all("posts").size();
        // Submitting with neither a title nor a body is refused with this toast.
        tapId(activity, R.id.text_view_speech_talk_toolbar_submit);
        assertEquals("帖子题目或帖子正文不能为空噢～", ShadowToast.getTextOfLatestToast());
        assertEquals(posts, JobScreens.backend().all("posts").size());

        ((EditText) publish.getView().findViewById(R.id.edit_text_talk_title)).setText("Shading practice");
        ((RichEditor) publish.getView().findViewById(R.id.edit_text_publish_post_content)).setHtml("Ten minutes a day.");
        // After a successful submit, the top fragment is the new post's detail page.
        Fragment post = tapId(activity, R.id.text_view_speech_talk_toolbar_submit);
        // The stored post carries the id of column 105, the column the form was opened from.
        assertEquals("105", JobScreens.stored("posts", "title", "Shading practice").get("column_id").getAsString());
        assertTrue(post instanceof ColumnPostDetailFragment);
        assertTrue(JobScreens.texts(post.getView()).contains("Shading practice"));
        // A member may praise, comment on and share it: the operations bar shows.
        assertEquals(View.VISIBLE, post.getView().findViewById(R.id.include_column_operation_bottom_bar).getVisibility());
    }

    @Test
    public void memberAsksAQuestionAndFindsItUnderAllAndMine() throws Exception {
        JobScreens.logInWithProfile(3);
        MainActivity activity = JobScreens.launchMain();
        openColumn(activity, "105");
        Fragment ask = tapId(activity, R.id.tv_btn_ask);
        // The form is titled with the column's presenter and assistant.
        assertEquals("向社长与他的助教提问", JobScreens.text(ask, R.id.text_view_title));
        ((EditText) ask.getView().findViewById(R.id.edit_text_question_title)).setText("Which pencil for shading?");
        ((RichEditor) ask.getView().findViewById(R.id.edit_text_question_content)).setHtml("HB or 2B?");
        // Submitting the question opens the question-and-answer list, which holds one child
        // fragment per tab.
        Fragment list = tapId(activity, R.id.text_view_submit);
        assertEquals("105", JobScreens.stored("questions", "title", "Which pencil for shading?").get("column_id").getAsString());
        assertTrue(list instanceof QuestionAndAnswerListFragment);
        // Each lookup finds the new question's row by its body text in a different tab's child
        // list: all questions, then my questions.
        JobScreens.row(shownList(JobScreens.child(list, ColumnQuestionListAllQuestionsFragment.class)), "HB or 2B?");
        JobScreens.row(shownList(JobScreens.child(list, ColumnQuestionListMyQuestionsFragment.class)), "HB or 2B?");
        // Each column's form names its own presenter's and assistant's.
        openColumn(activity, "102");
        // Column 102's form title differs from column 105's, so the title is taken from the column
        // and not fixed.
        assertEquals("向社长与她的助教提问", JobScreens.text(tapId(activity, R.id.tv_btn_ask), R.id.text_view_title));
    }

    @Test
    public void presenterAnswersAQuestionAndFindsItUnderMyAnswers() throws Exception {
        JobScreens.logInWithProfile(1);
        MainActivity activity = JobScreens.launchMain();
        // The question's list is laid out before the answer button is looked up on the top
        // fragment.
        JobScreens.list(JobScreens.open(activity, ColumnQuestionDetailFragment.newInstance("402", null, null, null)));
        Fragment answer = tapId(activity, R.id.text_view_answer_question);
        ((RichEditor) answer.getView().findViewById(R.id.edit_text_publish_answer_content)).setHtml("Paper first, then an app.");
        tapId(activity, R.id.text_view_publish_answer_toolbar_submit);
        // The answer is stored with the id of question 402, the question it was written from.
        assertEquals("402", JobScreens.stored("answers", "content", "Paper first, then an app.").get("question_id").getAsString());
        assertTrue(shown(JobScreens.top(activity)).contains("Paper first, then an app."));

        Fragment page = openColumn(activity, "101");
        assertTrue(String.valueOf(page), page instanceof ColumnHomeFragment);
        Fragment list = tapId(activity, R.id.tv_btn_all_question_entry);
        assertTrue(String.valueOf(list), list instanceof QuestionAndAnswerListFragment);
        ((ViewPager) list.getView().findViewById(R.id.viewPager)).setCurrentItem(2);
        JobScreens.settle();
        JobScreens.row(shownList(JobScreens.child(list, ColumnQuestionListMyAnswersFragment.class)), "Paper first, then an app.");
    }

    @Test
    public void memberRepliesToAnExerciseReply() throws Exception {
        JobScreens.logInWithProfile(3);
        MainActivity activity = JobScreens.launchMain();
        // Exercise 351 is opened with reply 604 in focus.
        Fragment page = JobScreens.open(activity, ColumnExercisePostDetailFragment.newInstanceWithReply("351", "604"));
        // The reply shows its picture.
        View shownReply = JobScreens.row(shownList(page), "Here are my ten boxes.");
        // The reply's picture list must hold exactly one laid-out picture.
        assertEquals(1, ((RecyclerView) shownReply.findViewById(R.id.recycler_view_picture_content)).getChildCount());
        Fragment creator = tapId(activity, R.id.text_view_reply_button);
        ((TextView) creator.getView().findViewById(R.id.edit_text_content)).setText("Nice boxes!");
        tapId(activity, R.id.text_view_commit);
        JsonObject reply = JobScreens.stored("comments", "content", "Nice boxes!");
        // The secondary reply is stored under reply 604 as its parent and also under exercise 351.
        assertEquals("604", reply.get("parent_id").getAsString());
        assertEquals("351", reply.get("exercise_id").getAsString());
        // The exercise reply's page shows the new secondary reply under it.
        page = JobScreens.open(activity, ColumnExercisePostDetailFragment.newInstanceWithReply("351", "604"));
        shownReply = JobScreens.row(shownList(page), "Here are my ten boxes.");
        // A secondary reply row reads as the replier's name, a full-width colon, then the content.
        JobScreens.row((RecyclerView) shownReply.findViewById(R.id.recycler_view_secondary_reply), "Chen Jie：Nice boxes!");
    }

    @Test
    public void anExerciseReplyWhosePictureFailsToUploadIsNotSentAsASuccess() throws Exception {
        File picture = JobScreens.savedPicture("DCIM/boxes.png", 40, 30);
        ImageViewerJobsTest.PhoneImages.PATHS.add(picture.getAbsolutePath());
        Robolectric.setupContentProvider(ImageViewerJobsTest.PhoneImages.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        JobScreens.logInWithProfile(3);
        MainActivity activity = JobScreens.launchMain();
        JobScreens.list(JobScreens.open(activity, ColumnExerciseDetailFragment.newInstance("351")));
        // The comment area opens the reply creator, and from there the insert button opens the
        // image picker.
        Fragment creator = tapId(activity, R.id.constraint_layout_comment);
        Fragment picker = tapId(activity, R.id.image_view_insert_image);
        JobScreens.tap(JobScreens.list(picker).findViewById(R.id.image_view_checkout_box));
        JobScreens.tap(picker.getView().findViewById(R.id.topbar_rightbtn));
        ((TextView) creator.getView().findViewById(R.id.edit_text_content)).setText("My ten boxes, picture attached.");
        // The picture can't be uploaded (here: it is gone from the phone before sending).
        assertTrue(picture.delete());
        tapId(activity, R.id.text_view_commit);
        // Nothing is stored, and ShadowToast.showedToast matches any toast shown so far, not only
        // the latest one.
        assertEquals(null, JobScreens.stored("comments", "content", "My ten boxes, picture attached."));
        assertTrue(ShadowToast.showedToast("发布失败"));
    }

    @Test
    public void memberRepliesToAPostComment() throws Exception {
        JobScreens.logInWithProfile(3);
        MainActivity activity = JobScreens.launchMain();
        // Post 704 is opened at its comment 612.
        Fragment detail = JobScreens.open(activity, ColumnPostReplyDetailFragment.newInstance("704", "612", null));
        JobScreens.row(shownList(detail), "Nice light!");
        Fragment creator = tapId(activity, R.id.text_view_post_reply);
        ((TextView) creator.getView().findViewById(R.id.edit_text_content)).setText("Thanks, it took an hour.");
        tapId(activity, R.id.text_view_commit);
        JsonObject reply = JobScreens.stored("comments", "content", "Thanks, it took an hour.");
        assertEquals("704", reply.get("post_id").getAsString());
        assertEquals("612", reply.get("parent_id").getAsString());
        // The post shows the reply under the comment.
        View comment = JobScreens.row(shownList(JobScreens.open(activity, ColumnPostDetailFragment.newInstance("704"))), "Nice light!");
        JobScreens.row((RecyclerView) comment.findViewById(R.id.recycler_view_reply_list), "Chen Jie：Thanks, it took an hour.");
    }

    @Test
    public void memberRepliesToALessonCommentAndTheLessonShowsTheReply() throws Exception {
        JobScreens.logInWithProfile(3);
        MainActivity activity = JobScreens.launchMain();
        Fragment lesson = JobScreens.open(activity, ColumnLessonDetailFragment.newInstance("301"));
        // The reply button is taken from that comment's row, so the reply goes to that comment,
        // stored below with parent 608.
        JobScreens.tap(JobScreens.row(shownList(lesson), "Boxes are harder than they look.").findViewById(R.id.text_view_post_reply));
        ((TextView) JobScreens.top(activity).getView().findViewById(R.id.edit_text_content)).setText("Circles are worse.");
        tapId(activity, R.id.text_view_commit);
        assertEquals("608", JobScreens.stored("comments", "content", "Circles are worse.").get("parent_id").getAsString());
        // After committing, the lesson is on top again and shows the reply under the comment.
        View comment = JobScreens.row(shownList(JobScreens.top(activity)), "Boxes are harder than they look.");
        JobScreens.row((RecyclerView) comment.findViewById(R.id.recycler_view_reply_list), "Chen Jie：Circles are worse.");
    }

    @Test
    public void presenterCommentsOnAnAnswerAndTheListShowsIt() throws Exception {
        JobScreens.logInWithProfile(1);
        MainActivity activity = JobScreens.launchMain();
        Fragment list = JobScreens.open(activity, ColumnAnswerReplyListFragment.newInstance("501", "101", "401", null, null));
        JobScreens.row(shownList(list), "Trying it tomorrow.");
        // For profile 1 the reply area opens the comment creator.
        Fragment creator = tapId(activity, R.id.relative_layout_reply_answer);
        ((TextView) creator.getView().findViewById(R.id.edit_text_content)).setText("Glad you try it.");
        tapId(activity, R.id.text_view_commit);
        assertEquals("501", JobScreens.stored("comments", "content", "Glad you try it.").get("answer_id").getAsString());
        JobScreens.row(shownList(JobScreens.top(activity)), "Glad you try it.");
    }

    @Test
    public void aNonMemberCommentingOnAnAnswerIsOfferedTheCheckoutInstead() throws Exception {
        // Profile 3 is used here as a non-member of column 101, which holds answer 501.
        JobScreens.logInWithProfile(3);
        MainActivity activity = JobScreens.launchMain();
        JobScreens.list(JobScreens.open(activity, ColumnAnswerReplyListFragment.newInstance("501", "101", "401", null, null)));
        int comments = JobScreens.backend().all("comments").size();
        tapId(activity, R.id.relative_layout_reply_answer);
        assertTrue(JobScreens.find(activity, CheckoutColumnDialogFragment.class) != null);
        // The unchanged comment count shows that the checkout dialog replaced the comment creator
        // and nothing was sent.
        assertEquals(comments, JobScreens.backend().all("comments").size());
    }

    @Test
    public void memberForwardsAPostAndTheCourseForwardListShowsIt() throws Exception {
        JobScreens.logInWithProfile(3);
        MainActivity activity = JobScreens.launchMain();
        JobScreens.open(activity, ColumnPostDetailFragment.newInstance("704"));
        // The action button on the post detail opens the forward creator.
        Fragment creator = tapId(activity, R.id.text_view_action);
        ((TextView) creator.getView().findViewById(R.id.edit_text_content)).setText("Worth a look.");
        tapId(activity, R.id.text_view_commit);
        // A forward is stored as an activity whose action is "post_forward", with the typed text
        // as its description.
        assertEquals("post_forward", JobScreens.stored("activities", "description", "Worth a look.").get("action").getAsString());

        Fragment page = openColumn(activity, "105");
        ((ViewPager) page.getView().findViewById(R.id.view_pager)).setCurrentItem(1);
        JobScreens.settle();
        tapRow(JobScreens.child(page, ColumnCommunityFeedFragment.class), "转发列表");
        Fragment forwards = JobScreens.top(activity);
        assertTrue(forwards instanceof ColumnCourseForwardFragment);
        // The forward text is matched inside the joined list string rather than as a whole entry,
        // so it may be part of a longer shown text.
        assertTrue(shown(forwards).toString(), shown(forwards).toString().contains("Worth a look."));
    }

    @Test
    public void assistantsListShowsTheColumnsGuest() {
        MainActivity activity = JobScreens.launchMain();
        List<String> shown = shown(JobScreens.open(activity, ColumnAssistantListFragment.newInstance("101")));
        // Both names must be shown exactly as these strings, with no space.
        assertTrue(shown.toString(), shown.contains("ZhaoMin") && shown.contains("Guestpsychologist"));
    }

    @Test
    public void assistantsListOfTheCoursePageShowsItsPrompt() throws Exception {
        JobScreens.logInWithProfile(3);
        MainActivity activity = JobScreens.launchMain();
        Fragment feed = JobScreens.child(openColumn(activity, "105"), ColumnCommunityFeedFragment.class);
        // The feed row is found by its title text, and its tx_to_all view opens the assistants
        // list.
        JobScreens.tap(JobScreens.row(JobScreens.list(feed), "Lin Wei和他的朋友们").findViewById(R.id.tx_to_all));
        JobScreens.row(shownList(JobScreens.top(activity)), "Ask the presenter and the assistants anything about the lessons.");
    }

    @Test
    public void memberSharesALessonFromTheTitleBarsImage() throws Exception {
        JobScreens.logInWithProfile(3);
        MainActivity activity = JobScreens.launchMain();
        Fragment lesson = JobScreens.open(activity, ColumnLessonDetailFragment.newInstance("311"));
        // isShown is true only if the image and all its ancestors are visible, so the share image
        // must really be on screen.
        assertTrue(lesson.getView().findViewById(R.id.image_view_action).isShown());
        tapId(activity, R.id.image_view_action);
        // The lesson's share dialog opens; its Weixin channel downloads the thumbnail from the picture host's
        // stand-in and runs (the Weixin stand-in is "not installed").
        View dialog = JobScreens.dialog(activity, "LessonShareHelper");
        assertTrue(JobScreens.texts(dialog).contains("请朋友读"));
        JobScreens.tap(dialog.findViewById(R.id.drawable_text_view_channel_wechat));
        assertEquals("要先安装微信哦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberSetsAFlagAndItsSharePageOpens() throws Exception {
        JobScreens.logInWithProfile(3);
        MainActivity activity = JobScreens.launchMain();
        Fragment create = JobScreens.open(activity, CreateColumnFlagFragment.newInstance("105"));
        ((EditText) create.getView().findViewById(R.id.edit_text_flag_do_it_myself)).setText("Finish all thirty lessons");
        // Creating the flag opens its share page.
        Fragment share = tapId(activity, R.id.text_view_create_flag_button);
        // The goal is stored with the id of column 105, the column the form was created for.
        assertEquals("105", JobScreens.stored("goals", "content", "Finish all thirty lessons").get("column_id").getAsString());
        assertTrue(share instanceof ShareColumnFlagFragment);
        assertTrue(JobScreens.texts(share.getView()).contains("分享立得5.00元"));
    }

    @Test
    public void theGoalEntryOpensCreationThenSharingThenProgress() {
        MainActivity activity = JobScreens.launchMain();
        Gson gson = new Gson();
        // showGoalPage picks the page from the course: with no goal it opens creation, with a goal
        // id it opens sharing, and with share_type "finish" it opens progress.
        CourseGoalHelper.showGoalPage(gson.fromJson("{\"id\":\"105\"}", Course.class));
        JobScreens.settle();
        assertTrue(JobScreens.top(activity) instanceof CreateColumnFlagFragment);
        CourseGoalHelper.showGoalPage(gson.fromJson("{\"id\":\"105\",\"goal\":{\"id\":\"1601\"}}", Course.class));
        JobScreens.settle();
        assertTrue(JobScreens.top(activity) instanceof ShareColumnFlagFragment);
        CourseGoalHelper.showGoalPage(gson.fromJson("{\"id\":\"105\",\"goal\":{\"id\":\"1601\",\"share_type\":\"finish\"}}", Course.class));
        JobScreens.settle();
        assertTrue(JobScreens.top(activity) instanceof CourseGoalProgressFragment);
    }
}
