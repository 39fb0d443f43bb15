package com.veltadex.fanta.feature.discoverypeople;

import static com.veltadex.fanta.JobScreens.adapterRow;
import static com.veltadex.fanta.JobScreens.count;
import static com.veltadex.fanta.JobScreens.find;
import static com.veltadex.fanta.JobScreens.hasRelation;
import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.list;
import static com.veltadex.fanta.JobScreens.logIn;
import static com.veltadex.fanta.JobScreens.row;
import static com.veltadex.fanta.JobScreens.settle;
import static com.veltadex.fanta.JobScreens.shownList;
import static com.veltadex.fanta.JobScreens.stored;
import static com.veltadex.fanta.JobScreens.tap;
import static com.veltadex.fanta.JobScreens.texts;
import static com.veltadex.fanta.JobScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AskQuestionFragment;
import com.veltadex.fanta.feature.discoverypeople.view.fragment.DiscoveryPeopleListFragment;
import com.veltadex.fanta.feature.discoverypeople.view.fragment.PeopleAlbumDetailListFragment;
import com.veltadex.fanta.feature.discoverypeople.view.fragment.QuestionAlbumDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The discover jobs of part "account": the hot accounts list loaded from the backend stand-in,
 * asking one of them a question, following the people of an album, and an album's questions.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryPeopleJobsTest extends JobTest {

    private static DiscoveryPeopleListFragment openDiscovery(MainActivity activity) throws Exception {
        DiscoveryPeopleListFragment.newInstance().show();
        settle();
        final DiscoveryPeopleListFragment page = find(activity, DiscoveryPeopleListFragment.class);
        assertNotNull(page);
        // The list as the screen shows it lays out the account's row.
        waitFor(() -> texts(shownList(page)).contains("Zhao Min"));
        assertNotNull(row(shownList(page), "Zhao Min"));
        return page;
    }

    @Test
    @Config(qualifiers = "h2000dp") // a long screen, so that the list lays out the rows down to the one checked
    public void discoverPeopleListsAccountsFromTheBackend() throws Exception {
        // Her answers, counted by the stand-in (her row holds no count).
        TextView answers = adapterRow(list(openDiscovery(launchMain())), "Zhao Min").findViewById(R.id.tv_answer_count);
        assertEquals(count("answers", "account_id", "2") + "个回答", answers.getText().toString());
    }

    @Test
    @Config(qualifiers = "h2000dp") // a long screen, so that the list lays out the rows down to the one checked
    public void askingAListedAccountStoresTheQuestion() throws Exception {
        logIn(3);
        MainActivity activity = launchMain();
        DiscoveryPeopleListFragment page = openDiscovery(activity);
        tap(row(shownList(page), "Zhao Min").findViewById(R.id.tv_ask));
        AskQuestionFragment ask = find(activity, AskQuestionFragment.class);
        assertNotNull(ask);
        EditText content = (EditText) ask.getView().findViewById(R.id.edit_text_question_content);
        // One character is too short: nothing is stored.
        content.setText("H");
        tap(ask.getView().findViewById(R.id.text_view_submit));
        assertNull(stored("questions", "content", "H"));
        content.setText("How do I change careers at forty?");
        tap(ask.getView().findViewById(R.id.text_view_submit));
        assertTrue(waitFor(() -> stored("questions", "content", "How do I change careers at forty?") != null));
    }

    @Test
    public void followingAnAlbumsPersonIsStoredAndTheNextTapUnfollows() throws Exception {
        logIn(5);
        MainActivity activity = launchMain();
        // As a "people_album" notification opens it.
        PeopleAlbumDetailListFragment.newInstance("951", null, "push", null).postEventWithoutContext();
        settle();
        final PeopleAlbumDetailListFragment page = find(activity, PeopleAlbumDetailListFragment.class);
        assertNotNull(page);
        assertTrue(waitFor(() -> adapterRow(list(page), "Zhao Min") != null));
        tap(adapterRow(list(page), "Zhao Min").findViewById(R.id.image_view_people_follow_status));
        assertTrue(waitFor(() -> hasRelation("follow", 5, "2")));
        // The row now shows the follow, so the next tap on it unfollows.
        tap(adapterRow(list(page), "Zhao Min").findViewById(R.id.image_view_people_follow_status));
        assertTrue(waitFor(() -> !hasRelation("follow", 5, "2")));
    }

    @Test
    public void questionAlbumListsItsQuestions() throws Exception {
        MainActivity activity = launchMain();
        // As a "question_album" notification opens it.
        QuestionAlbumDetailFragment.newInstance("951", null, 0, "push", null).postEventWithoutContext();
        settle();
        final QuestionAlbumDetailFragment page = find(activity, QuestionAlbumDetailFragment.class);
        assertNotNull(page);
        assertTrue(waitFor(() -> adapterRow(list(page), "Why do I give up new habits after a week?") != null));
    }
}
