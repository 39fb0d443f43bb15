package com.veltadex.fanta.feature.discoverypeople;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.discoverypeople.view.fragment.DiscoveryPeopleListFragment;
import com.veltadex.stubs.backend.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The discover people job of part "account": the hot accounts list, loaded from the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryPeopleJobsTest {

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

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The rows as the list's adapter makes and binds them. */
    private static String rows(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            texts(row.itemView, out);
        }
        return out.toString();
    }

    @Test
    public void discoverPeopleListsAccountsFromTheBackend() throws Exception {
        SharedPrefs.getInstance().putInt("current_versioncode", Integer.MAX_VALUE);
        SharedPrefs.getInstance().putBoolean("need_guide", false);
        SharedPrefs.getInstance().putBoolean("is_privacy_policy_confirmed", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        DiscoveryPeopleListFragment.newInstance().show();
        DiscoveryPeopleListFragment page = null;
        String shown = "";
        for (int i = 0; i < 50 && !shown.contains("Zhao Min"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DiscoveryPeopleListFragment) {
                    page = (DiscoveryPeopleListFragment) fragment;
                }
            }
            if (page != null && page.getView() != null) {
                shown = rows(findList(page.getView()));
            }
        }
        assertNotNull(page);
        assertTrue(shown, shown.contains("Zhao Min"));
    }
}
