package com.veltadex.fanta.feature.column;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.common.view.fragment.GKFragment;
import com.veltadex.fanta.feature.column.view.fragment.AllColumnListFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnExerciseDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnPostDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnQuestionDetailFragment;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.stubs.backend.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The column content jobs from the program's start: the list of all columns, a question with its
 * answers, a post and an exercise, each opened the way the program opens it and loaded from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnContentJobsTest {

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

    /** Lets the io threads answer and the main thread run what they post. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** Opens a screen the way the program does, from the main screen, and returns what it shows. */
    private static List<String> open(GKFragment screen) throws InterruptedException {
        SharedPrefs.getInstance().putInt("current_versioncode", Integer.MAX_VALUE);
        SharedPrefs.getInstance().putBoolean("need_guide", false);
        SharedPrefs.getInstance().putBoolean("is_privacy_policy_confirmed", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        screen.postEventWithoutContext();
        settle();
        Fragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == screen.getClass()) {
                shown = fragment;
            }
        }
        assertNotNull(shown);
        // The list lays out its rows in a screen-sized frame of its own: the placeholder
        // layouts around it give it no height.
        View root = shown.getView();
        View list = root.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return texts(root, new ArrayList<String>());
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void allColumnsListShowsTheColumns() throws Exception {
        List<String> shown = open(AllColumnListFragment.newInstance(null, null));
        assertTrue(shown.toString(), shown.contains("Design Thinking Weekly"));
    }

    @Test
    public void questionOpensWithItsAnswer() throws Exception {
        List<String> shown = open(ColumnQuestionDetailFragment.newInstance("401", null, null, null));
        assertTrue(shown.toString(), shown.contains("How do I start a sketchbook?"));
        assertTrue(shown.toString(), shown.contains("Ten minutes every morning, one page."));
    }

    @Test
    public void postOpensWithItsTitle() throws Exception {
        List<String> shown = open(ColumnPostDetailFragment.newInstance("701"));
        assertTrue(shown.toString(), shown.contains("Share your first sketch"));
    }

    @Test
    public void exerciseOpensWithItsTitle() throws Exception {
        List<String> shown = open(ColumnExerciseDetailFragment.newInstance("351"));
        assertTrue(shown.toString(), shown.contains("Homework 1: ten boxes"));
    }
}
