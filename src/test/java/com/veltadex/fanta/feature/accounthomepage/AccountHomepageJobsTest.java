package com.veltadex.fanta.feature.accounthomepage;

import static com.veltadex.fanta.JobScreens.find;
import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.list;
import static com.veltadex.fanta.JobScreens.settle;
import static com.veltadex.fanta.JobScreens.texts;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account home page job of part "account": another account's page and what it offers, loaded
 * from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHomepageJobsTest {

    @BeforeClass
    public static void startBackend() {
        JobScreens.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        JobScreens.stopBackend();
    }

    @After
    public void closeScreens() {
        JobScreens.closeScreens();
    }

    @Test
    public void accountHomePageShowsTheAccountFromTheBackend() throws Exception {
        MainActivity activity = launchMain();
        AccountHomepageFragment.newInstance(1, null, null, null, null, null, null, null).show();
        AccountHomepageFragment page = null;
        boolean shown = false;
        for (int i = 0; i < 12 && !shown; i++) {
            settle();
            page = find(activity, AccountHomepageFragment.class);
            shown = page != null && page.getView() != null
                    && texts(page.getView()).stream().anyMatch(text -> text.contains("Lin Wei"));
        }
        assertNotNull(page);
        assertTrue(shown);
        // Its columns, classes, courses and talks, as the page's list makes its rows.
        RecyclerView list = list(page);
        String rows = "";
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(row, i);
            rows += texts(row.itemView);
        }
        assertTrue(rows, rows.contains("Intro to UX Research") && rows.contains("From graphic to product design"));
    }
}
