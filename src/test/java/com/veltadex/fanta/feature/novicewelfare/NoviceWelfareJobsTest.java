/*
 * Drives the novice welfare feature through a running MainActivity under Robolectric. Each test
 * launches the activity, then either opens NoviceWelfareFragment or posts events on RxBus. It
 * calls settle() so the posted work and fragment transactions finish, then inspects the page's
 * list, the dialogs found on the activity, or the records backend() holds. Login state set with
 * logIn holds for the rest of a test, so where logIn falls against a launch or a post decides
 * which dialog appears.
 */
package com.veltadex.fanta.feature.novicewelfare;

import static com.veltadex.fanta.JobScreens.backend;
import static com.veltadex.fanta.JobScreens.find;
import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.list;
import static com.veltadex.fanta.JobScreens.logIn;
import static com.veltadex.fanta.JobScreens.open;
import static com.veltadex.fanta.JobScreens.settle;
import static com.veltadex.fanta.JobScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.main.view.dialogfragment.ReceiveCouponDialogFragment;
import com.veltadex.fanta.feature.novicewelfare.request.NoviceSpeechRequest;
import com.veltadex.fanta.feature.novicewelfare.request.SpeechIdBody;
import com.veltadex.fanta.feature.novicewelfare.view.dialogfragment.NoviceWelfareUseRuleDialogFragment;
import com.veltadex.fanta.feature.novicewelfare.view.dialogfragment.SpeechAuditionCompletedDisCountDialogFragment;
import com.veltadex.fanta.feature.novicewelfare.view.dialogfragment.SpeechAuditionCompletedLoginDialogFragment;
import com.veltadex.fanta.feature.novicewelfare.view.fragment.NoviceWelfareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The novice welfare job from the program's start: the page the home screen opens, loaded from the
 * backend stand-in, its rules dialog, receiving the novice coupons, and the dialogs the speech
 * player's audition end posts.
 */
@RunWith(RobolectricTestRunner.class)
public class NoviceWelfareJobsTest extends JobTest {

    /**
     * Collects every view under the page's root that findViewsWithText matches to the label and
     * returns the first one that isShown, so a hidden copy of the same label elsewhere in the
     * layout is passed over; with no visible match it returns null, which the caller's
     * assertNotNull turns into a failure.
     */
    private static View shownWithText(Fragment page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void welfarePageShowsTheNoviceBannersAndRecommendedSpeechesAndItsRules() {
        MainActivity activity = launchMain();
        // The assertion message prints the fragment that open returned, so a failure names
        // whichever page came up instead of the welfare page.
        Fragment page = open(activity, NoviceWelfareFragment.newInstance("home_new_user"));
        assertTrue(String.valueOf(page), page instanceof NoviceWelfareFragment);

        // The expected strings mix section subtitles with a banner title and a recommended
        // speech's title, so both the banner section and the recommendation section must have
        // loaded from backend() for all four checks to pass.
        List<String> shown = texts(list(page));
        assertTrue(shown.toString(), shown.contains("精华内容随时看"));
        assertTrue(shown.toString(), shown.contains("Three picks at a newcomer price"));
        assertTrue(shown.toString(), shown.contains("猜你喜欢"));
        assertTrue(shown.toString(), shown.contains("From graphic to product design"));

        View rules = shownWithText(page, "规则");
        assertNotNull(rules);
        // settle() after the click lets the dialog's transaction commit; find would see nothing
        // before that.
        rules.performClick();
        settle();
        assertNotNull(find(activity, NoviceWelfareUseRuleDialogFragment.class));
    }

    @Test
    public void receivingTheWelfareGivesTheNoviceCouponsAndShowsThem() {
        // logIn comes before the launch so the receive request is made as account 5, the same id
        // the coupon filter below selects on.
        logIn(5);
        MainActivity activity = launchMain();
        Fragment page = open(activity, NoviceWelfareFragment.newInstance("home_new_user"));
        list(page).findViewById(R.id.text_view_receice).performClick();
        settle();

        List<String> mine = new ArrayList<>();
        // Scans every user_coupons record and keeps only account 5's coupon names; sorting first
        // makes the comparison independent of storage order, and the expected string requires
        // exactly these two coupons and no others.
        for (JsonObject c : backend().all("user_coupons")) {
            if (c.get("account_id").getAsInt() == 5) {
                mine.add(c.getAsJsonObject("coupon").get("name").getAsString());
            }
        }
        java.util.Collections.sort(mine);
        assertEquals("[10 off columns, 5 off anything]", mine.toString());
        ReceiveCouponDialogFragment dialog = find(activity, ReceiveCouponDialogFragment.class);
        assertNotNull(dialog);
        // A DialogFragment draws in its own window, so its texts are read from that window's decor
        // view rather than the activity's; the coupon name is expected wrapped in 「」 brackets.
        List<String> shown = texts(dialog.getDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("「10 off columns」"));
    }

    @Test
    public void theAuditionEndAsksAGuestToLogInAndOffersASignedInUserTheNovicePrice() {
        MainActivity activity = launchMain();
        // Nobody is logged in yet, so the audition end for speech 901 must raise the login dialog,
        // filled with that speech's title and author.
        RxBus.post(new SpeechIdBody("901"));
        settle();
        SpeechAuditionCompletedLoginDialogFragment login = find(activity, SpeechAuditionCompletedLoginDialogFragment.class);
        assertNotNull(login);
        assertEquals("From graphic to product design",
                ((TextView) login.getDialog().findViewById(R.id.text_view_title)).getText().toString());
        assertEquals("Lin Wei", ((TextView) login.getDialog().findViewById(R.id.text_view_author)).getText().toString());
        // Dismissing here means the later assertNull can only fail on a login dialog raised by the
        // signed-in round.
        login.dismiss();

        logIn(5);
        RxBus.post(new SpeechIdBody("901"));
        // After logIn both events are posted for speech 901; the outcome expected is no login
        // prompt and the discount dialog with original price 9.9 against the novice price 1.
        RxBus.post(new NoviceSpeechRequest("901"));
        settle();
        assertNull(find(activity, SpeechAuditionCompletedLoginDialogFragment.class));
        SpeechAuditionCompletedDisCountDialogFragment offer = find(activity, SpeechAuditionCompletedDisCountDialogFragment.class);
        assertNotNull(offer);
        assertEquals("9.9", ((TextView) offer.getDialog().findViewById(R.id.text_view_original_price_amount)).getText().toString());
        assertEquals("1", ((TextView) offer.getDialog().findViewById(R.id.text_view_discount_price_amount)).getText().toString());
    }

    @Test
    public void aNoviceLoginWhoseSpeechFailsToLoadLeavesLaterNoviceLoginsHandled() {
        // Here the activity is launched before logIn, the reverse of the coupon test, and login is
        // announced by posting LoginEvent directly with a speech-id extra.
        MainActivity activity = launchMain();
        logIn(5);
        Bundle missing = new Bundle();
        missing.putString("speech-id", "no-such-speech");
        RxBus.post(new LoginEvent(false, "novice_area", missing));
        settle();
        // The first event names a speech the backend cannot load, so no discount dialog may
        // appear.
        assertNull(find(activity, SpeechAuditionCompletedDisCountDialogFragment.class));

        Bundle extra = new Bundle();
        extra.putString("speech-id", "901");
        // A second event for the loadable speech 901 must still produce the dialog, proving the
        // failed first load did not stop later novice_area login events from being handled.
        RxBus.post(new LoginEvent(false, "novice_area", extra));
        settle();
        assertNotNull(find(activity, SpeechAuditionCompletedDisCountDialogFragment.class));
    }
}
