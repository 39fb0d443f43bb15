/*
 * Drives checkout and the coin wallet through MainActivity under Robolectric, then checks both the
 * shown views and the rows the backend holds. Most tests log an account in before launchMain, post
 * an RxBus event or tap a button, call settle, and only then read views. The sheet helper reaches
 * a dialog's window content and text reads a label in it. The order helper scans the backend's
 * orders for what a payment created. Money in stored orders is in hundredths of the shown yuan, so
 * ¥9.9 is stored as 990.
 */
package com.veltadex.fanta.feature.pay;

import static com.veltadex.fanta.JobScreens.adapterRow;
import static com.veltadex.fanta.JobScreens.backend;
import static com.veltadex.fanta.JobScreens.find;
import static com.veltadex.fanta.JobScreens.hasRelation;
import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.list;
import static com.veltadex.fanta.JobScreens.logIn;
import static com.veltadex.fanta.JobScreens.open;
import static com.veltadex.fanta.JobScreens.settle;
import static com.veltadex.fanta.JobScreens.stored;
import static com.veltadex.fanta.JobScreens.tap;
import static com.veltadex.fanta.JobScreens.texts;
import static com.veltadex.fanta.JobScreens.touch;
import static com.veltadex.fanta.JobScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AskQuestionFragment;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.currency.view.fragment.FantaCurrencyDialogFragment;
import com.veltadex.fanta.feature.currency.view.fragment.FantaCurrencyFragment;
import com.veltadex.fanta.feature.discoverypeople.view.fragment.DiscoveryPeopleListFragment;
import com.veltadex.fanta.feature.pay.model.event.PaySuccessEvent;
import com.veltadex.fanta.feature.pay.model.event.PaymentToken;
import com.veltadex.fanta.feature.pay.model.event.Reference;
import com.veltadex.fanta.feature.pay.model.event.Remark;
import com.veltadex.fanta.feature.pay.view.dialogfragment.CheckoutClassDialogFragment;
import com.veltadex.fanta.feature.pay.view.dialogfragment.CheckoutColumnDialogFragment;
import com.veltadex.fanta.feature.pay.view.dialogfragment.CheckoutCourseraDialogFragment;
import com.veltadex.fanta.feature.pay.view.dialogfragment.CheckoutSpeechAlbumDialogFragment;
import com.veltadex.fanta.feature.pay.view.dialogfragment.CheckoutSpeechDialogFragment;
import com.veltadex.fanta.feature.pay.view.dialogfragment.ChooseCouponDialogFragment;
import com.veltadex.fanta.feature.pay.view.dialogfragment.ChoosePaymentMethodDialogFragment;
import com.veltadex.fanta.feature.speech.payload.SpeechEvent;
import com.veltadex.fanta.feature.speech.payload.SpeechInfoEvent;
import com.veltadex.fanta.feature.speech.view.dialogfragment.BuyGiftDialogFragment;
import com.veltadex.fanta.feature.speech.view.dialogfragment.ShareSpeechAlbumGiftDialogFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechAlbumDetailFragment;
import com.veltadex.network.model.AlbumDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Checkout as the program opens it: the events the buy buttons post (SpeechEvent, SpeechInfoEvent,
 * Reference, PaymentToken, Remark) reach the payment helpers attached to the main activity, which
 * show each kind's checkout sheet; the coupon and payment method chosen there set what is ordered.
 * The coin wallet (me tab) and its recharge dialog (opened when the coin balance is too low).
 * Every payment stand-in answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest extends JobTest {

    /**
     * Turns the backend's stored JSON rows into the model objects that the checkout events carry,
     * such as SpeechDetail and AlbumDetail.
     */
    private static final Gson GSON = new Gson();

    /** The dialog's window content, or null while no such dialog is shown. */
    private static View sheet(MainActivity activity, Class<? extends DialogFragment> type) {
        // Both the fragment and its Dialog are checked, because a found fragment may not have
        // created its dialog yet. The decor view is returned so that findViewById searches the
        // whole dialog window.
        DialogFragment dialog = find(activity, type);
        return dialog == null || dialog.getDialog() == null ? null : dialog.getDialog().getWindow().getDecorView();
    }

    /**
     * Throws if the id is absent from the tree or is not a TextView, so a wrong id fails the test
     * at once instead of comparing against null.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The account's latest order for the target. */
    private static JsonObject order(int account, String targetId) {
        // Every order is visited and the last match is kept, so "latest" means last in the order
        // the backend lists them. Null comes back when the account has no order for the target,
        // and a null targetId would throw on equals.
        JsonObject last = null;
        for (JsonObject o : backend().all("orders")) {
            if (o.get("account_id").getAsInt() == account && targetId.equals(o.get("target_id").getAsString())) {
                last = o;
            }
        }
        return last;
    }

    /**
     * Uses account 2 and speech 901: the sheet's title and price come from the stored speech, and
     * the pay label follows the chosen payment method.
     */
    @Test
    public void buyingASpeechOpensItsCheckoutAndThePaymentMethodSetsThePayButton() {
        logIn(2);
        MainActivity activity = launchMain();
        RxBus.post(new SpeechEvent(GSON.fromJson(stored("speeches", "id", "901"), SpeechDetail.class)));
        settle();

        View view = sheet(activity, CheckoutSpeechDialogFragment.class);
        assertEquals("From graphic to product design", text(view, R.id.text_view_course));
        assertEquals("¥9.9", text(view, R.id.text_view_price));
        assertEquals("¥9.9  支付", text(view, R.id.text_view_pay));

        ((RadioButton) view.findViewById(R.id.radio_button_fenbi_pay)).setChecked(true);
        // Checking the coin radio button rewrites the pay label from the yuan price to the same
        // amount in coins, 9.9.
        assertEquals("9.9在行币  支付", text(view, R.id.text_view_pay));
    }

    @Test
    public void noCheckoutOpensForALoggedOutUser() {
        // No logIn call here, so the posted event must leave no checkout fragment at all, not even
        // a hidden one.
        MainActivity activity = launchMain();
        RxBus.post(new SpeechEvent(GSON.fromJson(stored("speeches", "id", "901"), SpeechDetail.class)));
        settle();

        assertNull(find(activity, CheckoutSpeechDialogFragment.class));
    }

    @Test
    public void payingForASpeechWithWeixinLeavesTheOrderUnpaidAndTheSheetOpen() {
        logIn(2);
        MainActivity activity = launchMain();
        RxBus.post(new SpeechEvent(GSON.fromJson(stored("speeches", "id", "901"), SpeechDetail.class)));
        settle();
        // Pays with the default method, which the test's name gives as Weixin, without touching
        // the radio buttons.
        sheet(activity, CheckoutSpeechDialogFragment.class).findViewById(R.id.text_view_pay).performClick();
        settle();

        JsonObject order = order(2, "901");
        assertEquals("unpaid", order.get("status").getAsString());
        // 990 is ¥9.9 × 100: the order is created even though payment never completes.
        assertEquals(990, order.get("total_fee").getAsInt());
        // The sheet must still exist after a failed payment, and the latest toast is the app's
        // Weixin install prompt.
        assertNotNull(find(activity, CheckoutSpeechDialogFragment.class));
        assertEquals("要先安装微信哦~", ShadowToast.getTextOfLatestToast());
        // An unpaid order must not grant account 2 a subscription to speech 901.
        assertFalse(hasRelation("subscription", 2, "901"));
    }

    @Test
    public void theAlbumBuyButtonsEventOpensTheAlbumCheckout() {
        logIn(2);
        MainActivity activity = launchMain();
        AlbumDetail album = GSON.fromJson(stored("albums", "id", "951"), AlbumDetail.class);
        // The event carries the price as 1290 and the target as "951" together with the album
        // itself; the sheet shows 1290 as ¥12.9.
        RxBus.post(new SpeechInfoEvent(0, "order-1", "android", "speech_album", 1290, "951", album));
        settle();

        View view = sheet(activity, CheckoutSpeechAlbumDialogFragment.class);
        assertEquals("Career talks bundle", text(view, R.id.text_view_course));
        assertEquals("¥12.9 / 0讲", text(view, R.id.text_view_price));
        assertEquals("¥12.9  支付", text(view, R.id.text_view_pay));
    }

    @Test
    public void theAlbumCheckoutPaysFromTheBalanceAndTheAlbumShowsItBought() throws Exception {
        logIn(2);
        MainActivity activity = launchMain();
        // Opens checkout the way a user does, through the album page's participate button rather
        // than a posted event.
        Fragment album = open(activity, SpeechAlbumDetailFragment.newInstance("951", "goal_detail", 0, null));
        tap(album.getView().findViewById(R.id.participate));
        View view = sheet(activity, CheckoutSpeechAlbumDialogFragment.class);
        ((RadioButton) view.findViewById(R.id.radio_button_fenbi_pay)).setChecked(true);
        view.findViewById(R.id.text_view_pay).performClick();
        settle();

        assertEquals("paid", order(2, "951").get("status").getAsString());
        // The album's 1290 is taken from account 2's coins: 4000 − 1290 leaves 2710.
        assertEquals(4000 - 1290, stored("accounts", "id", "2").get("balance").getAsInt());
        assertEquals("在行币支付成功！", ShadowToast.getTextOfLatestToast());
        // Opened again, the page shows the album bought: it lists the album's talks (the open page waits for its
        // description's web view, which never finishes loading here).
        Fragment bought = open(activity, SpeechAlbumDetailFragment.newInstance("951", "goal_detail", 0, null));
        // The page lists the album's talks only once the album counts as bought. The assertion
        // message prints every shown text when it fails.
        assertTrue(texts(list(bought)).toString(), texts(list(bought)).contains("From graphic to product design"));

        // An album gift paid with coins: 赠送 then opens the share dialog with the gift's share key.
        tap(list(bought).getChildAt(0).findViewById(R.id.tv_gift));
        // Tapping the gift button on the first talk row opens the gift purchase sheet.
        View buy = sheet(activity, BuyGiftDialogFragment.class);
        // The sheet opens with 5 chosen and its total; a touch on 2份 chooses 2.
        assertTrue(buy.findViewById(R.id.tv_count5).isFocused());
        // Five copies at ¥12.9 each: 5 × 12.9 = 64.50.
        assertEquals("¥64.50", text(buy, R.id.total_price));
        View two = buy.findViewById(R.id.tv_count2);
        // touch is used rather than tap because the count buttons mark the choice by taking focus.
        touch(two);
        assertTrue(two.isFocused());
        // Two copies: 2 × 12.9 = 25.80.
        assertEquals("¥25.80", text(buy, R.id.total_price));
        tap(buy.findViewById(R.id.btn_buy));
        // The buy button leads to the payment method dialog, where the coin option pays the gift.
        tap(sheet(activity, ChoosePaymentMethodDialogFragment.class).findViewById(R.id.text_view_pay_with_fenbi));
        // Located by order_type, so only one gift order is expected in the backend.
        JsonObject gift = stored("orders", "order_type", "gift");
        assertEquals("951", gift.get("target_id").getAsString());
        assertEquals(2, gift.get("amount").getAsInt());
        // Both purchases are taken from the balance: 4000 − 1290 − 2580 = 130.
        assertEquals(4000 - 1290 - 2 * 1290, stored("accounts", "id", "2").get("balance").getAsInt());
        // Reopened after the gift is paid, the same gift button opens the share dialog instead of
        // the purchase sheet.
        bought = open(activity, SpeechAlbumDetailFragment.newInstance("951", "goal_detail", 0, null));
        tap(list(bought).getChildAt(0).findViewById(R.id.tv_gift));
        DialogFragment share = find(activity, ShareSpeechAlbumGiftDialogFragment.class);
        assertNotNull(share);
        // The share dialog receives the paid gift order's share_key as its argument.
        assertEquals(gift.get("share_key").getAsString(), share.getArguments().getString("param_gift_share_key"));
    }

    @Test
    public void columnAndClassCheckoutsShowThePriceAndPeriodTheBackendHolds() {
        logIn(2);
        MainActivity activity = launchMain();
        // A Reference event with id 101 opens the column checkout; its title, price and period
        // come from the backend.
        RxBus.post(new Reference("101"));
        settle();
        View column = sheet(activity, CheckoutColumnDialogFragment.class);
        assertEquals("Design Thinking Weekly", text(column, R.id.text_view_course));
        assertEquals("¥199 / 1 year", text(column, R.id.text_view_price));
        // The column sheet is dismissed before the class event is posted, so the class sheet is
        // read on its own.
        find(activity, CheckoutColumnDialogFragment.class).dismiss();

        // A PaymentToken event with id 104 opens the class checkout.
        RxBus.post(new PaymentToken("104"));
        settle();
        View classSheet = sheet(activity, CheckoutClassDialogFragment.class);
        assertEquals("Small Class: Sketching in 7 Days", text(classSheet, R.id.text_view_course));
        assertEquals("¥49 / 1 year", text(classSheet, R.id.text_view_price));
    }

    @Test
    public void aCourseCheckoutTakesTheChosenCouponIntoTheUnpaidOrder() {
        logIn(3);
        MainActivity activity = launchMain();
        // A Remark event with course id 1101 opens the course checkout for account 3.
        RxBus.post(new Remark("1101"));
        settle();
        View view = sheet(activity, CheckoutCourseraDialogFragment.class);
        assertEquals("Intro to UX Research", text(view, R.id.text_view_course));
        // The account's one coupon for this course is taken at first.
        assertEquals("-20元", text(view, R.id.text_view_coupon));
        // The preselected coupon takes 20 off the full ¥299, giving 279.
        assertEquals("¥279  支付", text(view, R.id.text_view_pay));

        view.findViewById(R.id.text_view_coupon).performClick();
        settle();
        RecyclerView coupons = list(find(activity, ChooseCouponDialogFragment.class));
        // Two rows: the account's coupon first and the no-coupon choice second.
        assertEquals(2, coupons.getChildCount());
        coupons.getChildAt(1).performClick(); // no coupon
        settle();
        // With no coupon the label shows its not-chosen text and the pay label goes back to the
        // full ¥299.
        assertEquals("未选择", text(view, R.id.text_view_coupon));
        assertEquals("¥299  支付", text(view, R.id.text_view_pay));

        view.findViewById(R.id.text_view_coupon).performClick();
        settle();
        coupons = list(find(activity, ChooseCouponDialogFragment.class));
        // The first row names the coupon; choosing it brings the price back to ¥279.
        assertTrue(texts(coupons.getChildAt(0)).contains("「20 off the UX course」"));
        coupons.getChildAt(0).performClick();
        settle();
        assertEquals("¥279  支付", text(view, R.id.text_view_pay));

        view.findViewById(R.id.text_view_pay).performClick();
        settle();
        JsonObject order = order(3, "1101");
        assertEquals("unpaid", order.get("status").getAsString());
        // 27900 is ¥279 × 100, the price after the coupon.
        assertEquals(27900, order.get("total_fee").getAsInt());
        assertEquals("41", order.get("coupon_id").getAsString());
        // The coupon is tied to the order (id 41) but stays valid while the order is unpaid.
        assertTrue(stored("user_coupons", "id", "41").get("is_valid").getAsBoolean());
    }

    @Test
    public void askingAnAccountWithAnOfferOffersPaymentAndWeixinLeavesTheQuestionAnUnpaidDraft() throws Exception {
        logIn(3);
        MainActivity activity = launchMain();
        // Shows the people list; waitFor polls until Zhao Min's row appears, because the list
        // loads asynchronously.
        DiscoveryPeopleListFragment.newInstance().show();
        settle();
        DiscoveryPeopleListFragment people = find(activity, DiscoveryPeopleListFragment.class);
        assertTrue(waitFor(() -> adapterRow(list(people), "Zhao Min") != null));
        // The row's ask button opens the question form, which submit sends on.
        tap(adapterRow(list(people), "Zhao Min").findViewById(R.id.tv_ask));
        AskQuestionFragment ask = find(activity, AskQuestionFragment.class);
        ((EditText) ask.getView().findViewById(R.id.edit_text_question_content)).setText("Which habit comes first?");
        tap(ask.getView().findViewById(R.id.text_view_submit));
        // The payment method dialog opens only after submit finishes, so the test waits for it.
        assertTrue(waitFor(() -> sheet(activity, ChoosePaymentMethodDialogFragment.class) != null));

        View view = sheet(activity, ChoosePaymentMethodDialogFragment.class);
        // The offer comes from the asked account (¥5). Account 3 holds 0 coins, as the balance
        // line shows.
        assertEquals("¥5", text(view, R.id.text_view_question_offer));
        assertEquals("¥1=1在行币，当前余额：0在行币", text(view, R.id.text_view_balance));
        String question = stored("questions", "content", "Which habit comes first?").get("id").getAsString();
        // The question is already stored as a draft before any payment.
        assertEquals("draft", stored("questions", "id", question).get("status").getAsString());
        view.findViewById(R.id.text_view_pay_with_weixin).performClick();
        settle();

        // Weixin payment creates an unpaid order for the question and leaves the question a draft.
        assertEquals("unpaid", order(3, question).get("status").getAsString());
        assertEquals("draft", stored("questions", "id", question).get("status").getAsString());
    }

    @Test
    public void coinsTooLowOpenTheRechargeDialogWhoseProductMakesAnUnpaidRechargeOrder() {
        logIn(3);
        MainActivity activity = launchMain();
        RxBus.post(new Remark("1101"));
        settle();
        View view = sheet(activity, CheckoutCourseraDialogFragment.class);
        ((RadioButton) view.findViewById(R.id.radio_button_fenbi_pay)).setChecked(true);
        // Paying ¥279 in coins with a balance of 0 opens the recharge dialog instead of completing
        // the order.
        view.findViewById(R.id.text_view_pay).performClick();
        settle();

        FantaCurrencyDialogFragment wallet = find(activity, FantaCurrencyDialogFragment.class);
        assertNotNull(wallet);
        RecyclerView rows = list(wallet);
        // The wallet's first row shows the balance; the second row holds the product list.
        assertEquals("0", text(rows.getChildAt(0), R.id.text_view_account_balance));
        RecyclerView products = (RecyclerView) rows.getChildAt(1).findViewById(R.id.recycler_view_choose_currency);
        assertEquals("6 在行币", text(products.getChildAt(0), R.id.text_view_currency_product));
        products.getChildAt(0).performClick();
        settle();

        // A recharge order's target is the product's id, not a course.
        JsonObject order = order(3, "com.fenda.fenbi_six");
        assertEquals("recharge", order.get("order_type").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
        // 600 is ¥6 × 100, the first product's price.
        assertEquals(600, order.get("total_fee").getAsInt());
        assertEquals(0, stored("accounts", "id", "3").get("balance").getAsInt());
        // The course order from the coin attempt stays unpaid and the balance stays 0.
        assertEquals("unpaid", order(3, "1101").get("status").getAsString());
    }

    @Test
    public void theWalletShowsTheCoinBalanceAndReloadsItOnceARechargeIsPaid() {
        logIn(4);
        // Opens the wallet page directly for account 4.
        Fragment page = open(launchMain(), FantaCurrencyFragment.newInstance());
        assertTrue(String.valueOf(page), page instanceof FantaCurrencyFragment);
        RecyclerView rows = list(page);
        assertEquals("0", text(rows.getChildAt(0), R.id.text_view_account_balance));
        RecyclerView products = (RecyclerView) rows.getChildAt(1).findViewById(R.id.recycler_view_choose_currency);
        List<String> shown = texts(products);
        // Both the coin amount and the yuan price of the largest product must be listed.
        assertTrue(shown.toString(), shown.contains("648 在行币") && shown.contains("¥648"));
        // The second product's click creates its own unpaid recharge order.
        products.getChildAt(1).performClick();
        settle();
        JsonObject order = order(4, "com.fenda.fenbi_twelve");
        assertEquals("unpaid", order.get("status").getAsString());

        assertEquals("要先安装微信哦~", ShadowToast.getTextOfLatestToast());

        // Paid only by the test's own call; a paid recharge reloads the balance.
        assertTrue(backend().markOrderPaid(order.get("id").getAsString()));
        // PaySuccessEvent makes the wallet reload, and list(page) is read again so the balance row
        // is fresh.
        RxBus.post(new PaySuccessEvent());
        settle();
        assertEquals("12", text(list(page).getChildAt(0), R.id.text_view_account_balance));
    }
}
