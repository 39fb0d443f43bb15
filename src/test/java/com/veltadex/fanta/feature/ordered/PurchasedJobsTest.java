package com.veltadex.fanta.feature.ordered;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.novicewelfare.view.fragment.NoviceWelfareFragment;
import com.veltadex.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The purchased tab of the main pager: a logged-out user gets the login prompt, no purchases.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchasedJobsTest {

    private static BackendServer backend;

    /** The screen of the running test; destroyed after it, so that no old one takes the next test's events. */
    private static ActivityController<MainActivity> main;

    @BeforeClass
    public static void startBackend() {
        backend = new BackendServer().start(0);
        System.setProperty("fanta.backend", backend.url());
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
        backend.stop();
        backend = null;
        System.clearProperty("fanta.backend");
    }

    @Before
    public void loggedOut() {
        AccountManager.getInstance().clearToken();
        AccountManager.getInstance().updateAccount((Expert) null);
    }

    @Test
    public void purchasedTabAsksALoggedOutUserToLogIn() {
        MainActivity activity = openPurchasedTab();
        View login = activity.findViewById(R.id.login);
        assertNotNull(login);
        assertTrue(login.isShown());
    }

    private static MainActivity openPurchasedTab() {
        SharedPrefs.getInstance().putInt("current_versioncode", Integer.MAX_VALUE);
        SharedPrefs.getInstance().putBoolean("need_guide", false);
        SharedPrefs.getInstance().putBoolean("is_privacy_policy_confirmed", true);
        MainActivity activity = (main = Robolectric.buildActivity(MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // A logged-out start opens the novice welfare page over the tabs: leave it as the user would.
        if (activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_fragment) instanceof NoviceWelfareFragment) {
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewGroup pager = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_fragment).getView();
        TabLayout tabs = (TabLayout) pager.getChildAt(pager.getChildCount() - 1);
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return activity;
    }
}
