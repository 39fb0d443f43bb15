package com.veltadex.fanta.feature.smallclass;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltadex.api.model6.AccessToken;
import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassHomeFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassLessonDetailFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassQuestionHomeFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.StudyCalendarFragment;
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
 * The small class jobs from the program's start: the main screen shows a class's questions and its
 * study calendar when their fragments are shown, each loaded from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassJobsTest {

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
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    static MainActivity launchMain(int accountId) throws InterruptedException {
        SharedPrefs.getInstance().putInt("current_versioncode", Integer.MAX_VALUE);
        SharedPrefs.getInstance().putBoolean("need_guide", false);
        SharedPrefs.getInstance().putBoolean("is_privacy_policy_confirmed", true);
        if (accountId > 0) {
            Gson gson = new Gson();
            AccountManager.getInstance().saveToken(gson.fromJson("{\"access_token\":\""
                    + backend.tokenFor(accountId) + "\",\"account_id\":" + accountId + "}", AccessToken.class));
            AccountManager.getInstance().updateAccount(gson.fromJson("{\"id\":" + accountId
                    + ",\"mobile\":\"1380000000" + accountId + "\"}", Expert.class));
        }
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return main.get();
    }

    static <T extends Fragment> T find(MainActivity activity, Class<T> type) {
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
    static List<String> texts(View view) {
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
    public void questionsOfTheClassListTheClassesQuestion() throws Exception {
        MainActivity activity = launchMain(1);
        ClassQuestionHomeFragment.newInstance("104").show();
        settle();
        ClassQuestionHomeFragment page = find(activity, ClassQuestionHomeFragment.class);
        assertNotNull(page);
        List<String> shown = textsWith(page.getView(), "Pencil or pen for day 2?");
        assertTrue(shown.toString(), shown.contains("Pencil or pen for day 2?"));
    }

    @Test
    public void studyCalendarOfAMemberShowsItsClassesAndRecommendations() throws Exception {
        MainActivity activity = launchMain(3);
        StudyCalendarFragment.newInstance("104", null, null).show();
        settle();
        StudyCalendarFragment page = find(activity, StudyCalendarFragment.class);
        assertNotNull(page);
        List<String> shown = textsWith(page.getView(), "Design Thinking Weekly");
        assertTrue(shown.toString(), shown.contains("Design Thinking Weekly"));
    }

    @Test
    public void classHomeListsTheClassesLessons() throws Exception {
        MainActivity activity = launchMain(1);
        ClassHomeFragment.newInstance("104", false, null, null).show();
        settle();
        ClassHomeFragment page = find(activity, ClassHomeFragment.class);
        assertNotNull(page);
        List<String> shown = textsWith(page.getView(), "Day 1: Shapes");
        assertTrue(shown.toString(), shown.contains("Day 1: Shapes"));
    }

    @Test
    public void lessonDetailShowsTheLesson() throws Exception {
        MainActivity activity = launchMain(1);
        ClassLessonDetailFragment.newInstance("301", false, "", -1).show();
        settle();
        ClassLessonDetailFragment page = find(activity, ClassLessonDetailFragment.class);
        assertNotNull(page);
        settle();
        // The title view breaks the title to its width.
        String shown = texts(page.getView()).toString().replace("\n", "");
        assertTrue(shown, shown.contains("Day 1: Shapes"));
    }
}
