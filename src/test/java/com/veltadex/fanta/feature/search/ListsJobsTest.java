/*
 * Drives the list pages of the app under Robolectric, opening each from the running main screen or
 * from a push intent. Each test then lays the page out at a fixed screen size with shown(), so its
 * RecyclerViews bind rows whose texts can be read and tapped. The child() helper finds a pager's
 * inner page by class and, optionally, by a text it shows, laying out every candidate it checks.
 * Taps always go through settle() before the next read, and backend records are checked after the
 * tap that should change them. Two tests exercise SearchState directly, without a screen.
 */
package com.veltadex.fanta.feature.search;

import static com.veltadex.fanta.JobScreens.backend;
import static com.veltadex.fanta.JobScreens.find;
import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.logIn;
import static com.veltadex.fanta.JobScreens.open;
import static com.veltadex.fanta.JobScreens.settle;
import static com.veltadex.fanta.JobScreens.shownList;
import static com.veltadex.fanta.JobScreens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.notice.api.model.Notice;
import com.veltadex.fanta.feature.category.view.fragment.AllTagListFragment;
import com.veltadex.fanta.feature.category.view.fragment.ChildCategoryDetailListFragment;
import com.veltadex.fanta.feature.categoryhomepage.view.fragment.CategoryHomepageListFragment;
import com.veltadex.fanta.feature.goal.view.dialogfragment.AbandonGoalDialogFragment;
import com.veltadex.fanta.feature.goal.view.fragment.GoalDetailFragment;
import com.veltadex.fanta.feature.goal.view.fragment.GoalDetailPagerFragment;
import com.veltadex.fanta.feature.goal.view.fragment.GoalListFragment;
import com.veltadex.fanta.feature.goal.view.fragment.GoalListPagerFragment;
import com.veltadex.fanta.feature.main.view.fragment.MainPagerFragment;
import com.veltadex.fanta.feature.notice.dispatch.NoticeRouter;
import com.veltadex.fanta.feature.notice.view.fragment.NoticesCardFragment;
import com.veltadex.fanta.feature.notice.view.fragment.NoticesSummaryFragment;
import com.veltadex.fanta.feature.notice.view.fragment.NoticesWithAvatarFragment;
import com.veltadex.fanta.feature.recourse.view.fragment.RecourseQuestionDetailFragment;
import com.veltadex.fanta.feature.redeem.view.fragment.RedeemFragment;
import com.veltadex.fanta.feature.search.result.SearchState;
import com.veltadex.fanta.feature.search.view.fragment.AllSearchResultsFragment;
import com.veltadex.fanta.feature.search.view.fragment.SearchFragment;
import com.veltadex.fanta.feature.search.view.fragment.SearchResultsListFragment;
import com.veltadex.fanta.feature.search.view.fragment.SearchResultsPagerFragment;
import com.veltadex.fanta.feature.tag.view.fragment.CategoryListFragment;
import com.veltadex.fanta.feature.tag.view.fragment.NewAllTagListFragment;
import com.veltadex.fanta.feature.tag.view.fragment.TagSortListPagerFragment;
import com.veltadex.fanta.receiver.JPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The jobs of part "lists", each opened from the running main screen the way the program opens it,
 * against the backend stand-in: the category tab, search and its result pages, a category home page,
 * a tag page and its sorting, goals, and the notices a push opens; then the rules of the search key
 * and of the search history.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsJobsTest extends JobTest {

    /** The texts a page shows, laid out at screen size (the host gives fragments no window size). */
    private static List<String> shown(View view) {
        for (int pass = 0; pass < 2; pass++) { // the second pass lays out lists bound in the first
            // A fixed 1080 by 4000 pixel exact size means a RecyclerView binds only the rows that
            // fit in that height. Text further down is not reported.
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 4000);
            settle();
        }
        List<String> out = new ArrayList<>();
        for (String text : JobScreens.texts(view)) {
            // Empty texts are dropped, so containsAll and indexOf comparisons see only words that
            // are actually shown.
            if (!text.isEmpty()) {
                out.add(text);
            }
        }
        return out;
    }

    /** Taps the row of a list (laid out by {@link #shown}) that shows the given text. */
    private static void tapRow(RecyclerView list, String text) {
        // The row must already be bound, so the list is laid out with shown() before this is
        // called.
        JobScreens.row(list, text).performClick();
        settle();
    }

    /** Taps the text view that shows the given text. */
    private static void tapText(View root, String text) {
        // The whole tree is searched, and every matching text view is tapped, not just the first.
        // Each tap is followed by settle().
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            settle();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tapText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** The unread badge of the notice category row that shows the given title. */
    private static TextView badge(RecyclerView rows, String title) {
        return (TextView) JobScreens.row(rows, title).findViewById(R.id.notice_count);
    }

    /**
     * With showing null, the first child of the class that has a view wins. Otherwise each
     * candidate is laid out by shown() and must show the text. If none qualifies, an
     * AssertionError names the class and the text.
     */
    private static <T extends Fragment> T child(Fragment parent, Class<T> type, String showing) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null && (showing == null || shown(f.getView()).contains(showing))) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " showing " + showing);
    }

    private static SearchFragment openSearch(MainActivity activity, String defaultKeyWord) {
        // The cast fails with a ClassCastException if open() returns a page other than the search
        // page.
        return (SearchFragment) open(activity, SearchFragment.newInstance(defaultKeyWord));
    }

    /** Types into the search box and presses the keyboard's search key. */
    private static void submit(SearchFragment search, String text) {
        EditText box = (EditText) search.getView().findViewById(R.id.edit_text_key_word);
        box.setText(text);
        // Calling onEditorAction with IME_ACTION_SEARCH stands in for pressing the keyboard's
        // search key, so the box's editor listener decides what happens.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** A push notification opened: JPush's receiver starts the main screen with the push's payload. */
    private static MainActivity openPush(String extra) {
        Application app = RuntimeEnvironment.getApplication();
        // The guide and the permissions are settled before the receiver runs, so the started main
        // screen goes straight to its content.
        JobScreens.guideSeen();
        JobScreens.grantPermissions();
        new JPushReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", extra));
        // The receiver only starts an activity. The intent it started is taken from the shadow
        // application and used to build and set up MainActivity, so that intent must exist before
        // this line.
        MainActivity activity = JobScreens.launched(Robolectric.buildActivity(MainActivity.class,
                shadowOf(app).getNextStartedActivity())).setup().get();
        settle();
        return activity;
    }

    @Test
    public void categoryTabOfTheMainScreenListsTheTagsThatHaveChildren() {
        MainActivity activity = launchMain();
        // The category tab is a child page of the main pager. With showing null, the first such
        // child with a view is taken.
        Fragment categoryTab = child(find(activity, MainPagerFragment.class), NewAllTagListFragment.class, null);
        List<String> shown = shown(categoryTab.getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Career", "Interviews", "Psychology", "Counselling")));
        // Technology is missing from this tab, although the all-categories page lists it.
        assertFalse(shown.contains("Technology"));
    }

    @Test
    public void categoryTabRefreshedKeepsOneDividerInEachChildTagList() {
        MainActivity activity = launchMain();
        NewAllTagListFragment categoryTab = child(find(activity, MainPagerFragment.class), NewAllTagListFragment.class, null);
        shown(categoryTab.getView());
        // A refresh binds the rows a second time. The divider count must stay 1, so a rebind must
        // not add another decoration to a child list.
        categoryTab.refresh(); // a pull to refresh binds the rows again
        shown(categoryTab.getView());
        RecyclerView children = (RecyclerView) JobScreens.row(shownList(categoryTab), "Career")
                .findViewById(R.id.recycler_view_tag_children);
        assertEquals(1, children.getItemDecorationCount());
    }

    @Test
    public void searchShowsHotWordsAndItsKeyOpensTheResultsOfTheTypedKeyword() {
        MainActivity activity = launchMain();
        // The default keyword given here is never submitted in this test. Only typed keywords are.
        SearchFragment search = openSearch(activity, "首页");
        assertTrue(shown(search.getView()).containsAll(Arrays.asList("Design", "Habits")));

        // The surrounding spaces are trimmed, so the results page's keyword view shows "Weekly".
        submit(search, " Weekly ");
        Fragment results = top(activity);
        assertTrue(results instanceof SearchResultsPagerFragment);
        assertEquals("Weekly", ((TextView) results.getView().findViewById(R.id.text_view_key_word)).getText().toString());
        TabLayout tabs = (TabLayout) results.getView().findViewById(R.id.tab_layout);
        assertEquals("班", tabs.getTabAt(1).getText().toString());
        SearchResultsListFragment columns = null;
        for (Fragment page : results.getChildFragmentManager().getFragments()) {
            // The columns page is told apart from the other result pages by its "search-type"
            // argument being "sub".
            if (page instanceof SearchResultsListFragment && "sub".equals(page.getArguments().getString("search-type"))) {
                columns = (SearchResultsListFragment) page;
            }
        }
        List<String> shown = shown(columns.getView());
        assertTrue(shown.toString(), shown.contains("Design Thinking Weekly"));
        assertFalse(shown.contains("Mind Habits (free)"));
    }

    @Test
    public void searchSuggestsForTheTextTypedOnWhileTheEarlierSuggestionsWereLoading() {
        MainActivity activity = launchMain();
        SearchFragment search = openSearch(activity, "首页");
        EditText box = (EditText) search.getView().findViewById(R.id.edit_text_key_word);
        // Both setText calls happen before settle(). The suggestions that finally show must be
        // those for the later text, "Lin W".
        box.setText("Lin");   // asks for suggestions
        box.setText("Lin W"); // typed on before they came
        settle();
        List<String> shown = shown(search.getView());
        assertTrue(shown.toString(), shown.contains("Lin Wei"));
        submit(search, "Lin W");
        assertTrue(top(activity) instanceof SearchResultsPagerFragment);
    }

    @Test
    public void searchKeyFallsBackToTheDefaultKeywordAndIgnoresBlanks() {
        MainActivity activity = launchMain();
        SearchFragment search = openSearch(activity, " Habits ");
        // Input made only of spaces is refused, and the search page stays on top.
        submit(search, "   ");
        assertTrue(top(activity) instanceof SearchFragment);

        // An empty box falls back to the default keyword, which is trimmed from " Habits " to
        // "Habits".
        submit(search, "");
        Fragment results = top(activity);
        assertTrue(results instanceof SearchResultsPagerFragment);
        assertEquals("Habits", ((TextView) results.getView().findViewById(R.id.text_view_key_word)).getText().toString());
    }

    @Test
    public void searchHistoryKeepsTheTenLatestKeywordsWithARepeatMovedToTheFront() {
        SearchState state = new SearchState();
        // Each of k1 to k11 is accepted. The list keeps only 10, newest first, so it ends as k11
        // down to k2 and k1 is dropped.
        for (int i = 1; i <= 11; i++) {
            assertTrue(state.addHistoryKeyword("k" + i));
        }
        // A blank keyword is refused and does not change the list.
        assertFalse(state.addHistoryKeyword("  "));
        assertEquals(10, state.getHistoryKeywords().size());
        assertEquals("k11", state.getHistoryKeywords().get(0));
        assertFalse(state.getHistoryKeywords().contains("k1"));

        // Re-adding k5 moves it to the front, giving k5, k11, k10 through k6, then k4, k3, k2. The
        // size stays 10 because the old k5 entry is removed rather than duplicated.
        assertTrue(state.addHistoryKeyword("k5"));
        assertEquals(Arrays.asList("k5", "k11", "k10"), state.getHistoryKeywords().subList(0, 3));
        assertEquals(10, state.getHistoryKeywords().size());
        // Removal reports whether the keyword was present, so a second removal returns false.
        assertTrue(state.removeHistoryKeyword("k5"));
        assertFalse(state.removeHistoryKeyword("k5"));
    }

    @Test
    public void categoryHomePageListsItsMentorsAndOpensItsChildCategoryAndAllCategories() {
        MainActivity activity = launchMain();
        Fragment home = open(activity, CategoryHomepageListFragment.newInstance(11, "Career", true, "home", null));
        List<String> shown = shown(home.getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Lin Wei", "Product designer, 10 years", "Interviews")));

        // The child category text is tapped inside the home page's view. The opened page is then
        // found on the activity.
        tapText(home.getView(), "Interviews");
        shown = shown(find(activity, ChildCategoryDetailListFragment.class).getView());
        assertTrue(shown.toString(), shown.contains("Sun Hao"));

        // The all-categories page lists Technology, unlike the category tab.
        tapText(home.getView(), "全部分类");
        shown = shown(find(activity, AllTagListFragment.class).getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Career", "Psychology", "Technology")));
    }

    @Test
    public void categoryHomePageShowsItsQuickAskEntranceAndPagerWhoseQuickAskOpensItsDetail() {
        MainActivity activity = launchMain();
        Fragment home = open(activity, CategoryHomepageListFragment.newInstance(12, "Psychology", true, "home", null));
        String quickAsk = "How do I stop putting things off?";
        List<String> shown = shown(home.getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Certified psychologists", "Listen to every answer",
                quickAsk, "Why am I tired after every workday?")));

        // The quick-ask pager sits inside the list row that shows the question. Its first page
        // whose texts contain the question is tapped once, and the loop breaks so no second tap
        // follows.
        ViewPager pager = (ViewPager) JobScreens.row(shownList(home), quickAsk).findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (JobScreens.texts(pager.getChildAt(i)).contains(quickAsk)) {
                JobScreens.tap(pager.getChildAt(i));
                break;
            }
        }
        Fragment detail = top(activity);
        assertTrue(String.valueOf(detail), detail instanceof RecourseQuestionDetailFragment);
        JobScreens.shownRow(detail, quickAsk);
    }

    @Test
    public void aPushOpensTheNoticesWhoseCategoriesListTheirNoticesAndMarkThemRead() {
        logIn(3);
        // logIn(3) comes before the push, so the notices page opens for a signed-in account.
        MainActivity activity = openPush("{\"message_type\":\"notice_receive_ticket\"}");
        Fragment summary = find(activity, NoticesSummaryFragment.class);
        List<String> shown = shown(summary.getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("消息中心", "Likes", "Comments", "System",
                "Glad it helped!", "Welcome aboard.")));
        RecyclerView rows = JobScreens.list(summary);
        // The Comments badge shows a count of 1. The System badge is visible before that category
        // is opened.
        assertEquals("1", badge(rows, "Comments").getText().toString());
        assertEquals(View.VISIBLE, badge(rows, "System").getVisibility());

        // Opening Comments marks only its own notice read: 1801 becomes read while 1802 stays
        // unread.
        tapRow(JobScreens.list(summary), "Comments");
        Fragment comments = find(activity, NoticesWithAvatarFragment.class);
        assertTrue(shown(comments.getView()).containsAll(Arrays.asList("Lin Wei replied", "Glad it helped!")));
        assertTrue(JobScreens.stored("notices", "id", "1801").get("is_read").getAsBoolean());
        assertFalse(JobScreens.stored("notices", "id", "1802").get("is_read").getAsBoolean());

        tapRow(JobScreens.list(summary), "System");
        Fragment system = find(activity, NoticesCardFragment.class);
        assertTrue(shown(system.getView()).contains("Welcome"));
        // After System is opened, the summary's adapter is notified and its list fetched again.
        // The rows rebind and the System badge becomes gone.
        rows.getAdapter().notifyDataSetChanged();
        rows = JobScreens.list(summary);
        assertEquals(View.GONE, badge(rows, "System").getVisibility());
    }

    @Test
    public void aNoticePushOpensNoNoticesWithoutSignIn() {
        // Signed out, the same kind of push still launches the main screen, but find returns null
        // for the notices summary.
        JobScreens.logOut();
        MainActivity activity = openPush("{\"message_type\":\"notice_receive_redeem\"}");
        assertEquals(null, find(activity, NoticesSummaryFragment.class));
    }

    @Test
    public void aGoalOpenedFromTheListIsJoinedAndThenGivenUp() {
        logIn(3);
        MainActivity activity = launchMain();
        Fragment goals = open(activity, GoalListPagerFragment.newInstance("home_goal", null));
        List<String> shown = shown(goals.getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Learning", "Health",
                "Read 12 design articles", "Sleep by eleven for a month")));
        // Fragment.class matches any child page, so the one picked is the first whose layout shows
        // the goal.
        Fragment all = child(goals, Fragment.class, "Read 12 design articles");
        tapRow(JobScreens.list(all), "Read 12 design articles");
        Fragment detailPager = top(activity);
        assertTrue(String.valueOf(detailPager), detailPager instanceof GoalDetailPagerFragment);
        assertTrue(shown(detailPager.getView()).contains("Read 12 design articles"));
        GoalDetailFragment detail = child(detailPager, GoalDetailFragment.class, null);
        // The goal's contents are laid out on the screen itself (the name strip leaves the detail pager room).
        JobScreens.row(shownList(detail), "Intro to UX Research");

        // Joining writes participant relation 3 to 1601 and reveals the give-up control.
        detail.getView().findViewById(R.id.image_Button_goal_set).performClick();
        settle();
        assertTrue(JobScreens.hasRelation("participant", 3, "1601"));
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.text_view_give_up).getVisibility());

        detail.getView().findViewById(R.id.text_view_give_up).performClick();
        settle();
        AbandonGoalDialogFragment abandon = find(activity, AbandonGoalDialogFragment.class);
        assertNotNull(abandon);
        // The give-up only takes effect on the dialog's confirm. Afterwards the relation is gone
        // and the join button shows again.
        abandon.getDialog().findViewById(R.id.text_view_give_up).performClick();
        settle();
        assertFalse(JobScreens.hasRelation("participant", 3, "1601"));
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.image_Button_goal_set).getVisibility());
    }

    @Test
    public void tagPageSortsItsContentByNewestWhenThatTabIsTapped() {
        MainActivity activity = launchMain();
        Fragment tagPage = open(activity, TagSortListPagerFragment.newInstance(11, "Career", "home"));
        List<String> shown = shown(tagPage.getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("全部分类", "全部", "Interviews", "Small Class: Sketching in 7 Days")));
        CategoryListFragment list = child(tagPage, CategoryListFragment.class, "Design Thinking Weekly");
        List<String> before = shown(list.getView());
        // Before the tap, the column is listed above the speech. After tapping the "lately" tab
        // the order must reverse.
        assertTrue(before.toString(), before.indexOf("Design Thinking Weekly") < before.indexOf("From graphic to product design"));

        list.getView().findViewById(R.id.text_view_lately).performClick();
        settle();
        List<String> after = shown(list.getView());
        assertTrue(after.toString(), after.indexOf("From graphic to product design") < after.indexOf("Design Thinking Weekly"));
    }

    @Test
    public void allResultsShowTheSpeechesFoundAndTheirMoreRowOpensTheSpeechResultsPage() {
        MainActivity activity = launchMain();
        // Only the typed keyword "talk" is searched here. The all-results page must list the three
        // speeches but not the column.
        submit(openSearch(activity, "首页"), "talk");
        Fragment results = top(activity);
        AllSearchResultsFragment all = child(results, AllSearchResultsFragment.class, null);
        List<String> speeches = Arrays.asList("From graphic to product design", "Habits that stick", "Tech week live");
        List<String> shown = shown(all.getView());
        assertTrue(shown.toString(), shown.containsAll(speeches));
        assertFalse(shown.contains("Design Thinking Weekly"));

        // The more row switches the results pager to the speech tab. That tab's list must show the
        // same three speeches.
        tapRow(JobScreens.list(all), "查看更多讲");
        TabLayout tabs = (TabLayout) results.getView().findViewById(R.id.tab_layout);
        assertEquals("讲", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        assertTrue(shown(child(results, SearchResultsListFragment.class, "Tech week live").getView()).containsAll(speeches));
    }

    @Test
    public void aGoalJoinedFromTheListRowBecomesMineAndIsGivenUpFromItsCard() {
        logIn(3);
        MainActivity activity = launchMain();
        Fragment goals = open(activity, GoalListPagerFragment.newInstance("home_goal", null));
        shown(goals.getView());
        GoalListFragment all = null; // the "都要" page: the one list without a tab id
        for (Fragment f : goals.getChildFragmentManager().getFragments()) {
            // The loop does not break, so if several lists lack a tab id, the last one wins.
            if (f instanceof GoalListFragment && !f.getArguments().containsKey("tab_id")) {
                all = (GoalListFragment) f;
            }
        }
        assertNotNull(all);
        // The list page is laid out on its own so its rows are bound before a row is looked up.
        shown(all.getView());
        JobScreens.tap(JobScreens.row(JobScreens.list(all), "Read 12 design articles").findViewById(R.id.image_view_become_mine));
        assertTrue(JobScreens.hasRelation("participant", 3, "1601"));

        // The page is laid out again after the join, so the row rebinds and shows its give-up
        // control.
        shown(all.getView());
        JobScreens.tap(JobScreens.row(JobScreens.list(all), "Read 12 design articles").findViewById(R.id.image_view_give_up));
        AbandonGoalDialogFragment abandon = find(activity, AbandonGoalDialogFragment.class);
        assertNotNull(abandon);
        JobScreens.tap(abandon.getDialog().findViewById(R.id.text_view_give_up));
        assertFalse(JobScreens.hasRelation("participant", 3, "1601"));
    }

    @Test
    public void aRedeemNoticeWithoutTargetInfoStillOpensTheRedeemPage() {
        logIn(3);
        MainActivity activity = launchMain();
        // The notice carries only an action and a title, with no target fields. Routing must still
        // open the redeem page.
        Notice notice = new Gson().fromJson("{\"action\":\"notice_receive_redeem\",\"title\":\"Your code\"}", Notice.class);
        NoticeRouter.route(notice); // what a tap on the notice's row does
        settle();
        assertTrue(String.valueOf(top(activity)), top(activity) instanceof RedeemFragment);
    }
}
