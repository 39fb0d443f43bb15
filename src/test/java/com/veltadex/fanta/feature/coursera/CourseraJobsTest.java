package com.veltadex.fanta.feature.coursera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.coursera.view.fragment.AllCourseraListFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraDetailFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraIntroduceFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraPostListFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraOutlineFragment;
import com.veltadex.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The course jobs from the program's start: the main screen shows the course list, a course's
 * introduction, outline and posts when their fragments are shown, each loaded from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseraJobsTest {

    private static BackendServer backend;

    private static ActivityController<MainActivity> main;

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

    /** The bus outlives a test: the screen it opened must stop listening before the next one. */
    @After
    public void closeMain() {
        if (main != null) {
            main.pause().stop().destroy();
            main = null;
        }
    }

    /** Lets the io threads answer and the main thread run what they post. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private static MainActivity launchMain() throws InterruptedException {
        SharedPrefs.getInstance().putInt("current_versioncode", Integer.MAX_VALUE);
        SharedPrefs.getInstance().putBoolean("need_guide", false);
        SharedPrefs.getInstance().putBoolean("is_privacy_policy_confirmed", true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return main.get();
    }

    private static <T extends Fragment> T find(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The texts the view shows once the expected one is among them, or after about 5 s. */
    private static List<String> textsWith(View view, String expected) throws InterruptedException {
        List<String> shown = texts(view);
        for (int i = 0; i < 50 && !shown.contains(expected); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            shown = texts(view);
        }
        return shown;
    }

    /** Every text the view shows, the rows of its lists included. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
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

    @Test
    public void outlineShowsTheCoursesTitle() throws Exception {
        MainActivity activity = launchMain();
        CourseraOutlineFragment.newInstance("1101").show();
        settle();
        CourseraOutlineFragment page = find(activity, CourseraOutlineFragment.class);
        assertNotNull(page);
        List<String> shown = textsWith(page.getView(), "Intro to UX Research");
        assertTrue(shown.toString(), shown.contains("Intro to UX Research"));
    }

    @Test
    public void allCoursesListHoldsEveryCourse() throws Exception {
        MainActivity activity = launchMain();
        AllCourseraListFragment.newInstance(null, null).show();
        settle();
        AllCourseraListFragment page = find(activity, AllCourseraListFragment.class);
        assertNotNull(page);
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void introductionShowsTheCourseAndItsPriceOnTheSubscribeBar() throws Exception {
        MainActivity activity = launchMain();
        CourseraIntroduceFragment.newInstance("1101", true, null, null).show();
        settle();
        CourseraIntroduceFragment page = find(activity, CourseraIntroduceFragment.class);
        assertNotNull(page);
        List<String> shown = textsWith(page.getView(), "Intro to UX Research");
        assertTrue(shown.toString(), shown.contains("Intro to UX Research"));
        assertTrue(shown.toString(), shown.contains("订阅： ¥299"));
    }

    @Test
    public void postsOfTheCourseListTheStickyPost() throws Exception {
        MainActivity activity = launchMain();
        CourseraPostListFragment.newInstance("1101").show();
        settle();
        CourseraPostListFragment page = find(activity, CourseraPostListFragment.class);
        assertNotNull(page);
        List<String> shown = textsWith(page.getView(), "Week 1 notes");
        assertTrue(shown.toString(), shown.contains("Week 1 notes"));
    }

    @Test
    public void detailShowsTheCourse() throws Exception {
        MainActivity activity = launchMain();
        CourseraDetailFragment.newInstance("1101").show();
        settle();
        CourseraDetailFragment page = find(activity, CourseraDetailFragment.class);
        assertNotNull(page);
        List<String> shown = textsWith(page.getView(), "Intro to UX Research");
        assertTrue(shown.toString(), shown.contains("Intro to UX Research"));
    }
}
