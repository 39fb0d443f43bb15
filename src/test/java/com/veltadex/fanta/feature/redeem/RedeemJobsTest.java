/*
 * Runs the redeem page end to end under Robolectric. Each test launches the main screen, opens a
 * RedeemFragment on it, types a code into its edit box and clicks submit, then checks three
 * things: whether submit has a click listener, what the hint shows, and which success dialog
 * appears. It also checks the backend's stored record for the code. The helpers chain type, click,
 * settle() and find, so settle() always runs after a click and before any assertion reads the
 * hint, the dialog or the backend. The day's lock lives in SharedPrefs under a key that ends in
 * the account id, so a test that writes or reads it must match the id passed to logIn.
 */
package com.veltadex.fanta.feature.redeem;

import static com.veltadex.fanta.JobScreens.find;
import static com.veltadex.fanta.JobScreens.hasRelation;
import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.logIn;
import static com.veltadex.fanta.JobScreens.open;
import static com.veltadex.fanta.JobScreens.settle;
import static com.veltadex.fanta.JobScreens.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.redeem.view.dialogfragment.ColumnRedeemSuccessfullyDialogFragment;
import com.veltadex.fanta.feature.redeem.view.dialogfragment.RedeemCourseraSuccessfullyDialog;
import com.veltadex.fanta.feature.redeem.view.dialogfragment.RedeemSmallClassSuccessfullyDialog;
import com.veltadex.fanta.feature.redeem.view.dialogfragment.SpeechAlbumRedeemSuccessfullyDialogFragment;
import com.veltadex.fanta.feature.redeem.view.dialogfragment.SpeechRedeemSuccessfullyDialogFragment;
import com.veltadex.fanta.feature.redeem.view.fragment.RedeemFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The redeem job from the program's start (the page the me tab and notices open with
 * RedeemFragment.newInstance(..).postEventWithoutContext()), and the rules it rests on: the length
 * that enables submit, the code format, the server's refusal shown as a hint, the day's lock.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemJobsTest extends JobTest {

    /**
     * Opens on a freshly launched main screen, so no earlier page state carries over between
     * tests. The assertion message is the page's string, so a failure names what opened instead.
     */
    private static RedeemFragment openRedeem() {
        Fragment page = open(launchMain(), RedeemFragment.newInstance());
        assertTrue(String.valueOf(page), page instanceof RedeemFragment);
        return (RedeemFragment) page;
    }

    /**
     * setText replaces the whole text, so each call sets the full code rather than appending to
     * what was typed before.
     */
    private static void type(RedeemFragment page, String code) {
        ((EditText) page.getView().findViewById(R.id.edit)).setText(code);
    }

    /**
     * Tests read whether submit is on from hasOnClickListeners(), not from isEnabled().
     */
    private static View submit(RedeemFragment page) {
        return page.getView().findViewById(R.id.redeem);
    }

    private static TextView hint(RedeemFragment page) {
        return (TextView) page.getView().findViewById(R.id.redeem_hint);
    }

    /** Types the code, submits it, and returns the success dialog of that kind, if one shows. */
    private static <T extends DialogFragment> T redeem(RedeemFragment page, String code, Class<T> dialog) {
        type(page, code);
        submit(page).performClick();
        settle();
        // Tests that expect a refusal still pass a dialog class but ignore the result and check
        // the hint instead. A success test asserts the result is not null.
        return find((MainActivity) page.getActivity(), dialog);
    }

    @Test
    public void submitStaysOffUntilEightCharactersAndAMalformedCodeIsRefusedLocally() {
        RedeemFragment page = openRedeem();
        // Seven characters, one short of eight, so submit gets no listener.
        type(page, "SUBSCR2");
        assertFalse(submit(page).hasOnClickListeners());

        // Nine characters is enough to turn submit on. The code is still refused with the format
        // hint, and its stored record must stay unused.
        type(page, "REDEEM101");
        assertTrue(submit(page).hasOnClickListeners());
        submit(page).performClick();
        settle();
        assertEquals(View.VISIBLE, hint(page).getVisibility());
        assertEquals("请输入正确的兑换码", hint(page).getText().toString());
        assertFalse(stored("codes", "code", "REDEEM101").get("is_used").getAsBoolean());
    }

    @Test
    public void theServersRefusalIsShownAsTheHint() throws Exception {
        RedeemFragment page = openRedeem();
        // No logIn here, so the server's refusal text reaches the hint and the code stays unused.
        redeem(page, "SUBSCR22", ColumnRedeemSuccessfullyDialogFragment.class);

        assertEquals(View.VISIBLE, hint(page).getVisibility());
        assertEquals("login required", hint(page).getText().toString());
        assertFalse(stored("codes", "code", "SUBSCR22").get("is_used").getAsBoolean());
    }

    @Test
    public void aLockStampedTodayKeepsSubmitOffWithItsHint() {
        // With no logIn, the lock key ends in account_0. Stamping it with the current time makes
        // it a lock set today, before the page is even opened.
        SharedPrefs.getInstance().putLong("column_redeem_disable_date_account_0", System.currentTimeMillis());
        RedeemFragment page = openRedeem();
        type(page, "SUBSCR22");

        assertFalse(submit(page).hasOnClickListeners());
        assertEquals(View.VISIBLE, hint(page).getVisibility());
        assertEquals("您今天输错的次数太多，请明天再试", hint(page).getText().toString());
    }

    @Test
    public void aSixthWrongCodeInADayLocksTheScreen() {
        // Account 6 is why the lock key checked after the sixth refusal ends in account_6.
        logIn(6);
        RedeemFragment page = openRedeem();
        for (int i = 0; i < 5; i++) {
            // The codes run WRNGCD22 to WRNGCD26, each eight characters. After each of these five
            // refusals submit keeps its listener.
            redeem(page, "WRNGCD2" + (i + 2), ColumnRedeemSuccessfullyDialogFragment.class);
            assertEquals("code unknown or used", hint(page).getText().toString());
            assertTrue(submit(page).hasOnClickListeners());
        }
        // The sixth wrong code of the day switches the hint to the lock text, removes the listener
        // and stamps the lock.
        redeem(page, "WRNGCD28", ColumnRedeemSuccessfullyDialogFragment.class);

        assertEquals("too many wrong codes today", hint(page).getText().toString());
        assertFalse(submit(page).hasOnClickListeners());
        assertTrue(SharedPrefs.getInstance().getLong("column_redeem_disable_date_account_6", 0) > 0);
        // Even a well-formed code typed after the lock leaves submit off.
        type(page, "SUBSCR22");
        assertFalse(submit(page).hasOnClickListeners());
    }

    @Test
    public void aSignedInUserRedeemsAColumnCodeAndSeesItsSuccessDialog() throws Exception {
        // Account 4 is the id the redeemed code must be bound to in the stored record.
        logIn(4);
        RedeemFragment page = openRedeem();
        ColumnRedeemSuccessfullyDialogFragment dialog = redeem(page, "SUBSCR22", ColumnRedeemSuccessfullyDialogFragment.class);
        assertNotNull(dialog);
        assertEquals("Lin Wei", ((TextView) dialog.getDialog().findViewById(R.id.nickname)).getText().toString());
        assertTrue(stored("codes", "code", "SUBSCR22").get("is_used").getAsBoolean());
        assertEquals(4, stored("codes", "code", "SUBSCR22").get("account_id").getAsInt());
        assertTrue(hasRelation("subscription", 4, "101"));
    }

    @Test
    public void classCourseSpeechAndAlbumCodesEachShowTheirSuccessDialog() {
        logIn(5);
        RedeemFragment page = openRedeem();
        // The four redeems run in order on the same page, with codes of 12, 12, 10 and 10
        // characters. Each code's prefix selects a different success dialog class.
        DialogFragment[] dialogs = {
                redeem(page, "XB2345678922", RedeemSmallClassSuccessfullyDialog.class),
                redeem(page, "JP2345678923", RedeemCourseraSuccessfullyDialog.class),
                // the speech's speaker has no gender stored
                redeem(page, "XJ34567892", SpeechRedeemSuccessfullyDialogFragment.class),
                redeem(page, "XJ98765432", SpeechAlbumRedeemSuccessfullyDialogFragment.class)};
        String[] titles = {"Small Class: Sketching in 7 Days", "Intro to UX Research", "Tech week live",
                "Career talks bundle"};
        for (int i = 0; i < dialogs.length; i++) {
            assertNotNull(titles[i], dialogs[i]);
            assertEquals(titles[i], ((TextView) dialogs[i].getDialog().findViewById(R.id.title)).getText().toString());
        }
        // Every one of the four codes must end up bound to the signed-in account 5.
        for (String code : new String[]{"XB2345678922", "JP2345678923", "XJ34567892", "XJ98765432"}) {
            assertEquals(5, stored("codes", "code", code).get("account_id").getAsInt());
        }
    }
}
