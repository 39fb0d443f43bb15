/*
 * Drives the purchased tab of MainActivity. openPurchasedTab launches the activity, backs out of
 * the novice welfare page if it is on top, and selects the tab strip's third tab. page and tabs
 * then search the nested fragment managers for the shown page of a given type and that page's
 * TabLayout. Tests pick the account with logIn before opening, read row texts from the shown
 * RecyclerView, and one test redeems a code on RedeemFragment and reopens the tab to see the
 * change. settle() follows each click and tab selection so transactions and loads finish before
 * anything is read.
 */
package com.veltadex.fanta.feature.ordered;

import static com.veltadex.fanta.JobScreens.closeScreens;
import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.logIn;
import static com.veltadex.fanta.JobScreens.open;
import static com.veltadex.fanta.JobScreens.row;
import static com.veltadex.fanta.JobScreens.settle;
import static com.veltadex.fanta.JobScreens.shownList;
import static com.veltadex.fanta.JobScreens.texts;
import static com.veltadex.fanta.JobScreens.top;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.novicewelfare.view.fragment.NoviceWelfareFragment;
import com.veltadex.fanta.feature.ordered.view.fragment.PurchasedLessonFragment;
import com.veltadex.fanta.feature.ordered.view.fragment.PurchasedListenedListFragment;
import com.veltadex.fanta.feature.ordered.view.fragment.PurchasedPagerFragment;
import com.veltadex.fanta.feature.ordered.view.fragment.PurchasedQuestionListFragment;
import com.veltadex.fanta.feature.ordered.view.fragment.PurchasedQuestionRecoursePagerFragment;
import com.veltadex.fanta.feature.ordered.view.fragment.PurchasedQuickAskListFragment;
import com.veltadex.fanta.feature.redeem.view.fragment.RedeemFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The purchased tab of the main pager: a logged-out user gets the login prompt; a signed-in user
 * sees what the backend says they hold.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchasedJobsTest extends JobTest {

    @Test
    public void purchasedTabAsksALoggedOutUserToLogIn() {
        // No logIn has run, so the user is logged out and the tab must show the login view, not
        // merely contain it.
        MainActivity activity = openPurchasedTab();
        View login = activity.findViewById(R.id.login);
        assertNotNull(login);
        assertTrue(login.isShown());
    }

    @Test
    public void aSignedInUsersPurchasedListShowsWhatTheyHold() {
        logIn(3);
        MainActivity activity = openPurchasedTab();
        // page keeps only the lesson page whose user-visible hint is set, so this is the list the
        // tab currently shows for account 3.
        RecyclerView list = shownList(page(activity, PurchasedLessonFragment.class));
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("Small Class: Sketching in 7 Days"));
        assertTrue(shown.toString(), shown.contains("Mind Habits (free)"));
        // A column row tells when the column was last updated, and with what.
        List<String> column = texts(row(list, "Mind Habits (free)"));
        // One row text holds both the update time with 更新 and the update's title, joined by a
        // newline; List.contains needs that whole string to match a single entry.
        assertTrue(column.toString(), column.contains("2026-12-12 10:00 更新\nSmall steps"));
        // The speech is below the first screenful: the user scrolls down to it.
        list.scrollBy(0, list.getHeight());
        settle();
        assertNotNull(row(list, "Habits that stick"));

        // A course the user redeems (on the redeem page) heads the list, and its row tells the same
        // by the lecture its title names.
        closeScreens();
        // The redeem page is opened on a fresh launchMain; the code is typed into its edit field
        // and the redeem button clicked.
        Fragment redeem = open(launchMain(), RedeemFragment.newInstance());
        ((EditText) redeem.getView().findViewById(R.id.edit)).setText("JP2345678923");
        redeem.getView().findViewById(R.id.redeem).performClick();
        settle();
        // Closing screens again makes the next openPurchasedTab start a new activity, so the
        // lesson list is loaded afresh with the redeemed course.
        closeScreens();
        list = shownList(page(openPurchasedTab(), PurchasedLessonFragment.class));
        List<String> course = texts(row(list, "Intro to UX Research"));
        // The redeemed course's row must show its latest lecture's update time and title, the same
        // form the column row used.
        assertTrue(course.toString(), course.contains("2026-12-08 10:00 更新\nSurveys that work"));
    }

    @Test
    public void theQuestionQuickAskAndListenedTabsListASignedInUsersOwn() {
        logIn(3);
        MainActivity activity = openPurchasedTab();
        // Outer tab 1 holds the question and recourse pager, whose first inner page is the
        // question list read right after.
        tabs(page(activity, PurchasedPagerFragment.class)).getTabAt(1).select();
        settle();
        Fragment pager = page(activity, PurchasedQuestionRecoursePagerFragment.class);
        List<String> questions = texts(shownList(page(activity, PurchasedQuestionListFragment.class)));
        assertTrue(questions.toString(), questions.contains("How do I move from graphic design to product design?"));

        tabs(pager).getTabAt(1).select();
        settle();
        List<String> quickAsks = texts(shownList(page(activity, PurchasedQuickAskListFragment.class)));
        assertTrue(quickAsks.toString(), quickAsks.contains("How do I keep a journal every day?"));

        tabs(pager).getTabAt(2).select();
        settle();
        List<String> listened = texts(shownList(page(activity, PurchasedListenedListFragment.class)));
        // For account 3 the listened page is expected to be empty; the next test checks it with
        // account 1, which has a received question.
        assertTrue(listened.toString(), listened.isEmpty());
    }

    @Test
    public void theListenedTabListsTheQuestionsTheAccountReceived() {
        logIn(1);
        MainActivity activity = openPurchasedTab();
        tabs(page(activity, PurchasedPagerFragment.class)).getTabAt(1).select();
        settle();
        tabs(page(activity, PurchasedQuestionRecoursePagerFragment.class)).getTabAt(2).select();
        settle();
        List<String> listened = texts(shownList(page(activity, PurchasedListenedListFragment.class)));
        assertTrue(listened.toString(), listened.contains("How do I move from graphic design to product design?"));
    }

    /** The shown page of that type among the main screen's nested pages. */
    private static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        T found = null;
        // Walks every fragment, children of added fragments included, and keeps the last visible
        // match in walk order, so the deepest match wins when several qualify; pages whose
        // user-visible hint is false are skipped, and the result is null when none qualifies.
        for (Fragment page : nested(activity.getSupportFragmentManager().getFragments())) {
            if (type.isInstance(page) && page.getUserVisibleHint()) {
                found = type.cast(page);
            }
        }
        return found;
    }

    /** The pager's own tab strip, a direct child of its page. */
    private static TabLayout tabs(Fragment pager) {
        // Only the root's direct children are checked, so a TabLayout nested deeper is not found
        // and null is returned; the cast assumes the pager's root view is a ViewGroup.
        ViewGroup root = (ViewGroup) pager.getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof TabLayout) {
                return (TabLayout) root.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first, each parent before its own children; only fragments that are added are
     * descended into, while the rest are still listed.
     */
    private static List<Fragment> nested(List<Fragment> fragments) {
        List<Fragment> out = new java.util.ArrayList<>();
        for (Fragment f : fragments) {
            out.add(f);
            if (f.isAdded()) {
                out.addAll(nested(f.getChildFragmentManager().getFragments()));
            }
        }
        return out;
    }

    private static MainActivity openPurchasedTab() {
        MainActivity activity = launchMain();
        // A logged-out start opens the novice welfare page over the tabs: leave it as the user would.
        if (top(activity) instanceof NoviceWelfareFragment) {
            // Back pops the welfare page; settle() lets that finish before top is read again
            // below.
            activity.onBackPressed();
            settle();
        }
        ViewGroup pager = (ViewGroup) top(activity).getView();
        // The main tab strip is taken as the last child of the top page's root view, so that
        // layout order is a precondition of the cast; tab index 2 is the purchased tab.
        TabLayout tabs = (TabLayout) pager.getChildAt(pager.getChildCount() - 1);
        tabs.getTabAt(2).select();
        settle();
        return activity;
    }
}
