package com.veltadex.fanta.feature.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltadex.api.model6.AccessToken;
import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.coupon.view.dialogfragment.CouponUseRuleDialogFragment;
import com.veltadex.fanta.feature.coupon.view.fragment.CouponListFragment;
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
import java.util.ArrayList;

/**
 * The coupon list as the me tab opens it, and its use rules, read from the backend stand-in's board.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {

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

    /** Signs in as the login page does once oauth/token answers: the token, then the account. */
    private static void logIn(int accountId) {
        Gson gson = new Gson();
        AccountManager.getInstance().saveToken(gson.fromJson("{\"access_token\":\"" + backend.tokenFor(accountId)
                + "\",\"account_id\":" + accountId + "}", AccessToken.class));
        AccountManager.getInstance().updateAccount(gson.fromJson("{\"id\":" + accountId + "}", Expert.class));
    }

    private static Fragment openCoupons() {
        SharedPrefs.getInstance().putInt("current_versioncode", Integer.MAX_VALUE);
        SharedPrefs.getInstance().putBoolean("need_guide", false);
        SharedPrefs.getInstance().putBoolean("is_privacy_policy_confirmed", true);
        MainActivity activity = (main = Robolectric.buildActivity(MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        CouponListFragment.newInstance().postEventWithoutContext();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_fragment);
        assertTrue(String.valueOf(page), page instanceof CouponListFragment);
        return page;
    }

    @Test
    public void aSignedInUsersCouponsAreListed() throws Exception {
        logIn(3);
        Fragment page = openCoupons();
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            page.getView().findViewsWithText(found, "20 off the UX course", View.FIND_VIEWS_WITH_TEXT);
        }
        assertEquals(1, found.size());
        assertEquals("「20 off the UX course」", ((TextView) found.get(0)).getText().toString());
    }

    @Test
    public void couponListShowsItsUseRulesFromTheBoard() throws Exception {
        Fragment page = openCoupons();
        MainActivity activity = main.get();
        assertEquals("我的优惠券", ((TextView) page.getView().findViewById(R.id.toolbar_title)).getText().toString());

        TextView rules = (TextView) page.getView().findViewById(R.id.toolbar_text);
        assertEquals("使用规则", rules.getText().toString());
        rules.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CouponUseRuleDialogFragment dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CouponUseRuleDialogFragment) {
                dialog = (CouponUseRuleDialogFragment) f;
            }
        }
        assertNotNull(dialog);
        TextView text = (TextView) dialog.getDialog().findViewById(R.id.text_view_rule);
        for (int i = 0; i < 100 && text.getText().length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("One coupon per order.\nCoupons can't be exchanged for cash.", text.getText().toString());
    }
}
