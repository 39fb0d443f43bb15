package com.veltadex.fanta.feature.login;

import static com.veltadex.fanta.JobScreens.backend;
import static com.veltadex.fanta.JobScreens.find;
import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.settle;
import static com.veltadex.fanta.JobScreens.tap;
import static com.veltadex.fanta.JobScreens.text;
import static com.veltadex.fanta.JobScreens.type;
import static com.veltadex.fanta.JobScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.login.dialog.MergeAccountConfirmDialog;
import com.veltadex.fanta.feature.login.view.dialogfragment.RecognizeCaptchaDialogFragment;
import com.veltadex.fanta.feature.login.view.fragment.BindWeixinFragment;
import com.veltadex.fanta.feature.login.view.fragment.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The login job of part "account": the login page as the program opens it from the main screen,
 * a code sent by the backend stand-in, the captcha dialog when too many codes are unused, and the
 * token the page then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends JobTest {

    private static LoginFragment openLogin(MainActivity activity) {
        LoginFragment.newInstance((String) null).show();
        settle();
        return find(activity, LoginFragment.class);
    }

    private static boolean counting(LoginFragment login) {
        return text(login, R.id.text_view_send_verification_code).endsWith(" S");
    }

    private static LoginFragment sendCode(MainActivity activity, String mobile) throws Exception {
        final LoginFragment login = openLogin(activity);
        assertNotNull(login);
        tap(login.getView().findViewById(R.id.text_view_switch_to_mobile));
        type(login, R.id.edit_text_mobile_number, mobile);
        tap(login.getView().findViewById(R.id.text_view_send_verification_code));
        assertTrue(waitFor(() -> counting(login)));
        return login;
    }

    private static void logInWithCode(LoginFragment login, String mobile) throws Exception {
        String code = backend().verificationCode(mobile);
        assertNotNull(code);
        type(login, R.id.edit_text_verification_code, code);
        tap(login.getView().findViewById(R.id.text_view_login_with_mobile));
        // oauth/token takes the code once: the stand-in forgets it when it grants the token.
        assertTrue(waitFor(() -> backend().verificationCode(mobile) == null));
        // The token is saved, then the profile fetched with it: the account is logged in.
        assertTrue(waitFor(() -> AccountManager.getInstance().isLoggedIn()));
    }

    @Test
    public void mobileAndCodeAreExchangedForAToken() throws Exception {
        LoginFragment login = sendCode(launchMain(), "13800000001");
        logInWithCode(login, "13800000001");
        assertEquals(Integer.valueOf(1), AccountManager.getInstance().getUserId());
    }

    @Test
    public void aThirdCodeNeedsTheCaptchaDialogThenLogsIn() throws Exception {
        MainActivity activity = launchMain();
        final LoginFragment login = sendCode(activity, "13800000002");
        for (int i = 0; i < 2; i++) {
            // The countdown ends after a minute; then the code may be sent again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertFalse(counting(login));
            tap(login.getView().findViewById(R.id.text_view_send_verification_code));
        }
        // Two codes unused: the stand-in wants a captcha, and the page opens the recognise dialog.
        assertFalse(counting(login));
        RecognizeCaptchaDialogFragment captcha = find(activity, RecognizeCaptchaDialogFragment.class);
        assertNotNull(captcha);
        // The captcha page calls the dialog's script interface with its result.
        captcha.execCommand("recognize_captcha_successfully", "{\"result\":\"captcha-passed\"}");
        assertTrue(waitFor(() -> counting(login)));
        logInWithCode(login, "13800000002");
        assertEquals(Integer.valueOf(2), AccountManager.getInstance().getUserId());
    }

    @Test
    public void aClosedCaptchaDialogLeavesTheCodeToBeAskedForAgain() throws Exception {
        MainActivity activity = launchMain();
        final LoginFragment login = sendCode(activity, "13800000005");
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            tap(login.getView().findViewById(R.id.text_view_send_verification_code));
        }
        // The refused third send opens the captcha dialog; the user closes it.
        RecognizeCaptchaDialogFragment captcha = find(activity, RecognizeCaptchaDialogFragment.class);
        assertNotNull(captcha);
        captcha.dismissAllowingStateLoss();
        settle();
        // No code went out and no countdown runs: the send button takes a tap again.
        assertFalse(counting(login));
        assertTrue(waitFor(() -> login.getView().findViewById(R.id.text_view_send_verification_code).isEnabled()));
        tap(login.getView().findViewById(R.id.text_view_send_verification_code));
        assertTrue(waitFor(() -> find(activity, RecognizeCaptchaDialogFragment.class) != null));
    }

    @Test
    public void anUnregisteredNumberGetsASigninCodeAndGoesOnToBindWeixin() throws Exception {
        MainActivity activity = launchMain();
        LoginFragment login = sendCode(activity, "13900000077");
        String code = backend().verificationCode("13900000077");
        assertNotNull(code);
        type(login, R.id.edit_text_verification_code, code);
        tap(login.getView().findViewById(R.id.text_view_login_with_mobile));
        assertTrue(JobScreens.top(activity) instanceof BindWeixinFragment);
        // Not exchanged here: the code goes on with the number to the Weixin binding.
        assertEquals(code, backend().verificationCode("13900000077"));
    }

    @Test
    public void weixinSignInWithoutWeixinSaysSoAndSignsNoOneIn() throws Exception {
        LoginFragment login = openLogin(launchMain());
        tap(login.getView().findViewById(R.id.image_view_login_with_weixin));
        // The Weixin stand-in is not installed: the page says so.
        assertEquals("要先安装微信哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    /** The merge confirm dialog's positive button runs the merge that the merge page hands it. */
    @Test
    public void confirmingTheMergeDialogRunsTheMerge() {
        MainActivity activity = launchMain();
        final boolean[] merged = {false};
        MergeAccountConfirmDialog.newInstance().setConfirmCallback(new BaseConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm(DialogFragment dialog, Bundle bundle) {
                merged[0] = true;
            }
        }).show(activity.getSupportFragmentManager(), "MergeAccountConfirmDialog");
        settle();
        tap(JobScreens.dialog(activity, "MergeAccountConfirmDialog").findViewById(R.id.dialog_positive_btn));
        assertTrue(merged[0]);
    }
}
