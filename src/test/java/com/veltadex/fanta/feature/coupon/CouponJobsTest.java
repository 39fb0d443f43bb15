/*
 * Drives the coupon screens inside a launched MainActivity. The tests list a signed-in user's
 * coupons, open the courses a coupon buys, show the use rules in a dialog, and clear the me tab's
 * coupon dot once the list was opened. Pages are opened through the JobScreens helpers, and loaded
 * text is awaited before asserting.
 */
package com.veltadex.fanta.feature.coupon;

import static com.veltadex.fanta.JobScreens.adapterRow;
import static com.veltadex.fanta.JobScreens.find;
import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.list;
import static com.veltadex.fanta.JobScreens.logIn;
import static com.veltadex.fanta.JobScreens.open;
import static com.veltadex.fanta.JobScreens.pagerPage;
import static com.veltadex.fanta.JobScreens.settle;
import static com.veltadex.fanta.JobScreens.tap;
import static com.veltadex.fanta.JobScreens.texts;
import static com.veltadex.fanta.JobScreens.top;
import static com.veltadex.fanta.JobScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.common.view.event.TabIdInfo;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coupon.view.dialogfragment.CouponUseRuleDialogFragment;
import com.veltadex.fanta.feature.coupon.view.fragment.CouponCourseListFragment;
import com.veltadex.fanta.feature.coupon.view.fragment.CouponListFragment;
import com.veltadex.fanta.feature.me.view.fragment.MyFantaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The coupon list as the me tab opens it, a coupon's courses as tapping the coupon opens them, and
 * the use rules read from the backend stand-in's board.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest extends JobTest {

    /**
     * Opens the coupon list on the given activity, and fails with the page's description if
     * anything other than a CouponListFragment ends up there.
     */
    private static Fragment openCoupons(MainActivity activity) {
        Fragment page = open(activity, CouponListFragment.newInstance());
        assertTrue(String.valueOf(page), page instanceof CouponListFragment);
        return page;
    }

    @Test
    public void aSignedInUsersCouponsAreListed() {
        // Signs in as account 3 before launch; that account's coupons include the one for the UX
        // course.
        logIn(3);
        List<String> shown = texts(list(openCoupons(launchMain())));
        assertTrue(shown.toString(), shown.contains("「20 off the UX course」"));
    }

    @Test
    public void aCouponForAnyPurchaseOpensTheCoursesItBuys() {
        logIn(4);
        MainActivity activity = launchMain();
        RecyclerView coupons = list(openCoupons(activity));
        // The first row must be the any-purchase coupon, since its click is what the test follows;
        // the failure message prints that row's texts.
        assertTrue(texts(coupons.getChildAt(0)).toString(), texts(coupons.getChildAt(0)).contains("「5 off anything」"));
        coupons.getChildAt(0).performClick();
        // settle runs the pending work, so the navigation started by the click has taken effect
        // before the top fragment is read.
        settle();

        Fragment page = top(activity);
        assertTrue(String.valueOf(page), page instanceof CouponCourseListFragment);
        List<String> shown = texts(list(page));
        assertTrue(shown.toString(), shown.contains("Design Thinking Weekly"));
        assertTrue(shown.toString(), shown.contains("Intro to UX Research"));
        // The course period must show its unit, "/ 8 weeks", and never a missing value rendered as
        // "/ null".
        assertTrue(shown.toString(), shown.contains("/ 8 weeks") && !shown.contains("/ null"));
    }

    @Test
    public void couponListShowsItsUseRulesFromTheBoard() {
        MainActivity activity = launchMain();
        Fragment page = openCoupons(activity);
        // No one is signed in here, yet the toolbar title ("My coupons") and the rules action
        // still appear.
        assertEquals("我的优惠券", ((TextView) page.getView().findViewById(R.id.toolbar_title)).getText().toString());

        TextView rules = (TextView) page.getView().findViewById(R.id.text_view_action);
        assertEquals("使用规则", rules.getText().toString());
        rules.performClick();
        settle();
        // Tapping "使用规则" opens CouponUseRuleDialogFragment, whose text is the two rules joined by
        // a newline.
        CouponUseRuleDialogFragment dialog = find(activity, CouponUseRuleDialogFragment.class);
        assertNotNull(dialog);
        TextView text = (TextView) dialog.getDialog().findViewById(R.id.text_view_rule);
        assertEquals("One coupon per order.\nCoupons can't be exchanged for cash.", text.getText().toString());
    }

    @Test
    public void theMePagesCouponDotClearsOnceTheCouponsWereRead() throws Exception {
        logIn(3);
        MainActivity activity = launchMain();
        // Posting a TabIdInfo for tab_me switches the main screen to the me tab, whose list holds
        // the coupons row.
        RxBus.post(new TabIdInfo(R.id.tab_me));
        settle();
        final RecyclerView me = list(pagerPage(activity, MyFantaFragment.class));
        // The row appears only after the me page loads, so the test polls for it.
        assertTrue(waitFor(() -> adapterRow(me, "优惠券") != null));
        View row = adapterRow(me, "优惠券");
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_view_red_dot).getVisibility());
        tap(row);
        Fragment coupons = top(activity);
        assertTrue(String.valueOf(coupons), coupons instanceof CouponListFragment);
        ((FDFragment) coupons).goBack();
        assertTrue(waitFor(() -> adapterRow(me, "优惠券").findViewById(R.id.image_view_red_dot).getVisibility() == View.GONE));
    }
}
