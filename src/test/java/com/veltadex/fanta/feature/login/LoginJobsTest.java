package com.veltadex.fanta.feature.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.login.view.fragment.BindWeixinFragment;
import com.veltadex.fanta.feature.login.view.fragment.LoginFragment;
import com.veltadex.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The login job of part "account": the login page as the program opens it from the main screen,
 * a code sent by the backend stand-in, and the token the page then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private static BackendServer backend;

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        backend = new BackendServer().start(0);
        System.setProperty("fanta.backend", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        backend = null;
        System.clearProperty("fanta.backend");
    }

    /** Ends the screens a test opened, so none of them answers the app-wide bus in the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        controllers.clear();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Background requests post their answers to the main thread: wait until the condition holds. */
    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** The app lets one tap through in half a second (TapDebounce, real time). */
    private static void tap(Fragment fragment, int id) throws InterruptedException {
        Thread.sleep(510);
        fragment.getView().findViewById(id).performClick();
    }

    private MainActivity launchMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPrefs.getInstance().putInt("current_versioncode", Integer.MAX_VALUE);
        SharedPrefs.getInstance().putBoolean("need_guide", false);
        SharedPrefs.getInstance().putBoolean("is_privacy_policy_confirmed", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        controllers.add(controller);
        MainActivity activity = controller.setup().get();
        settle();
        return activity;
    }

    private static LoginFragment openLogin(MainActivity activity) {
        LoginFragment.newInstance((String) null).show();
        settle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LoginFragment) {
                return (LoginFragment) fragment;
            }
        }
        return null;
    }

    private static LoginFragment sendCode(MainActivity activity, String mobile) throws Exception {
        final LoginFragment login = openLogin(activity);
        assertNotNull(login);
        tap(login, R.id.text_view_switch_to_mobile);
        ((EditText) login.getView().findViewById(R.id.edit_text_mobile_number)).setText(mobile);
        tap(login, R.id.text_view_send_verification_code);
        assertTrue(waitFor(() -> ((TextView) login.getView().findViewById(R.id.text_view_send_verification_code))
                .getText().toString().endsWith(" S")));
        return login;
    }

    @Test
    public void mobileAndCodeAreExchangedForAToken() throws Exception {
        AccountManager.getInstance().clearToken();
        LoginFragment login = sendCode(launchMain(), "13800000001");
        String code = backend.verificationCode("13800000001");
        assertNotNull(code);
        ((EditText) login.getView().findViewById(R.id.edit_text_verification_code)).setText(code);
        tap(login, R.id.text_view_login_with_mobile);
        // oauth/token takes the code once: the stand-in forgets it when it grants the token.
        assertTrue(waitFor(() -> backend.verificationCode("13800000001") == null));
        // The token is saved, then the profile fetched with it: the account is logged in.
        assertTrue(waitFor(() -> AccountManager.getInstance().isLoggedIn()));
        assertEquals(Integer.valueOf(1), AccountManager.getInstance().getUserId());
    }

    @Test
    public void anUnregisteredNumberGetsASigninCodeAndGoesOnToBindWeixin() throws Exception {
        MainActivity activity = launchMain();
        LoginFragment login = sendCode(activity, "13900000077");
        String code = backend.verificationCode("13900000077");
        assertNotNull(code);
        ((EditText) login.getView().findViewById(R.id.edit_text_verification_code)).setText(code);
        tap(login, R.id.text_view_login_with_mobile);
        settle();
        Fragment top = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            top = fragment;
        }
        assertTrue(top instanceof BindWeixinFragment);
        // Not exchanged here: the code goes on with the number to the Weixin binding.
        assertEquals(code, backend.verificationCode("13900000077"));
    }
}
