package com.veltadex.fanta.feature.accounthomepage;

import static com.veltadex.fanta.JobScreens.adapterRow;
import static com.veltadex.fanta.JobScreens.find;
import static com.veltadex.fanta.JobScreens.hasRelation;
import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.list;
import static com.veltadex.fanta.JobScreens.logIn;
import static com.veltadex.fanta.JobScreens.row;
import static com.veltadex.fanta.JobScreens.settle;
import static com.veltadex.fanta.JobScreens.shownList;
import static com.veltadex.fanta.JobScreens.tap;
import static com.veltadex.fanta.JobScreens.texts;
import static com.veltadex.fanta.JobScreens.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.discoverypeople.view.fragment.PeopleAlbumDetailListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The account home page job of part "account": another account's page and what it offers, loaded
 * from the backend stand-in, and its follower count as a follow elsewhere changes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHomepageJobsTest extends JobTest {

    @Test
    @Config(qualifiers = "h2000dp") // a long screen, so that the list lays out the rows down to the one checked
    public void accountHomePageShowsTheAccountFromTheBackend() throws Exception {
        MainActivity activity = launchMain();
        AccountHomepageFragment.newInstance(1, null, null, null, null, null, null, null).show();
        settle();
        final AccountHomepageFragment page = find(activity, AccountHomepageFragment.class);
        assertNotNull(page);
        assertTrue(waitFor(() -> texts(page.getView()).stream().anyMatch(text -> text.contains("Lin Wei"))));
        // Its columns, classes, courses and talks, laid out by the list as the screen shows it.
        RecyclerView list = shownList(page);
        assertNotNull(row(list, "Intro to UX Research"));
        assertNotNull(row(list, "From graphic to product design"));
    }

    @Test
    public void followingTheAccountElsewhereCountsOnItsHomePage() throws Exception {
        logIn(5);
        MainActivity activity = launchMain();
        // As a "tutor" notification opens it.
        AccountHomepageFragment.newInstance(2, null, null, "push", null, null, "push", null, null, null, null)
                .postEventWithoutContext();
        settle();
        final AccountHomepageFragment page = find(activity, AccountHomepageFragment.class);
        assertNotNull(page);
        assertTrue(waitFor(() -> texts(adapterRow(list(page), 0)).contains("150人收听")));
        // Followed from a people album opened over it, as a "people_album" notification opens one.
        PeopleAlbumDetailListFragment.newInstance("951", null, "push", null).postEventWithoutContext();
        settle();
        final PeopleAlbumDetailListFragment album = find(activity, PeopleAlbumDetailListFragment.class);
        assertTrue(waitFor(() -> adapterRow(list(album), "Zhao Min") != null));
        tap(adapterRow(list(album), "Zhao Min").findViewById(R.id.image_view_people_follow_status));
        assertTrue(waitFor(() -> hasRelation("follow", 5, "2")));
        assertTrue(waitFor(() -> texts(adapterRow(list(page), 0)).contains("151人收听")));
    }
}
