/*
 * Robolectric tests that drive the small-class screens end to end. Each test signs in as a
 * numbered account with launchAs, opens a fragment through JobScreens and waits for text loaded
 * from the backend. It then types or taps, and checks either what the screen shows or what the
 * backend recorded, through stored and count. The tests rely on records seeded under fixed ids:
 * class 104, lessons 301 and 302, announcement 205, comments 604, 608, 611 and 613, questions 421
 * and 422, and relation 3004. The private helpers share no state. click taps a label by its exact
 * text, rowView scrolls a list until a row view is bound, and rowShowsItsWriterDateAndLikes
 * rebuilds a row's expected texts from stored records.
 */
package com.veltadex.fanta.feature.smallclass;

import static com.veltadex.fanta.JobScreens.count;
import static com.veltadex.fanta.JobScreens.find;
import static com.veltadex.fanta.JobScreens.findEditor;
import static com.veltadex.fanta.JobScreens.launchAs;
import static com.veltadex.fanta.JobScreens.list;
import static com.veltadex.fanta.JobScreens.open;
import static com.veltadex.fanta.JobScreens.row;
import static com.veltadex.fanta.JobScreens.savedPicture;
import static com.veltadex.fanta.JobScreens.settle;
import static com.veltadex.fanta.JobScreens.shownList;
import static com.veltadex.fanta.JobScreens.stored;
import static com.veltadex.fanta.JobScreens.tap;
import static com.veltadex.fanta.JobScreens.texts;
import static com.veltadex.fanta.JobScreens.waitFor;
import static com.veltadex.fanta.JobScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veltadex.api.model.Course2;
import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.imageviewer.ImageViewerJobsTest;
import com.veltadex.fanta.feature.imageviewer.view.fragment.ImageViewerFragment;
import com.veltadex.fanta.feature.imageviewer.view.fragment.SelectImageFragment;
import com.veltadex.fanta.feature.pay.view.dialogfragment.CheckoutClassDialogFragment;
import com.veltadex.fanta.feature.smallclass.view.dialogfragment.ChooseStudyModeDialogFragment;
import com.veltadex.fanta.feature.smallclass.view.dialogfragment.SubmitExerciseDialogFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassAnnouncementCommentDetailFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassAnnouncementDetailFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassAnnouncementListFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassCommentListOfAnswerFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassCreateCommentOfAnswerFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassExerciseDetailFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassHomeFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassHomeworkListFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassIntroductionFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassLessonCommentDetailFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassLessonDetailFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassPushSettingFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassQuestionDetailFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassQuestionHomeFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.CreateClassAnnouncementCommentFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.CreateClassAnnouncementSecondCommentFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.CreateClassHomeworkFrament;
import com.veltadex.fanta.feature.smallclass.view.fragment.CreateClassLessonCommentFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.CreateClassLessonSecondCommentFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.CreateClassQuestionAnswerFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.CreateQuestionFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ShareClassPosterFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.StudyCalendarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.richeditor.RichEditor;

