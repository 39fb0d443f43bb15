package com.veltadex.fanta.feature.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltadex.api.model6.AccessToken;
import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.me.view.fragment.AboutFragment;
import com.veltadex.fanta.feature.me.view.fragment.SettingsFragment;
import com.veltadex.stubs.backend.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The "me" jobs of part "account": the settings list as the me page opens it, and logging out
 * from it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    private static final Gson GSON = new Gson();

    private static BackendServer backend;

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

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void logIn(int accountId, String mobile) {
        AccountManager.getInstance().saveToken(GSON.fromJson("{\"access_token\":\"" + backend.tokenFor(accountId)
                + "\",\"account_id\":" + accountId + "}", AccessToken.class));
        AccountManager.getInstance().updateAccount(GSON.fromJson("{\"id\":" + accountId
                + ",\"mobile\":\"" + mobile + "\"}", Expert.class));
    }

    private static MainActivity launchMain() {
        SharedPrefs.getInstance().putInt("current_versioncode", Integer.MAX_VALUE);
        SharedPrefs.getInstance().putBoolean("need_guide", false);
        SharedPrefs.getInstance().putBoolean("is_privacy_policy_confirmed", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    private static <T extends Fragment> T find(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static RecyclerView listOf(Fragment fragment) {
        return findList(fragment.getView());
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void settingsLogOutEndsTheSession() throws Exception {
        logIn(2, "13800000002");
        MainActivity activity = launchMain();
        SettingsFragment.newInstance().postEventWithoutContext();
        settle();
        SettingsFragment settings = find(activity, SettingsFragment.class);
        assertNotNull(settings);
        RecyclerView list = listOf(settings);
        // mobile, Weixin, settlement, auto download, cache, about, log out, delete account
        assertEquals(8, list.getAdapter().getItemCount());
        // The log out row as the list makes it (the test host lays out no rows of its own).
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(6));
        adapter.bindViewHolder(row, 6);
        View logout = row.itemView.findViewById(R.id.text_view_logout);
        assertNotNull(logout);
        Thread.sleep(510);
        logout.performClick();
        settle();
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // Only the two rows that need no account are left: clear cache and about.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aboutOpensFromSettingsWithTheVersion() throws Exception {
        AccountManager.getInstance().logout();
        MainActivity activity = launchMain();
        SettingsFragment.newInstance().postEventWithoutContext();
        settle();
        RecyclerView list = listOf(find(activity, SettingsFragment.class));
        // Logged out: clear cache, about.
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        Thread.sleep(510);
        row.itemView.performClick();
        settle();
        AboutFragment about = find(activity, AboutFragment.class);
        assertNotNull(about);
        assertEquals("v3.20.6", ((TextView) about.getView().findViewById(R.id.text_view_version_name)).getText().toString());
    }
}
