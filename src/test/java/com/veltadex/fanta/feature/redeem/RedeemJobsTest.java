package com.veltadex.fanta.feature.redeem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veltadex.api.model6.AccessToken;
import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.redeem.view.dialogfragment.ColumnRedeemSuccessfullyDialogFragment;
import com.veltadex.fanta.feature.redeem.view.fragment.RedeemFragment;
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
 * The redeem job from the program's start (the page the me tab and notices open with
 * RedeemFragment.newInstance(..).postEventWithoutContext()), and the rules it rests on: the length
 * that enables submit, the code format, the server's refusal shown as a hint, the day's lock.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemJobsTest {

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

    /** Each test starts logged out with no lock; the app's singletons outlive a test. */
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

    private static RedeemFragment openRedeem() {
        SharedPrefs.getInstance().putInt("current_versioncode", Integer.MAX_VALUE);
        SharedPrefs.getInstance().putBoolean("need_guide", false);
        SharedPrefs.getInstance().putBoolean("is_privacy_policy_confirmed", true);
        MainActivity activity = (main = Robolectric.buildActivity(MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        RedeemFragment.newInstance().postEventWithoutContext();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_fragment);
        assertTrue(String.valueOf(page), page instanceof RedeemFragment);
        return (RedeemFragment) page;
    }

    private static void type(RedeemFragment page, String code) {
        ((EditText) page.getView().findViewById(R.id.edit)).setText(code);
    }

    private static View submit(RedeemFragment page) {
        return page.getView().findViewById(R.id.redeem);
    }

    private static TextView hint(RedeemFragment page) {
        return (TextView) page.getView().findViewById(R.id.redeem_hint);
    }

    /** Waits for the io thread's answer to reach the hint or a dialog. */
    private static void waitFor(RedeemFragment page, Class<?> dialog) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (hint(page).getVisibility() == View.VISIBLE) {
                return;
            }
            for (Fragment f : page.getActivity().getSupportFragmentManager().getFragments()) {
                if (dialog.isInstance(f)) {
                    return;
                }
            }
        }
    }

    private static JsonObject code(String code) {
        for (JsonObject c : backend.all("codes")) {
            if (code.equals(c.get("code").getAsString())) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void submitStaysOffUntilEightCharactersAndAMalformedCodeIsRefusedLocally() {
        RedeemFragment page = openRedeem();
        type(page, "SUBSCR2");
        assertFalse(submit(page).hasOnClickListeners());

        type(page, "REDEEM101");
        assertTrue(submit(page).hasOnClickListeners());
        submit(page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, hint(page).getVisibility());
        assertEquals("请输入正确的兑换码", hint(page).getText().toString());
        assertFalse(code("REDEEM101").get("is_used").getAsBoolean());
    }

    @Test
    public void theServersRefusalIsShownAsTheHint() throws Exception {
        RedeemFragment page = openRedeem();
        type(page, "SUBSCR22");
        submit(page).performClick();
        waitFor(page, ColumnRedeemSuccessfullyDialogFragment.class);

        assertEquals(View.VISIBLE, hint(page).getVisibility());
        assertEquals("login required", hint(page).getText().toString());
        assertFalse(code("SUBSCR22").get("is_used").getAsBoolean());
    }

    @Test
    public void aLockStampedTodayKeepsSubmitOffWithItsHint() {
        SharedPrefs.getInstance().putLong("column_redeem_disable_date_account_0", System.currentTimeMillis());
        RedeemFragment page = openRedeem();
        type(page, "SUBSCR22");

        assertFalse(submit(page).hasOnClickListeners());
        assertEquals(View.VISIBLE, hint(page).getVisibility());
        assertEquals("您今天输错的次数太多，请明天再试", hint(page).getText().toString());
    }

    @Test
    public void aSignedInUserRedeemsAColumnCodeAndSeesItsSuccessDialog() throws Exception {
        logIn(4);
        RedeemFragment page = openRedeem();
        type(page, "SUBSCR22");
        submit(page).performClick();
        waitFor(page, ColumnRedeemSuccessfullyDialogFragment.class);

        ColumnRedeemSuccessfullyDialogFragment dialog = null;
        for (Fragment f : page.getActivity().getSupportFragmentManager().getFragments()) {
            if (f instanceof ColumnRedeemSuccessfullyDialogFragment) {
                dialog = (ColumnRedeemSuccessfullyDialogFragment) f;
            }
        }
        assertNotNull(dialog);
        assertEquals("Lin Wei", ((TextView) dialog.getDialog().findViewById(R.id.nickname)).getText().toString());
        assertTrue(code("SUBSCR22").get("is_used").getAsBoolean());
        assertEquals(4, code("SUBSCR22").get("account_id").getAsInt());
        boolean held = false;
        for (JsonObject rel : backend.all("relations")) {
            held |= "subscription".equals(rel.get("type").getAsString()) && rel.get("account_id").getAsInt() == 4
                    && "101".equals(rel.get("target_id").getAsString());
        }
        assertTrue(held);
    }
}
