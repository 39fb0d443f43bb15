package com.veltadex.fanta.feature.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.api.model6.AccessToken;
import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.pay.view.dialogfragment.CheckoutSpeechDialogFragment;
import com.veltadex.fanta.feature.speech.payload.SpeechEvent;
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
 * Checkout for a speech as the program opens it: a SpeechEvent (posted by the speech screen's buy
 * button) reaches SpeechPaymentHelper, attached to the main activity, which shows the checkout
 * sheet; the payment method chosen there sets what the pay button offers.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {

    private static final Gson GSON = new Gson();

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

    private static void logIn(int accountId) {
        AccountManager.getInstance().saveToken(GSON.fromJson("{\"access_token\":\"" + backend.tokenFor(accountId)
                + "\",\"account_id\":" + accountId + "}", AccessToken.class));
        AccountManager.getInstance().updateAccount(GSON.fromJson("{\"id\":" + accountId + "}", Expert.class));
    }

    private static MainActivity launchMain() {
        SharedPrefs.getInstance().putInt("current_versioncode", Integer.MAX_VALUE);
        SharedPrefs.getInstance().putBoolean("need_guide", false);
        SharedPrefs.getInstance().putBoolean("is_privacy_policy_confirmed", true);
        MainActivity activity = (main = Robolectric.buildActivity(MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return activity;
    }

    private static SpeechDetail speech(String id) {
        for (JsonObject s : backend.all("speeches")) {
            if (id.equals(s.get("id").getAsString())) {
                return GSON.fromJson(s, SpeechDetail.class);
            }
        }
        return null;
    }

    private static CheckoutSpeechDialogFragment checkout(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CheckoutSpeechDialogFragment) {
                return (CheckoutSpeechDialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void buyingASpeechOpensItsCheckoutAndThePaymentMethodSetsThePayButton() {
        logIn(2);
        MainActivity activity = launchMain();
        RxBus.post(new SpeechEvent(speech("901")));
        shadowOf(Looper.getMainLooper()).idle();

        CheckoutSpeechDialogFragment sheet = checkout(activity);
        assertNotNull(sheet);
        android.view.View view = sheet.getDialog().findViewById(R.id.text_view_course).getRootView();
        assertEquals("From graphic to product design", ((TextView) view.findViewById(R.id.text_view_course)).getText().toString());
        assertEquals("¥9.9", ((TextView) view.findViewById(R.id.text_view_price)).getText().toString());
        TextView pay = (TextView) view.findViewById(R.id.text_view_pay);
        assertEquals("¥9.9  支付", pay.getText().toString());

        ((RadioButton) view.findViewById(R.id.radio_button_fenbi_pay)).setChecked(true);
        assertEquals("9.9在行币  支付", pay.getText().toString());
    }

    @Test
    public void noCheckoutOpensForALoggedOutUser() {
        MainActivity activity = launchMain();
        RxBus.post(new SpeechEvent(speech("901")));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(checkout(activity));
    }

    @Test
    public void payingForASpeechWithWeixinLeavesTheOrderUnpaidAndTheSheetOpen() throws Exception {
        logIn(2);
        MainActivity activity = launchMain();
        RxBus.post(new SpeechEvent(speech("901")));
        shadowOf(Looper.getMainLooper()).idle();
        CheckoutSpeechDialogFragment sheet = checkout(activity);
        sheet.getDialog().findViewById(R.id.text_view_pay).performClick();

        JsonObject order = null;
        for (int i = 0; i < 50 && order == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (JsonObject o : backend.all("orders")) {
                if (o.get("account_id").getAsInt() == 2 && "901".equals(o.get("target_id").getAsString())) {
                    order = o;
                }
            }
        }
        assertNotNull(order);
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals(990, order.get("total_fee").getAsInt());
        assertNotNull(checkout(activity));
        for (JsonObject rel : backend.all("relations")) {
            assertFalse(rel.toString(), rel.get("account_id").getAsInt() == 2
                    && "901".equals(rel.get("target_id").getAsString()) && "subscription".equals(rel.get("type").getAsString()));
        }
    }
}
