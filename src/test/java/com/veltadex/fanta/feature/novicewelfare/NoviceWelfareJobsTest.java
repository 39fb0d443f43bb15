package com.veltadex.fanta.feature.novicewelfare;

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
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.novicewelfare.view.dialogfragment.NoviceWelfareUseRuleDialogFragment;
import com.veltadex.fanta.feature.novicewelfare.view.fragment.NoviceWelfareFragment;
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
 * The novice welfare job from the program's start: the page the home screen opens, loaded from the
 * backend stand-in, and its rules dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class NoviceWelfareJobsTest {

    private static BackendServer backend;

    /** The screen of the running test; destroyed after it, so that no old one takes the next test's events. */
    private static ActivityController<MainActivity> main;

    @BeforeClass
    public static void startBackend() {
        if (System.getProperty("fanta.backend") == null) {
            backend = new BackendServer().start(0);
            System.setProperty("fanta.backend", backend.url());
        }
    }

    @After
    public void closeMain() {
        if (main != null) {
            main.pause().stop().destroy();
            main = null;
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

    private static MainActivity launchMain() {
        SharedPrefs.getInstance().putInt("current_versioncode", Integer.MAX_VALUE);
        SharedPrefs.getInstance().putBoolean("need_guide", false);
        SharedPrefs.getInstance().putBoolean("is_privacy_policy_confirmed", true);
        MainActivity activity = (main = Robolectric.buildActivity(MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return activity;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Lets the io threads answer and the main thread draw, until the page shows {@code text}. */
    private static List<String> waitForText(Fragment fragment, String text) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 150 && !shown.contains(text); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            shown.clear();
            if (fragment.getView() != null) {
                texts(fragment.getView(), shown);
            }
        }
        return shown;
    }

    @Test
    public void welfarePageShowsTheNoviceBannersAndRecommendedSpeechesAndItsRules() throws Exception {
        MainActivity activity = launchMain();
        NoviceWelfareFragment.newInstance("home_new_user").postEventWithoutContext();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_fragment);
        assertTrue(String.valueOf(page), page instanceof NoviceWelfareFragment);

        List<String> shown = waitForText(page, "From graphic to product design");
        assertTrue(shown.toString(), shown.contains("精华内容随时看"));
        assertTrue(shown.toString(), shown.contains("Three picks at a newcomer price"));
        assertTrue(shown.toString(), shown.contains("猜你喜欢"));
        assertTrue(shown.toString(), shown.contains("From graphic to product design"));

        TextView rules = null;
        List<View> found = new ArrayList<>();
        page.getView().findViewsWithText((ArrayList<View>) (List<?>) found, "规则", View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                rules = (TextView) view;
            }
        }
        assertNotNull(rules);
        rules.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean ruleShown = false;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            ruleShown |= fragment instanceof NoviceWelfareUseRuleDialogFragment;
        }
        assertTrue(ruleShown);
    }
}
