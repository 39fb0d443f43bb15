package com.veltadex.fanta.feature.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltadex.api.model6.AccessToken;
import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.categoryhomepage.view.fragment.CategoryHomepageListFragment;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.goal.view.fragment.GoalListPagerFragment;
import com.veltadex.fanta.feature.main.view.fragment.MainPagerFragment;
import com.veltadex.fanta.feature.search.result.SearchState;
import com.veltadex.fanta.feature.search.view.fragment.SearchFragment;
import com.veltadex.fanta.feature.search.view.fragment.SearchResultsListFragment;
import com.veltadex.fanta.feature.search.view.fragment.SearchResultsPagerFragment;
import com.veltadex.fanta.feature.tag.view.fragment.NewAllTagListFragment;
import com.veltadex.fanta.feature.tag.view.fragment.TagSortListPagerFragment;
import com.veltadex.stubs.backend.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The jobs of part "lists", each opened from the running main screen the way the program opens it,
 * against the backend stand-in: the category tab, search and its results, a category home page, a
 * tag page and the goal list; then the rules of the search key and of the search history.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsJobsTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        if (System.getProperty("fanta.backend") == null) {
            backend = new BackendServer().start(0);
            System.setProperty("fanta.backend", backend.url());
        }
    }

    @AfterClass
    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
            System.clearProperty("fanta.backend");
        }
    }

    private static void settle() {
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }

    private static MainActivity launchMain() {
        SharedPrefs.getInstance().putInt("current_versioncode", Integer.MAX_VALUE);
        SharedPrefs.getInstance().putBoolean("need_guide", false);
        SharedPrefs.getInstance().putBoolean("is_privacy_policy_confirmed", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    private static Fragment top(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_fragment);
    }

    /** Opens a page as the program does (show() from the running main screen) and lets it load. */
    private static Fragment open(MainActivity activity, Runnable show) {
        show.run();
        settle();
        return top(activity);
    }

    /** The texts a page shows, laid out at screen size (the host gives fragments no window size). */
    private static List<String> texts(View view) {
        if (view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
            settle();
        }
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView && view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 4000);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static SearchFragment openSearch(MainActivity activity, final String defaultKeyWord) {
        return (SearchFragment) open(activity, new Runnable() {
            @Override
            public void run() {
                SearchFragment.newInstance(defaultKeyWord).show();
            }
        });
    }

    /** Types into the search box and presses the keyboard's search key. */
    private static void submit(SearchFragment search, String text) {
        EditText box = (EditText) search.getView().findViewById(R.id.edit_text_key_word);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    @Test
    public void categoryTabOfTheMainScreenListsTheTagsThatHaveChildren() {
        MainActivity activity = launchMain();
        Fragment categoryTab = null;
        for (Fragment main : activity.getSupportFragmentManager().getFragments()) {
            if (main instanceof MainPagerFragment) {
                for (Fragment f : main.getChildFragmentManager().getFragments()) {
                    if (f instanceof NewAllTagListFragment) {
                        categoryTab = f;
                    }
                }
            }
        }
        List<String> shown = texts(categoryTab.getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Career", "Interviews")));
        assertFalse(shown.contains("Psychology"));
        assertFalse(shown.contains("Technology"));
    }

    @Test
    public void searchShowsHotWordsAndItsKeyOpensTheResultsOfTheTypedKeyword() {
        MainActivity activity = launchMain();
        SearchFragment search = openSearch(activity, "首页");
        assertTrue(texts(search.getView()).containsAll(Arrays.asList("Design", "Habits")));

        submit(search, " Weekly ");
        Fragment results = top(activity);
        assertTrue(results instanceof SearchResultsPagerFragment);
        List<String> shown = texts(results.getView());
        assertEquals("Weekly", ((TextView) results.getView().findViewById(R.id.text_view_key_word)).getText().toString());
        TabLayout tabs = (TabLayout) results.getView().findViewById(R.id.tab_layout);
        assertEquals("班", tabs.getTabAt(1).getText().toString());
        List<String> columns = null;
        for (Fragment page : results.getChildFragmentManager().getFragments()) {
            if (page instanceof SearchResultsListFragment && "sub".equals(page.getArguments().getString("search-type"))) {
                columns = texts(page.getView());
            }
        }
        assertTrue(shown.toString(), columns.contains("Design Thinking Weekly"));
        assertFalse(columns.contains("Mind Habits (free)"));
    }

    @Test
    public void searchKeyFallsBackToTheDefaultKeywordAndIgnoresBlanks() {
        MainActivity activity = launchMain();
        SearchFragment search = openSearch(activity, " Habits ");
        submit(search, "   ");
        assertTrue(top(activity) instanceof SearchFragment);

        submit(search, "");
        Fragment results = top(activity);
        assertTrue(results instanceof SearchResultsPagerFragment);
        assertEquals("Habits", ((TextView) results.getView().findViewById(R.id.text_view_key_word)).getText().toString());
    }

    @Test
    public void searchHistoryKeepsTheTenLatestKeywordsWithARepeatMovedToTheFront() {
        SearchState state = new SearchState();
        for (int i = 1; i <= 11; i++) {
            assertTrue(state.addHistoryKeyword("k" + i));
        }
        assertFalse(state.addHistoryKeyword("  "));
        assertEquals(10, state.getHistoryKeywords().size());
        assertEquals("k11", state.getHistoryKeywords().get(0));
        assertFalse(state.getHistoryKeywords().contains("k1"));

        assertTrue(state.addHistoryKeyword("k5"));
        assertEquals(Arrays.asList("k5", "k11", "k10"), state.getHistoryKeywords().subList(0, 3));
        assertEquals(10, state.getHistoryKeywords().size());
        assertTrue(state.removeHistoryKeyword("k5"));
        assertFalse(state.removeHistoryKeyword("k5"));
    }

    @Test
    public void categoryHomePageShowsTheMentorsOfItsCategory() {
        MainActivity activity = launchMain();
        Fragment home = open(activity, new Runnable() {
            @Override
            public void run() {
                CategoryHomepageListFragment.newInstance(11, "Career", true, null, null).show();
            }
        });
        List<String> shown = texts(home.getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Lin Wei", "Product designer, 10 years")));
    }

    @Test
    public void tagPageListsTheContentOfItsTagUnderTabsOfItsChildren() {
        MainActivity activity = launchMain();
        Fragment tagPage = open(activity, new Runnable() {
            @Override
            public void run() {
                TagSortListPagerFragment.newInstance(11, "Career", "home").show();
            }
        });
        List<String> shown = texts(tagPage.getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Career", "Interviews",
                "Design Thinking Weekly", "Small Class: Sketching in 7 Days")));
    }

    @Test
    public void goalListShowsItsCategoriesAsTabsAndTheirGoals() {
        Gson gson = new Gson();
        AccountManager.getInstance().saveToken(gson.fromJson(
                "{\"access_token\":\"" + backend.tokenFor(3) + "\",\"account_id\":3}", AccessToken.class));
        AccountManager.getInstance().updateAccount(gson.fromJson("{\"id\":3}", Expert.class));
        MainActivity activity = launchMain();
        Fragment goals = open(activity, new Runnable() {
            @Override
            public void run() {
                GoalListPagerFragment.newInstance("home_goal", null).show();
            }
        });
        List<String> shown = texts(goals.getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Learning", "Health",
                "Read 12 design articles", "Sleep by eleven for a month")));
    }
}