/**
 * The small class jobs from the program's start: each page opened by the fragment event the program's
 * lists and buttons post, loaded from the backend stand-in, and what its forms send stored there.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassJobsTest extends JobTest {

    /**
     * Taps the first touchable TextView whose whole text equals the given text. The match is
     * exact, so a tab label has to carry its count, as in 课程评论(3).
     */
    private static void click(View root, String text) {
        // Lays the tree out at a fixed 1080×1920 before the search, so every view has real bounds
        // by the time it is tapped.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // getTouchables yields only views that can take a touch, so a plain label showing the same
        // words is skipped. The first match in tree order wins.
        for (View v : root.getTouchables()) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                tap(v);
                return;
            }
        }
        // Fails with every text on the page, so a changed label shows at once what was there
        // instead.
        throw new AssertionError("no " + text + " in " + texts(root));
    }

    @Test
    public void questionsOfTheClassListTheClassesQuestion() {
        // Account 1 is the class's teacher. Checking the type of what open returns guards against
        // a different page having been put on top.
        Fragment page = open(launchAs(1), ClassQuestionHomeFragment.newInstance("104"));
        assertTrue(String.valueOf(page), page instanceof ClassQuestionHomeFragment);
        // The list returned is asserted again so that a failure prints everything that was shown.
        List<String> shown = waitForText(page.getView(), "Pencil or pen for day 2?");
        assertTrue(shown.toString(), shown.contains("Pencil or pen for day 2?"));
    }

    @Test
    public void studyCalendarOfAMemberShowsItsClassesAndRecommendations() {
        // Account 3 is a member of class 104, so the calendar lists that class under its own
        // entries.
        MainActivity activity = launchAs(3);
        open(activity, StudyCalendarFragment.newInstance("104", null, null));
        // The page is looked up among the activity's fragments rather than taken from open's
        // return value.
        StudyCalendarFragment page = find(activity, StudyCalendarFragment.class);
        assertNotNull(page);
        // The member's own class with its dates, from the class's lessons the calendar keys by day.
        List<String> shown = waitForText(page.getView(), "Small Class: Sketching in 7 Days");
        assertTrue(shown.toString(), shown.contains("Small Class: Sketching in 7 Days"));
        // The class period is shown as start and end in month.day form, joined by " - ".
        assertTrue(shown.toString(), shown.contains("12.10 - 12.17"));
        // Recommendations live in their own RecyclerView. adapterRow searches that adapter's rows
        // for the title, not only the rows on screen.
        RecyclerView recommended = (RecyclerView) page.getView().findViewById(R.id.recycler_view_more_recommend);
        assertNotNull(JobScreens.adapterRow(recommended, "Design Thinking Weekly"));
    }

    @Test
    public void studyCalendarOfAnAccountWithoutClassesStillShowsRecommendations() {
        // The teacher has joined no class, so the calendar's own list comes back empty.
        MainActivity activity = launchAs(1);
        open(activity, StudyCalendarFragment.newInstance("104", null, null));
        StudyCalendarFragment page = find(activity, StudyCalendarFragment.class);
        assertNotNull(page);
        // Only the recommendation text can be waited for, since the calendar's own list stays
        // empty for this account.
        waitForText(page.getView(), "Design Thinking Weekly");
        RecyclerView recommended = (RecyclerView) page.getView().findViewById(R.id.recycler_view_more_recommend);
        assertNotNull(JobScreens.adapterRow(recommended, "Design Thinking Weekly"));
    }

    @Test
    public void classHomeListsTheClassesLessons() throws Exception {
        MainActivity activity = launchAs(1);
        // The false flag and the two nulls are the same arguments the other tests use to open a
        // class home directly.
        open(activity, ClassHomeFragment.newInstance("104", false, null, null));
        ClassHomeFragment page = find(activity, ClassHomeFragment.class);
        assertNotNull(page);
        List<String> shown = waitForText(page.getView(), "Day 1: Shapes");
        assertTrue(shown.toString(), shown.contains("Day 1: Shapes"));
        // The blackboard lays out the class's announcement in the shown list.
        row(shownList(page), "Welcome to the sketching class");
        // Each lesson shows its own publication date, in the device's zone.
        String published = stored("lessons", "id", "301").get("date_published").getAsString();
        // Rebuilds the expected label from the stored timestamp: it is parsed with its offset in
        // Locale.ROOT, then formatted as MM-dd HH:mm in the default zone. A value stored at +0000
        // and read on a device at +0800 therefore shows eight hours later.
        assertTrue(shown.toString(), shown.contains(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
                .format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT).parse(published))));
    }

    @Test
    public void lessonDetailShowsTheLesson() throws Exception {
        MainActivity activity = launchAs(1);
        // Lesson 301 has no extra arguments: an empty string and -1 for the last two.
        open(activity, ClassLessonDetailFragment.newInstance("301", false, "", -1));
        ClassLessonDetailFragment page = find(activity, ClassLessonDetailFragment.class);
        assertNotNull(page);
        // The title view breaks the title to its width.
        waitFor(() -> texts(page.getView()).toString().contains("Day 1"));
        String shown = texts(page.getView()).toString().replace("\n", "");
        assertTrue(shown, shown.contains("Day 1: Shapes"));
        // The lesson has homework replies, so the homework tab is shown: each row with its writer, date and likes.
        rowShowsItsWriterDateAndLikes(list(page), "604");
        rowShowsItsWriterDateAndLikes(list(page), "613");
        // The comments tab counts the lesson's comments and switches to them, each with its writer, date and likes.
        click(page.getView(), "课程评论(" + count("comments", "target_id", "301") + ")");
        // Switching tabs reloads the list, so the test waits until comment 608's text is bound
        // before checking its row.
        waitFor(() -> JobScreens.adapterRow(list(page), "Boxes are harder than they look.") != null);
        rowShowsItsWriterDateAndLikes(list(page), "608");
    }

    @Test
    public void introductionShowsTheClassAndSigningUpChoosesTheStudyModeThenOpensTheCheckoutUnpaid() {
        // Account 2 has not joined class 104, so the introduction page offers sign-up.
        MainActivity activity = launchAs(2);
        Fragment page = open(activity, ClassIntroductionFragment.newInstance("104", true, null, null));
        assertTrue(String.valueOf(page), page instanceof ClassIntroductionFragment);
        List<String> shown = waitForText(page.getView(), "Small Class: Sketching in 7 Days");
        assertTrue(shown.toString(), shown.contains("Small Class: Sketching in 7 Days"));
        // The class goes with a course, so signing up first asks whether to study the class or the course.
        click(page.getView(), "立即报名");
        ChooseStudyModeDialogFragment mode = find(activity, ChooseStudyModeDialogFragment.class);
        assertNotNull(mode);
        // Each mode is titled with its own name and period: the course's and the class's.
        assertTrue(texts(mode.getView()).toString(), texts(mode.getView()).contains("Intro to UX Research（8 weeks）"));
        assertTrue(texts(mode.getView()).toString(), texts(mode.getView()).contains("Small Class: Sketching in 7 Days（1 year）"));
        // Choosing to pay in the mode dialog opens the checkout dialog for the class.
        click(mode.getView(), "去支付");
        assertNotNull(find(activity, CheckoutClassDialogFragment.class));
        // Opening checkout alone stores no order for class 104. An order appears only after a
        // payment step this test does not take.
        assertEquals(0, count("orders", "target_id", "104"));
    }

    @Test
    public void announcementsListTheClassesAnnouncementAndItsComments() {
        MainActivity activity = launchAs(3);
        Fragment page = open(activity, ClassAnnouncementListFragment.newInstance("104", null));
        assertTrue(String.valueOf(page), page instanceof ClassAnnouncementListFragment);
        // The announcements are read from the page's list view, not from the whole page.
        List<String> shown = waitForText(list(page), "Welcome to the sketching class");
        assertTrue(shown.toString(), shown.contains("Welcome to the sketching class"));
        page = open(activity, ClassAnnouncementDetailFragment.newInstance("205", false, "", -1));
        assertTrue(String.valueOf(page), page instanceof ClassAnnouncementDetailFragment);
        shown = waitForText(list(page), "Excited to start!");
        assertTrue(shown.toString(), shown.contains("Excited to start!"));
        // rowView scrolls until the reply button is bound and visible. performClick followed by
        // settle runs whatever the click posts.
        rowView(page, R.id.text_view_post_reply).performClick();
        settle();
        CreateClassAnnouncementCommentFragment form = find(activity, CreateClassAnnouncementCommentFragment.class);
        assertNotNull(form);
        ((EditText) form.getView().findViewById(R.id.edit_text_reply_content)).setText("Ready with pencils.");
        // tap is used here, so any settling comes from that helper rather than from an explicit
        // settle call.
        tap(form.getView().findViewById(R.id.text_view_commite));
        // Exactly one stored comment with that content, so a doubled submit would fail this check.
        assertEquals(1, count("comments", "content", "Ready with pencils."));

        // Comment 611 is the one reading "Excited to start!", and its own page lists it.
        page = open(activity, ClassAnnouncementCommentDetailFragment.newInstance("611"));
        shown = waitForText(list(page), "Excited to start!");
        assertTrue(shown.toString(), shown.contains("Excited to start!"));
    }

    @Test
    public void replyToAnAnnouncementCommentIsStoredUnderThatComment() {
        MainActivity activity = launchAs(3);
        Fragment page = open(activity, ClassAnnouncementDetailFragment.newInstance("205", false, "", -1));
        waitForText(list(page), "Excited to start!");
        // The reply icon sits inside that comment's row, so the reply is tied to comment 611
        // rather than to the announcement.
        tap(row(shownList(page), "Excited to start!").findViewById(R.id.image_view_reply));
        Fragment form = JobScreens.top(activity);
        assertTrue(String.valueOf(form), form instanceof CreateClassAnnouncementSecondCommentFragment);
        ((EditText) form.getView().findViewById(R.id.edit_text_reply_content)).setText("Me too.");
        tap(form.getView().findViewById(R.id.text_view_commite));
        // The reply's parent_id must point at comment 611. A reply stored against the announcement
        // itself would fail here.
        assertEquals("611", stored("comments", "content", "Me too.").get("parent_id").getAsString());
    }

    @Test
    public void imagePickedForAnAnnouncementCommentOpensInTheViewerAndIsDeleted() throws Exception {
        // Writes a 40×30 picture under DCIM and adds its path to the list that the PhoneImages
        // provider serves. Registering that provider under MediaStore.AUTHORITY lets the picker's
        // media query find the picture.
        ImageViewerJobsTest.PhoneImages.PATHS.add(savedPicture("DCIM/pencils.png", 40, 30).getAbsolutePath());
        Robolectric.setupContentProvider(ImageViewerJobsTest.PhoneImages.class, MediaStore.AUTHORITY);
        // The camera permission is granted up front so the picker can open without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = launchAs(3);
        Fragment form = open(activity, CreateClassAnnouncementCommentFragment.newInstance("205"));
        tap(form.getView().findViewById(R.id.button_add_image));
        Fragment picker = JobScreens.top(activity);
        assertTrue(String.valueOf(picker), picker instanceof SelectImageFragment);
        // Ticks the first image's checkbox, since findViewById returns the first match in the
        // grid. The top bar's right button then confirms the choice back to the form.
        tap(list(picker).findViewById(R.id.image_view_checkout_box));
        tap(picker.getView().findViewById(R.id.topbar_rightbtn));
        // The picked image is shown on the form, and tapping it opens it in the viewer.
        RecyclerView pictures = (RecyclerView) form.getView().findViewById(R.id.recycler_view_media_picture);
        assertEquals(1, pictures.getAdapter().getItemCount());
        // A RecyclerView creates no child rows until it is measured and laid out. Height is
        // AT_MOST 1920, so the list takes only the height its one row needs.
        pictures.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        pictures.layout(0, 0, 1080, pictures.getMeasuredHeight());
        tap(pictures.findViewById(R.id.image_view_picture));
        assertTrue(String.valueOf(JobScreens.top(activity)), JobScreens.top(activity) instanceof ImageViewerFragment);
        // Back on the form, its delete button takes the image off.
        activity.onBackPressed();
        settle();
        // The list is laid out again so that its row, and the delete button in it, exist for
        // findViewById.
        RecyclerView shown = (RecyclerView) form.getView().findViewById(R.id.recycler_view_media_picture);
        shown.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        shown.layout(0, 0, 1080, shown.getMeasuredHeight());
        tap(shown.findViewById(R.id.image_view_delete));
        // Deleting the only picture leaves the adapter with zero items.
        assertEquals(0, shown.getAdapter().getItemCount());
    }

    @Test
    public void createdQuestionIsStoredAndAShortTitleIsRefused() throws Exception {
        MainActivity activity = launchAs(3);
        Fragment home = open(activity, ClassQuestionHomeFragment.newInstance("104"));
        // Account 3 is a member, so the page offers the ask button.
        View ask = home.getView().findViewById(R.id.text_view_publish_column_question);
        // The ask button stays hidden until the page has loaded, so the test waits for it to
        // become visible before tapping.
        waitFor(() -> ask.getVisibility() == View.VISIBLE);
        tap(ask);
        Fragment page = JobScreens.top(activity);
        assertTrue(String.valueOf(page), page instanceof CreateQuestionFragment);
        // The form is titled with the class's presenter and assistant.
        assertEquals("向社长与她的助教提问", JobScreens.text(page, R.id.text_view_title));
        EditText title = (EditText) page.getView().findViewById(R.id.edit_text_title);
        RichEditor editor = findEditor(page.getView());
        // A title of nine characters is refused: nothing is stored under it after the submit and
        // settle.
        title.setText("Too short");
        editor.setHtml("Which paper?");
        page.getView().findViewById(R.id.text_view_submit).performClick();
        settle();
        assertEquals(0, count("questions", "title", "Too short"));
        title.setText("Which paper works for the homework?");
        // Bold text of 400 characters takes 1,800 characters of HTML: the counter shows the text,
        // and the text is what the 1500 limit measures.
        StringBuilder bold = new StringBuilder();
        // Each pass appends <b>ab</b>: 9 characters of HTML but 2 of text. After 200 passes that
        // is 1800 characters of HTML and 400 of text.
        for (int i = 0; i < 200; i++) {
            bold.append("<b>ab</b>");
        }
        editor.setHtml(bold.toString());
        // The counter shows text length over the limit. With HTML length the submit would be
        // refused, since 1800 is over 1500.
        assertEquals("400/1500", JobScreens.text(page, R.id.text_view_content_count));
        tap(page.getView().findViewById(R.id.text_view_submit));
        // The longer title passes, and exactly one question is stored under it.
        assertEquals(1, count("questions", "title", "Which paper works for the homework?"));
    }

    @Test
    public void answerFromTheQuestionDetailIsStored() {
        // Account 1 is the teacher, whose question detail shows an answer button in the list.
        MainActivity activity = launchAs(1);
        Fragment page = open(activity, ClassQuestionDetailFragment.newInstance("421", null, null, null));
        assertTrue(String.valueOf(page), page instanceof ClassQuestionDetailFragment);
        View answer = list(page).findViewById(R.id.text_view_answer_question);
        // On failure, the message lists the page's texts to show why the button is missing.
        assertNotNull(texts(page.getView()).toString(), answer);
        answer.performClick();
        settle();
        CreateClassQuestionAnswerFragment form = find(activity, CreateClassQuestionAnswerFragment.class);
        assertNotNull(form);
        RichEditor editor = findEditor(form.getView());
        editor.setHtml("Use a soft pencil first.");
        form.getView().findViewById(R.id.text_view_submit).performClick();
        settle();
        // Counting by question_id shows the answer was stored against question 421.
        assertEquals(1, count("answers", "question_id", "421"));
    }

    @Test
    public void commentsOfAClassAnswerAreListed() {
        MainActivity activity = launchAs(3);
        // Question 422 already has an answer. The test waits for its writer's name to know the
        // answer row is bound.
        Fragment page = open(activity, ClassQuestionDetailFragment.newInstance("422", null, null, null));
        waitForText(page.getView(), "Lin Wei");
        // Tapping the answer row's comment area opens that answer's comment list.
        tap(rowView(page, R.id.relative_layout_comment_answer));
        Fragment comments = JobScreens.top(activity);
        assertTrue(String.valueOf(comments), comments instanceof ClassCommentListOfAnswerFragment);
        List<String> shown = waitForText(comments.getView(), "Pencil it is, thanks.");
        assertTrue(shown.toString(), shown.contains("Pencil it is, thanks."));
        // Each comment is shown with its writer's name as well as its content.
        assertTrue(shown.toString(), shown.contains("Chen Jie"));
    }

    @Test
    public void aCommentOnAClassAnswerTappedTwiceWhileSendingIsStoredOnce() throws Exception {
        MainActivity activity = launchAs(3);
        Fragment page = open(activity, ClassQuestionDetailFragment.newInstance("422", null, null, null));
        waitForText(page.getView(), "Lin Wei");
        tap(rowView(page, R.id.relative_layout_comment_answer));
        Fragment comments = JobScreens.top(activity);
        waitForText(comments.getView(), "Pencil it is, thanks.");
        // The comment list's bottom bar opens the form for a new comment on the answer.
        tap(comments.getView().findViewById(R.id.relative_layout_bottom_bar));
        Fragment form = JobScreens.top(activity);
        assertTrue(String.valueOf(form), form instanceof ClassCreateCommentOfAnswerFragment);
        ((EditText) form.getView().findViewById(R.id.edit_text_content)).setText("Soft pencil, got it.");
        // The answer to the first tap has not come back when the second tap lands.
        View submit = form.getView().findViewById(R.id.text_view_submit);
        // Each click follows just over half a second of real time, so the tap debounce lets both
        // through. Only the still-pending first request can hold back the second.
        Thread.sleep(510);
        submit.performClick();
        Thread.sleep(510);
        submit.performClick();
        // settle lets both clicks' work finish before the store is counted.
        settle();
        // One stored comment means the second click did not send again.
        assertEquals(1, count("comments", "content", "Soft pencil, got it."));
    }

    @Test
    public void classMenuOpensTheHomeworkListWhoseTitleOpensItsLesson() throws Exception {
        // Account 5 is a member with two homework replies in class 104.
        MainActivity activity = launchAs(5);
        Fragment page = open(activity, ClassHomeFragment.newInstance("104", false, null, null));
        waitForText(page.getView(), "Day 1: Shapes");
        // The menu opens a PopupWindow. Robolectric's application shadow hands back the latest
        // one, so the homework item can be found in it.
        tap(page.getView().findViewById(R.id.iv_btn_menu));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_homework));
        Fragment homework = JobScreens.top(activity);
        assertTrue(String.valueOf(homework), homework instanceof ClassHomeworkListFragment);
        // The member's two homework replies, each titled with its homework.
        List<String> shown = waitForText(homework.getView(), "来自作业： Homework 2: lines");
        assertTrue(shown.toString(), shown.contains("来自作业： Homework 2: lines"));
        assertTrue(shown.toString(), shown.contains("来自作业： Homework 1: ten boxes"));
        // The tap goes to the homework title view inside the row, not to the row itself.
        tap(row(shownList(homework), "来自作业： Homework 2: lines").findViewById(R.id.text_view_homework_title));
        Fragment lesson = JobScreens.top(activity);
        assertTrue(String.valueOf(lesson), lesson instanceof ClassLessonDetailFragment);
        // waitFor's result is asserted, so a lesson page that never shows "Day 2" fails with the
        // page's texts.
        assertTrue(texts(lesson.getView()).toString(),
                waitFor(() -> texts(lesson.getView()).toString().contains("Day 2")));
    }

    @Test
    public void lessonCommentAndItsReplyAreStored() {
        MainActivity activity = launchAs(3);
        // The comment form is opened directly for lesson 301, without going through the lesson
        // page.
        Fragment page = open(activity, CreateClassLessonCommentFragment.newInstance("301"));
        ((EditText) page.getView().findViewById(R.id.edit_text_reply_content)).setText("Ten boxes done.");
        page.getView().findViewById(R.id.text_view_commite).performClick();
        settle();
        // Exactly one stored comment carries the typed text.
        assertEquals(1, count("comments", "content", "Ten boxes done."));

        // The detail page for comment 608 is opened before the reply and kept, so its list can be
        // checked after the reply is stored.
        Fragment detail = open(activity, ClassLessonCommentDetailFragment.newInstance("608", true));
        waitForText(detail.getView(), "Boxes are harder than they look.");
        // The reply form takes the lesson id, comment 608 twice, then that comment's content and
        // its writer's name.
        page = open(activity, CreateClassLessonSecondCommentFragment.newInstance("301", "608", "608",
                "Boxes are harder than they look.", "Eve"));
        ((EditText) page.getView().findViewById(R.id.edit_text_reply_content)).setText("Agreed, circles too.");
        tap(page.getView().findViewById(R.id.text_view_commite));
        // The reply is stored with parent_id 608, and it is the only comment under 608.
        assertEquals(1, count("comments", "parent_id", "608"));
        // settle lets the open detail page refresh before its rows are read.
        settle();
        // The comment's reply is laid out under it in the shown list.
        row(shownList(detail), "Chen Jie:Agreed, circles too.");
    }

    /** The comment's row in the lesson page's list shows its writer's name, its date and its likes as stored. */
    private static void rowShowsItsWriterDateAndLikes(RecyclerView rows, String commentId) {
        // Expected texts come from the stored records, not from literals, so changed seed data
        // does not break the check.
        JsonObject comment = stored("comments", "id", commentId);
        View row = JobScreens.adapterRow(rows, comment.get("content").getAsString());
        assertNotNull(texts(rows).toString(), row);
        // The nickname is looked up through the comment's account_id in the accounts records.
        assertEquals(stored("accounts", "id", comment.get("account_id").getAsString()).get("nickname").getAsString(),
                ((TextView) row.findViewById(R.id.text_view_nickname)).getText().toString());
        // The row shows format_date_created exactly as stored, with no reformatting on the device.
        assertEquals(comment.get("format_date_created").getAsString(),
                ((TextView) row.findViewById(R.id.text_view_date)).getText().toString());
        // The like count shown is likings_count as stored, compared as text.
        assertEquals(comment.get("likings_count").getAsString(),
                ((TextView) row.findViewById(R.id.drawable_text_view_liking)).getText().toString());
    }

    /** The first shown view with the id in the page's list, scrolling down to it. */
    private static View rowView(Fragment page, int id) {
        // Scrolls to each adapter position in turn and takes the list again after each scroll
        // before searching it.
        RecyclerView rows = list(page);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            View view = list(page).findViewById(id);
            // Rows where the view exists but is not VISIBLE are passed over, so the first row that
            // really shows the button is the one returned.
            if (view != null && view.getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        // Fails, listing the list's texts, when no position holds a visible view with that id.
        throw new AssertionError("no row view " + id + " in " + texts(rows));
    }

    @Test
    public void homeworkOfALessonIsSubmittedAndThePosterShown() throws Exception {
        MainActivity activity = launchAs(3);
        // The member has not yet handed in the homework of day 2, only commented on the lesson.
        Fragment page = open(activity, CreateClassLessonCommentFragment.newInstance("302"));
        ((EditText) page.getView().findViewById(R.id.edit_text_reply_content)).setText("Curves are next.");
        page.getView().findViewById(R.id.text_view_commite).performClick();
        settle();
        page = open(activity, ClassLessonDetailFragment.newInstance("302", false, "", -1));
        View lesson = page.getView();
        waitFor(() -> texts(lesson).toString().contains("Day 2"));
        // A second settle lets the homework tab's list finish binding before rows are looked up.
        settle();
        // The homework tab lists the homework replies, not the comment.
        assertNotNull(JobScreens.adapterRow(list(page), "Five curves, no ruler."));
        assertNull(JobScreens.adapterRow(list(page), "Curves are next."));
        // The to-do homework button is bound in the lesson's list, so rowView scrolls to find it.
        rowView(page, R.id.text_view_todo_homework).performClick();
        settle();
        CreateClassHomeworkFrament form = find(activity, CreateClassHomeworkFrament.class);
        assertNotNull(form);
        ((EditText) form.getView().findViewById(R.id.edit_text_reply_content)).setText("My five curves.");
        // Submitting the homework form opens a confirmation dialog, and nothing is sent until it
        // is confirmed.
        tap(form.getView().findViewById(R.id.text_view_commite));
        SubmitExerciseDialogFragment confirm = find(activity, SubmitExerciseDialogFragment.class);
        assertNotNull(confirm);
        confirm.getView().findViewById(R.id.text_view_submit).performClick();
        settle();
        // After the confirmation exactly one stored comment carries the homework text. The
        // share-poster page is then on top.
        assertEquals(1, count("comments", "content", "My five curves."));
        assertTrue(String.valueOf(JobScreens.top(activity)), JobScreens.top(activity) instanceof ShareClassPosterFragment);
        // The comments tab lists the comment, not the homework.
        Fragment comments = open(activity, ClassLessonDetailFragment.newInstance("302", false, "", -1));
        // The label must read (1). So only the comment posted above counts on the comments tab,
        // and the homework reply does not.
        click(comments.getView(), "课程评论(1)");
        assertTrue(waitFor(() -> JobScreens.adapterRow(list(comments), "Curves are next.") != null));
        assertNull(JobScreens.adapterRow(list(comments), "My five curves."));

        // Comment 604 is a homework reply with a picture, opened on its own exercise page.
        page = open(activity, ClassExerciseDetailFragment.newInstance("604", false));
        waitForText(page.getView(), "Here are my ten boxes.");
        // The homework's row lays out its picture in the shown list.
        View homework = row(shownList(page), "Here are my ten boxes.");
        RecyclerView pictures = (RecyclerView) homework.findViewById(R.id.recycler_view_picture_content);
        // At least one child in the row's picture list means the image is laid out, not only
        // present in the data.
        assertTrue(texts(homework).toString(), pictures.getChildCount() > 0);
    }

    @Test
    public void pushSettingOfAMemberIsStored() {
        MainActivity activity = launchAs(3);
        // A Course2 is built from JSON holding only the id, name and presenter account. That is
        // all this page is given.
        Course2 detail = new Gson().fromJson("{\"id\":\"104\",\"name\":\"Small Class: Sketching in 7 Days\","
                + "\"account\":{\"id\":1,\"nickname\":\"Lin Wei\"}}", Course2.class);
        Fragment page = open(activity, ClassPushSettingFragment.newInstance(detail));
        List<String> shown = waitForText(list(page), "黑板报动态更新");
        assertTrue(shown.toString(), shown.contains("黑板报动态更新"));
        // Clicks every touchable TextView in the list with that label, so the toggle takes
        // whichever view holds the text.
        for (View row : list(page).getTouchables()) {
            if (row instanceof TextView && "黑板报动态更新".equals(((TextView) row).getText().toString())) {
                row.performClick();
            }
        }
        settle();
        // Relation 3004 is account 3's membership record. The toggle must leave
        // settings.is_disable_forward_push set to true.
        JsonObject membership = stored("relations", "id", "3004");
        assertTrue(String.valueOf(membership), membership.has("settings")
                && membership.getAsJsonObject("settings").get("is_disable_forward_push").getAsBoolean());
    }
}
