/*
 * Robolectric tests that drive the column screens from a launched MainActivity, as a user would.
 * Some tests open a column by posting a ColumnDetailEvent through openColumn; others open a
 * fragment directly with JobScreens.open. After that, they tap views, type text, and read back the
 * shown texts. Most outcomes are checked on the page shown. Some are also checked against the
 * records that JobScreens.backend() holds, such as relations and comments. Tests that need a
 * member call JobScreens.logInWithProfile before JobScreens.launchMain, and tapRow and withText
 * find rows by their exact text.
 */
package com.veltadex.fanta.feature.column;

import static com.veltadex.fanta.JobScreens.shownList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.column.model.event.ColumnDetailEvent;
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticleCommentCreatorFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticleDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnAssistantListFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnCommunityFeedFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnCourseFeedFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnHomeFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnLessonDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnPresenterFeedFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnSampleListFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnSearchFragment;
import com.veltadex.fanta.feature.column.view.fragment.UnsubscribedColumnDetailFragment;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.pay.view.dialogfragment.CheckoutColumnDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The column detail jobs from the program's start: the main screen opens a column's page on a
 * ColumnDetailEvent (unsubscribed or subscribed), subscribing opens the checkout, and the
 * subscribed page's course feed, lessons and search work against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnDetailJobsTest extends JobTest {

    /** Opens a column as the program's lists and links do, and returns the page shown. */
    static Fragment openColumn(MainActivity activity, String columnId) {
        // Only the column id is given; the other three event fields are null. Nothing is opened
        // directly here: whichever page appears comes from the event's handling.
        RxBus.post(new ColumnDetailEvent(columnId, null, null, null));
        // The screens are settled before the top page is read, so the result reflects what the
        // event opened.
        JobScreens.settle();
        // The top page is returned whatever its type. For an unknown column such as "999", callers
        // use JobScreens.find rather than trust this value.
        return JobScreens.top(activity);
    }

    /** Taps the row of the page's shown list that shows the text, as the user does, after the tap debounce. */
    static void tapRow(Fragment page, String text) throws InterruptedException {
        // The search stays inside the page's shown list, so matching text in a header or bar is
        // not found.
        View view = withText(shownList(page), text);
        // The matched TextView is often not the clickable view, so the loop climbs parents until
        // one has a click listener. The loop also stops if the climb reaches null.
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        // The text is the failure message, so a missing row or a row with no clickable ancestor
        // names the row that was sought.
        assertNotNull(text, view);
        JobScreens.tap(view);
    }

    /**
     * Depth-first, pre-order search that returns the first view in child order whose text equals
     * the given text exactly. "Lesson 1" would not match "Lesson 1: Holding the pencil". It
     * returns null when nothing matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in index order, and the first match in a subtree ends the
            // loop, so earlier rows win over later rows with the same text.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void columnEventOpensTheUnsubscribedPageWithTheColumnsName() {
        MainActivity activity = JobScreens.launchMain();
        // The returned page is ignored; the test finds the page by class, so it passes wherever
        // the unsubscribed page sits.
        openColumn(activity, "101");
        UnsubscribedColumnDetailFragment page = JobScreens.find(activity, UnsubscribedColumnDetailFragment.class);
        assertNotNull(page);
        TextView name = (TextView) page.getView().findViewById(R.id.text_view_column_name);
        assertEquals("Design Thinking Weekly", name.getText().toString());
    }

    @Test
    public void unknownColumnOpensNoPage() {
        MainActivity activity = JobScreens.launchMain();
        openColumn(activity, "999");
        // Only the absence of an unsubscribed page is checked; the test does not assert that no
        // other page opened.
        assertNull(JobScreens.find(activity, UnsubscribedColumnDetailFragment.class));
    }

    @Test
    public void subscribingOpensTheColumnCheckoutAndLeavesTheColumnUnpaid() throws Exception {
        JobScreens.logInWithProfile(3);
        MainActivity activity = JobScreens.launchMain();
        Fragment page = openColumn(activity, "101");
        RecyclerView bar = (RecyclerView) page.getView().findViewById(R.id.recycler_view_subscribe_column);
        // Only the "¥199" row of the subscribe bar is tapped, and within it only its subscribe
        // text view.
        JobScreens.tap(JobScreens.row(bar, "¥199").findViewById(R.id.text_view_subscribe_column));
        CheckoutColumnDialogFragment checkout = JobScreens.find(activity, CheckoutColumnDialogFragment.class);
        assertNotNull(checkout);
        assertTrue(JobScreens.texts(checkout.getView()).contains("Design Thinking Weekly"));
        // After the checkout opens, no relation may link account 3 to target "101". For example, a
        // relation with "target_id":"101" and "account_id":3 would fail the test and print that
        // relation.
        for (JsonObject relation : JobScreens.backend().all("relations")) {
            assertFalse(relation.toString(), relation.get("target_id").getAsString().equals("101")
                    && relation.get("account_id").getAsInt() == 3);
        }
    }

    @Test
    public void articleOpensWithItsTitle() {
        MainActivity activity = JobScreens.launchMain();
        ColumnArticleDetailFragment article = (ColumnArticleDetailFragment) JobScreens.open(activity,
                ColumnArticleDetailFragment.newInstance("103", "204", false, null));
        // The article's list is fetched before its texts are read.
        JobScreens.list(article);
        assertTrue(JobScreens.texts(article.getView()).contains("Chips and batteries"));
    }

    @Test
    public void articleShowsTheRepliesUnderItsComments() {
        JobScreens.logInWithProfile(1);
        MainActivity activity = JobScreens.launchMain();
        Fragment article = JobScreens.open(activity, ColumnArticleDetailFragment.newInstance("101", "201", false, null));
        // The reply is looked up in the reply list nested inside this comment's row, so a reply
        // shown under a different comment would not satisfy the test. The expected text joins the
        // two names and the reply body as one row.
        View comment = JobScreens.row(shownList(article), "Paper first changed my workflow.");
        JobScreens.row((RecyclerView) comment.findViewById(R.id.recycler_view_reply_list), "Lin Wei回复Chen Jie：Glad it helped!");
    }

    @Test
    public void likingTheTopArticleLikesOnlyThatArticle() throws Exception {
        JobScreens.logInWithProfile(3);
        MainActivity activity = JobScreens.launchMain();
        // A first article, 203, is opened and listed, so that a second article sits on top of it.
        // The like must then reach only the top one.
        JobScreens.list(JobScreens.open(activity, ColumnArticleDetailFragment.newInstance("102", "203", false, null)));
        Fragment top = JobScreens.open(activity, ColumnArticleDetailFragment.newInstance("104", "205", false, null));
        JobScreens.tap(JobScreens.list(top).findViewById(R.id.image_view_support));
        // All relations are dumped as JSON text, and the target_id fields are checked as
        // substrings. "205" must be there; "203" must not be, which shows the lower article was
        // not liked.
        String likings = JobScreens.backend().all("relations").toString();
        assertTrue(likings, likings.contains("\"target_id\":\"205\""));
        assertFalse(likings, likings.contains("\"target_id\":\"203\""));
    }

    @Test
    public void sampleListShowsTheColumnsArticleAndItsSubscribeBar() {
        JobScreens.logInWithProfile(3);
        MainActivity activity = JobScreens.launchMain();
        Fragment samples = JobScreens.open(activity, ColumnSampleListFragment.newInstance("101", null));
        // The article row and the "¥199" bar row are both looked up with JobScreens.row, on the
        // page's list and on its subscribe bar.
        JobScreens.row(shownList(samples), "Why paper comes first");
        JobScreens.row((RecyclerView) samples.getView().findViewById(R.id.recycler_view_subscribe_column), "¥199");
    }

    @Test
    public void pageOfAMissingColumnShowsItsNoDataHint() {
        MainActivity activity = JobScreens.launchMain();
        UnsubscribedColumnDetailFragment page = (UnsubscribedColumnDetailFragment) JobScreens.open(activity,
                UnsubscribedColumnDetailFragment.newInstance("999", true, null, null, null));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.text_view_no_data_hint).getVisibility());
        // The column name stays empty, because no column data was filled in.
        assertEquals("", ((TextView) page.getView().findViewById(R.id.text_view_column_name)).getText().toString());
    }

    @Test
    public void memberOpensTheSubscribedColumnPageWithItsHeaderAndTabs() {
        JobScreens.logInWithProfile(3);
        MainActivity activity = JobScreens.launchMain();
        Fragment page = openColumn(activity, "102");
        // For member 3, column "102" opens the subscribed ColumnHomeFragment in place of the
        // unsubscribed page. The next line checks that both pages are not present together.
        assertTrue(page instanceof ColumnHomeFragment);
        assertNull(JobScreens.find(activity, UnsubscribedColumnDetailFragment.class));
        assertEquals("Mind Habits (free)", ((TextView) page.getView().findViewById(R.id.tv_column_name)).getText().toString());
        assertEquals("Zhao Min", ((TextView) page.getView().findViewById(R.id.tv_respondent_name)).getText().toString());
        // The presenter feed is looked up as a child fragment of the column page.
        assertNotNull(JobScreens.child(page, ColumnPresenterFeedFragment.class));
    }

    @Test
    public void membersCoursePageOffersTheGoalAndItsPartnersRowOpensTheAssistants() throws Exception {
        JobScreens.logInWithProfile(3);
        MainActivity activity = JobScreens.launchMain();
        Fragment page = openColumn(activity, "105");
        assertTrue(String.valueOf(page), page instanceof ColumnHomeFragment);
        // The column allows goals and the member has progress in it, so the menu offers the goal.
        JobScreens.tap(page.getView().findViewById(R.id.iv_btn_menu));
        // The menu is a PopupWindow, not a view of the page, so it is taken from Robolectric's
        // shadow of the application as the latest popup shown.
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.menu_column_goal).getVisibility());
        // The menu is closed before the test moves on to the feed under it.
        menu.dismiss();
        // The presenter leads the partners row, whose "view all" opens the assistants.
        Fragment feed = JobScreens.child(page, ColumnCommunityFeedFragment.class);
        // The partners row is matched by its full header text, which begins with the presenter's
        // name.
        View partners = JobScreens.row(JobScreens.list(feed), "Lin Wei和他的朋友们");
        JobScreens.tap(partners.findViewById(R.id.tx_to_all));
        assertNotNull(JobScreens.find(activity, ColumnAssistantListFragment.class));
    }

    @Test
    public void presenterFeedListsThePresentersArticle() {
        JobScreens.logInWithProfile(1);
        MainActivity activity = JobScreens.launchMain();
        // Column "101" opens for profile 1 with a presenter feed child, and the article row is
        // sought in that feed's shown list.
        Fragment feed = JobScreens.child(openColumn(activity, "101"), ColumnPresenterFeedFragment.class);
        JobScreens.row(shownList(feed), "Why paper comes first");
    }

    @Test
    public void communityFeedListsTheMembersPosts() throws Exception {
        JobScreens.logInWithProfile(1);
        MainActivity activity = JobScreens.launchMain();
        Fragment page = openColumn(activity, "101");
        Fragment feed = JobScreens.child(page, ColumnCommunityFeedFragment.class);
        List<String> shown = JobScreens.texts(JobScreens.list(feed));
        // Both the author's name and the post label must appear among the list's texts. They are
        // checked as separate entries, not as one joined string.
        assertTrue(shown.toString(), shown.contains("Chen Jie") && shown.contains("发布了帖子"));
    }

    @Test
    public void memberCommentsOnAnArticleAndTheBackendStoresIt() throws Exception {
        JobScreens.logInWithProfile(3);
        MainActivity activity = JobScreens.launchMain();
        Fragment creator = JobScreens.open(activity,
                ColumnArticleCommentCreatorFragment.Factory.newInstance("203", null, null, null));
        ((TextView) creator.getView().findViewById(R.id.edit_text_content)).setText("Small steps work for me.");
        JobScreens.tap(creator.getView().findViewById(R.id.text_view_commit));
        // The whole comments collection is turned to text, and the test checks that the typed
        // content appears in it.
        assertTrue(JobScreens.backend().all("comments").toString().contains("Small steps work for me."));
    }

    @Test
    public void memberOpensALessonOfTheColumn() {
        JobScreens.logInWithProfile(3);
        MainActivity activity = JobScreens.launchMain();
        Fragment lesson = JobScreens.open(activity, ColumnLessonDetailFragment.newInstance("301"));
        assertTrue(JobScreens.texts(lesson.getView()).contains("Day 1: Shapes"));
    }

    @Test
    @Config(qualifiers = "h2000dp") // a long screen, so that both lessons' rows fit under the column page's header
    public void courseFeedListsTheTextAndVoiceLessonsAndOpensEach() throws Exception {
        JobScreens.logInWithProfile(3);
        MainActivity activity = JobScreens.launchMain();
        ColumnCourseFeedFragment feed = JobScreens.child(openColumn(activity, "105"), ColumnCourseFeedFragment.class);
        JobScreens.row(shownList(feed), "Lesson 1: Holding the pencil");
        JobScreens.row(shownList(feed), "Lesson 2: Light");
        // The first lesson's row is tapped, and the page then on top must show that lesson's
        // title.
        tapRow(feed, "Lesson 1: Holding the pencil");
        assertTrue(JobScreens.texts(JobScreens.top(activity).getView()).contains("Lesson 1: Holding the pencil"));
        // Column "105" is opened again through the event to get a fresh course feed, because
        // lesson 1's page is now on top.
        feed = JobScreens.child(openColumn(activity, "105"), ColumnCourseFeedFragment.class);
        tapRow(feed, "Lesson 2: Light");
        // The second lesson must open a ColumnLessonDetailFragment, and that page must show its
        // title.
        assertTrue(JobScreens.top(activity) instanceof ColumnLessonDetailFragment);
        assertTrue(JobScreens.texts(JobScreens.top(activity).getView()).contains("Lesson 2: Light"));
    }

    @Test
    public void searchFromTheColumnPageFindsALesson() throws Exception {
        JobScreens.logInWithProfile(3);
        MainActivity activity = JobScreens.launchMain();
        Fragment page = openColumn(activity, "105");
        JobScreens.tap(page.getView().findViewById(R.id.iv_btn_search));
        Fragment search = JobScreens.top(activity);
        assertTrue(search instanceof ColumnSearchFragment);
        EditText keyword = (EditText) search.getView().findViewById(R.id.edit_text_key_word);
        keyword.setText("Light");
        // The keyboard's search action is sent through onEditorAction, and the screens are settled
        // so the results are shown before they are read.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        JobScreens.settle();
        List<String> shown = JobScreens.texts(shownList(search));
        // The results are checked as one joined string: "Light" must appear and lesson 1's
        // "Holding the pencil" must not, so the search filters rather than lists every lesson.
        assertTrue(shown.toString(), shown.toString().contains("Light"));
        assertFalse(shown.toString(), shown.toString().contains("Holding the pencil"));
    }
}
