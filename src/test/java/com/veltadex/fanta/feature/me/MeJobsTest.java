/*
 * Robolectric tests for the account pages: the me tab and its rows, the settings list and the
 * pages its rows open, the profile editor and its QR code, account deletion, and pages opened
 * directly by posting them as events. Most tests log in a numbered account with logIn or
 * logInWithProfile and launch the main activity. They reach the me tab through mePage, which posts
 * a tab event on RxBus, and open settings through its row. Input goes through type and taps
 * through tap. Results that arrive later are checked with waitFor, either on the shown text or on
 * the backend record that stored returns.
 */
package com.veltadex.fanta.feature.me;

import static com.veltadex.fanta.JobScreens.adapterRow;
import static com.veltadex.fanta.JobScreens.find;
import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.list;
import static com.veltadex.fanta.JobScreens.logIn;
import static com.veltadex.fanta.JobScreens.logInWithProfile;
import static com.veltadex.fanta.JobScreens.pagerPage;
import static com.veltadex.fanta.JobScreens.row;
import static com.veltadex.fanta.JobScreens.settle;
import static com.veltadex.fanta.JobScreens.shownList;
import static com.veltadex.fanta.JobScreens.stored;
import static com.veltadex.fanta.JobScreens.tap;
import static com.veltadex.fanta.JobScreens.text;
import static com.veltadex.fanta.JobScreens.texts;
import static com.veltadex.fanta.JobScreens.type;
import static com.veltadex.fanta.JobScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.common.view.event.TabIdInfo;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.login.view.dialogfragment.ConfirmBindAlipayDialogFragment;
import com.veltadex.fanta.feature.login.view.fragment.BindAlipayFragment;
import com.veltadex.fanta.feature.login.view.fragment.BindMobileFragment;
import com.veltadex.fanta.feature.login.view.fragment.CheckoutSettingsFragment;
import com.veltadex.fanta.feature.login.view.fragment.LoginFragment;
import com.veltadex.fanta.feature.login.view.fragment.SettlementSettingsFragment;
import com.veltadex.fanta.feature.me.view.dialogfragment.CleanCacheConfirmDialogFragment;
import com.veltadex.fanta.feature.me.view.dialogfragment.DelAccountConfirmDialogFragment;
import com.veltadex.fanta.feature.me.view.fragment.AboutFragment;
import com.veltadex.fanta.feature.me.view.fragment.ChangeMobileFragment;
import com.veltadex.fanta.feature.me.view.fragment.DeleteAccountFragment;
import com.veltadex.fanta.feature.me.view.fragment.EditUserInfoFragment;
import com.veltadex.fanta.feature.me.view.fragment.HelpFragment;
import com.veltadex.fanta.feature.me.view.fragment.MyFantaFragment;
import com.veltadex.fanta.feature.me.view.fragment.MyQRCodeFragment;
import com.veltadex.fanta.feature.me.view.fragment.QuestionAndAnswerSettingsFragment;
import com.veltadex.fanta.feature.me.view.fragment.SettingsFragment;
import com.veltadex.fanta.feature.qualification.fragment.VerifyQualificationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The "me" jobs of part "account": the me page and its rows, the settings list as the me page opens
 * it (mobile, cache, about, log out, delete account), and the profile editor with its QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest extends JobTest {

    /** Settings as the me page's "设置" row opens them. */
    private static RecyclerView settings(MainActivity activity) throws Exception {
        // adapterRow picks the me list's row by its label; the tap pushes the settings page, and
        // find returns it, or null, which the assertion catches.
        tap(adapterRow(list(mePage(activity)), "设置"));
        SettingsFragment settings = find(activity, SettingsFragment.class);
        assertNotNull(settings);
        // Returns the settings list rather than the fragment, since callers read item counts and
        // rows from it.
        return list(settings);
    }

    /** The me tab, selected by the tab event the program's notifications post. */
    private static MyFantaFragment mePage(MainActivity activity) throws Exception {
        // Posting TabIdInfo with the me tab's id switches the main pager to the me page; settle
        // lets the event be handled before pagerPage looks for the fragment.
        RxBus.post(new TabIdInfo(R.id.tab_me));
        settle();
        // pagerPage gives null when the pager holds no MyFantaFragment, which the message below
        // names.
        MyFantaFragment page = pagerPage(activity, MyFantaFragment.class);
        assertNotNull("no me page", page);
        return page;
    }

    @Test
    public void settingsLogOutEndsTheSession() throws Exception {
        // Account 2 has a mobile, so all eight rows listed below are present.
        logIn(2);
        MainActivity activity = launchMain();
        RecyclerView list = settings(activity);
        // mobile, Weixin, settlement, auto download, cache, about, log out, delete account
        assertEquals(8, list.getAdapter().getItemCount());
        // Position 6 is the log-out row in that order; the tap goes to its logout text view.
        tap(adapterRow(list, 6).findViewById(R.id.text_view_logout));
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // Only the two rows that need no account are left: clear cache and about.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aboutOpensFromSettingsWithTheVersion() throws Exception {
        // With no one logged in, the settings list holds only its two rows that need no account.
        MainActivity activity = launchMain();
        RecyclerView list = settings(activity);
        // The title is read from the settings fragment's toolbar, which shows the page opened is
        // the settings page itself.
        assertEquals("设置", text(find(activity, SettingsFragment.class), R.id.toolbar_title));
        assertEquals(2, list.getAdapter().getItemCount());
        tap(adapterRow(list, "关于"));
        AboutFragment about = find(activity, AboutFragment.class);
        assertNotNull(about);
        // The version text must match exactly, so it changes with the app's version name.
        assertEquals("v3.20.6", text(about, R.id.text_view_version_name));
    }

    @Test
    public void changeMobileVerifiesTheOldNumberThenStoresTheNewOne() throws Exception {
        // Account 3's current mobile is the number the first code goes to.
        logInWithProfile(3);
        MainActivity activity = launchMain();
        tap(adapterRow(settings(activity), "修改手机号"));
        final ChangeMobileFragment page = find(activity, ChangeMobileFragment.class);
        assertNotNull(page);
        // The first send needs no typed number: the code goes to the account's current mobile.
        tap(page.getView().findViewById(R.id.send_code));
        assertTrue(waitFor(() -> JobScreens.backend().verificationCode("13800000003") != null));
        // A short code is refused before anything is sent.
        type(page, R.id.v_content, "123");
        // A label still reading "下一步" shows the three-digit code was refused and the form stayed
        // on its first step.
        tap(page.getView().findViewById(R.id.btn));
        assertEquals("下一步", text(page, R.id.btn));
        // The real code for the old number moves the form on to its second step, whose button
        // reads "确认更换".
        type(page, R.id.v_content, JobScreens.backend().verificationCode("13800000003"));
        tap(page.getView().findViewById(R.id.btn));
        assertTrue(waitFor(() -> "确认更换".equals(text(page, R.id.btn))));
        type(page, R.id.mobile_content, "13900000033");
        // The same send button now sends to the number typed into mobile_content.
        tap(page.getView().findViewById(R.id.send_code));
        assertTrue(waitFor(() -> JobScreens.backend().verificationCode("13900000033") != null));
        type(page, R.id.v_content, JobScreens.backend().verificationCode("13900000033"));
        tap(page.getView().findViewById(R.id.btn));
        // waitFor polls until the backend record of account 3 holds the new mobile.
        assertTrue(waitFor(() -> "13900000033".equals(stored("accounts", "id", "3").get("mobile").getAsString())));
    }

    @Test
    public void bindMobileFromSettingsStoresTheNumber() throws Exception {
        // An account signed up with Weixin, without a mobile: the first row offers binding one.
        logIn(6);
        MainActivity activity = launchMain();
        // The row carries this label only because the account has no mobile.
        tap(adapterRow(settings(activity), "绑定手机号"));
        BindMobileFragment page = find(activity, BindMobileFragment.class);
        assertNotNull(page);
        type(page, R.id.edit_text_mobile_number, "13900000055");
        // Binding without a code sent first does nothing.
        tap(page.getView().findViewById(R.id.text_view_bind_mobile));
        // has("mobile") being false means the field was never written, not merely left empty.
        assertFalse(stored("accounts", "id", "6").has("mobile"));
        tap(page.getView().findViewById(R.id.text_view_send_verification_code));
        assertTrue(waitFor(() -> JobScreens.backend().verificationCode("13900000055") != null));
        type(page, R.id.edit_text_verification_code, JobScreens.backend().verificationCode("13900000055"));
        tap(page.getView().findViewById(R.id.text_view_bind_mobile));
        // The number is stored only after a code was sent to it and then typed back.
        assertTrue(waitFor(() -> "13900000055".equals(stored("accounts", "id", "6").get("mobile").getAsString())));
    }

    @Test
    public void aWeixinOnlyAccountShowsWeixinBoundInSettingsAndOnTheDeletePage() throws Exception {
        // An account signed up with Weixin, without a mobile.
        logIn(6);
        MainActivity activity = launchMain();
        RecyclerView settings = settings(activity);
        // The Weixin row of this account reads as bound.
        assertTrue(texts(adapterRow(settings, "绑定微信")).contains("已绑定"));
        // The delete-account row is the last one; the item count depends on the account, so its
        // index is worked out from the count.
        tap(adapterRow(settings, settings.getAdapter().getItemCount() - 1).findViewById(R.id.text_view_del_account));
        final DeleteAccountFragment page = find(activity, DeleteAccountFragment.class);
        assertNotNull(page);
        // shownList gives the list as the page lays it out, so child views and child counts below
        // are real on-screen rows.
        final RecyclerView shown = shownList(page);
        // The purchases row appears only after the account summary has loaded.
        assertTrue(waitFor(() -> texts(shown).contains("已购内容")));
        // The purchases row, as the page shows it, lays out its six counts.
        RecyclerView counts = (RecyclerView) row(shown, "已购内容").findViewById(R.id.recycler_view_account_info);
        // getChildCount counts children that are laid out, so all six counts must be placed inside
        // the row.
        assertEquals(6, counts.getChildCount());
        assertNotNull(row(counts, "精品课"));
        // Each count ("我听", "我问" ... "小班") shows a number from the account's profile.
        for (int i = 0; i < 6; i++) {
            View count = counts.getChildAt(i);
            // Each count must be digits only, such as "0" or "12"; an empty or formatted text
            // fails the match.
            assertTrue(texts(count).toString(), ((TextView) count.findViewById(R.id.text_view_item_count)).getText().toString().matches("\\d+"));
        }
        // Adapter row 0 is the head that shows the account's binding state.
        View head = adapterRow(list(page), 0);
        assertEquals("已绑定微信", ((TextView) head.findViewById(R.id.text_view_bind_1)).getText().toString());
        // Without a mobile only one binding line is shown, and the second is gone.
        assertEquals(View.GONE, head.findViewById(R.id.text_view_bind_2).getVisibility());
    }

    @Test
    public void cleanCacheEmptiesTheCacheFolderOnConfirm() throws Exception {
        // A 4096-byte file is written into the app's cache folder before launch, so the clean has
        // something to remove.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        MainActivity activity = launchMain();
        tap(adapterRow(settings(activity), "清除缓存"));
        CleanCacheConfirmDialogFragment dialog = find(activity, CleanCacheConfirmDialogFragment.class);
        assertNotNull(dialog);
        assertTrue(cached.exists());
        // The file is checked right after the positive tap, so the deletion has to be done by the
        // time the tap returns.
        tap(dialog.getView().findViewById(R.id.dialog_positive_btn));
        assertFalse(cached.exists());
    }

    @Test
    public void deleteAccountNeedsTheRiskReadThenClosesTheAccount() throws Exception {
        // Account 4 is the account that ends up deleted, so no other test can rely on it
        // afterwards.
        logIn(4);
        MainActivity activity = launchMain();
        RecyclerView settings = settings(activity);
        tap(adapterRow(settings, settings.getAdapter().getItemCount() - 1).findViewById(R.id.text_view_del_account));
        final DeleteAccountFragment page = find(activity, DeleteAccountFragment.class);
        assertNotNull(page);
        // The account's summary loads first; the last row holds the risk notice and the button.
        assertTrue(waitFor(() -> list(page).getAdapter().getItemCount() > 1));
        // The last position holds the risk notice and the delete button.
        int last = list(page).getAdapter().getItemCount() - 1;
        // Scrolled to as the page shows it: reading the risk updates the rows on the screen only.
        RecyclerView list = shownList(page);
        // Scrolling binds the last row on screen, so findViewHolderForAdapterPosition can return
        // its holder instead of null.
        list.scrollToPosition(last);
        settle();
        View confirm = list.findViewHolderForAdapterPosition(last).itemView;
        // Not confirmed yet: deleting opens nothing.
        tap(confirm.findViewById(R.id.text_view_delete_account));
        // Without the risk notice read, the delete tap adds no confirm dialog.
        assertNull(find(activity, DelAccountConfirmDialogFragment.class));
        // Reading the risk has to come before the delete tap, or no dialog would open.
        tap(confirm.findViewById(R.id.text_view_know_risk));
        tap(confirm.findViewById(R.id.text_view_delete_account));
        DelAccountConfirmDialogFragment dialog = find(activity, DelAccountConfirmDialogFragment.class);
        assertNotNull(dialog);
        // Confirming removes account 4: the wait ends when stored finds no such record, then the
        // session must be over and the login page open.
        tap(dialog.getView().findViewById(R.id.text_view_del));
        assertTrue(waitFor(() -> stored("accounts", "id", "4") == null));
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertNotNull(find(activity, LoginFragment.class));
    }

    @Test
    public void helpOpensFromTheMePageWithTheBackendsHelp() throws Exception {
        // No login is needed for the help row.
        MainActivity activity = launchMain();
        tap(adapterRow(list(mePage(activity)), "帮助"));
        final HelpFragment help = find(activity, HelpFragment.class);
        assertNotNull(help);
        // The help items come from the backend; any item count above zero passes.
        assertTrue(waitFor(() -> list(help).getAdapter().getItemCount() > 0));
    }

    @Test
    public void editProfileStoresTheNicknameAndShowsTheQrCode() throws Exception {
        logIn(1);
        MainActivity activity = launchMain();
        MyFantaFragment me = mePage(activity);
        final RecyclerView meList = list(me);
        // Row 0 of the me list is the profile head, which shows the account's nickname once the
        // profile loads.
        assertTrue(waitFor(() -> texts(adapterRow(meList, 0)).contains("Lin Wei")));
        // The account gives its speeches (Lin Wei's talk), so the me page lists them.
        assertNotNull(adapterRow(meList, "我的小讲"));
        // Tapping the name in the head opens the profile editor.
        tap(adapterRow(meList, 0).findViewById(R.id.text_view_name));
        final EditUserInfoFragment page = find(activity, EditUserInfoFragment.class);
        assertNotNull(page);
        // The editor's nickname field fills in later, so it is waited for before any edit.
        assertTrue(waitFor(() -> "Lin Wei".equals(text(page, R.id.edit_text_nickname))));
        // An empty nickname is refused: nothing is stored.
        type(page, R.id.edit_text_nickname, " ");
        // A blank nickname is refused at once, so the stored nickname is unchanged right after the
        // tap.
        tap(page.getView().findViewById(R.id.toolbar_right));
        assertEquals("Lin Wei", stored("accounts", "id", "1").get("nickname").getAsString());
        type(page, R.id.edit_text_nickname, "Lin Wei 2");
        tap(page.getView().findViewById(R.id.toolbar_right));
        // The new nickname is saved through the backend, so the stored record is polled until it
        // matches.
        assertTrue(waitFor(() -> "Lin Wei 2".equals(stored("accounts", "id", "1").get("nickname").getAsString())));

        // The me page is reached again and the editor reopened to get to its QR code entry.
        tap(adapterRow(list(mePage(activity)), 0).findViewById(R.id.text_view_name));
        EditUserInfoFragment again = find(activity, EditUserInfoFragment.class);
        tap(again.getView().findViewById(R.id.layout_user_qr));
        final MyQRCodeFragment qr = find(activity, MyQRCodeFragment.class);
        assertNotNull(qr);
        // The QR page must already show the new nickname.
        assertEquals("Lin Wei 2", text(qr, R.id.text_view_user_name));
        // The QR image is set as the view's background rather than its image drawable, so the wait
        // checks getBackground.
        assertTrue(waitFor(() -> ((ImageView) qr.getView().findViewById(R.id.image_view_user_qr_code))
                .getBackground() != null));
    }

    @Test
    public void aProfileWithoutAFreezeTimeOpensTheEditorUnlocked() throws Exception {
        // Chen Jie is no expert, and the backend gives no frozen_time_remaining.
        logIn(3);
        MainActivity activity = launchMain();
        // As the profile-draft push opens it (the me page offers no edit entry without a title).
        EditUserInfoFragment.newInstance("push").postEventWithoutContext();
        settle();
        final EditUserInfoFragment page = find(activity, EditUserInfoFragment.class);
        assertNotNull(page);
        // No freeze time: no "days until you may change it" notice, and the nickname is editable.
        assertTrue(waitFor(() -> page.getView().findViewById(R.id.text_view_nickname_time_notice).getVisibility() == View.GONE));
        assertEquals("Chen Jie", text(page, R.id.edit_text_nickname));
        // Without a freeze time the nickname field takes input.
        assertTrue(page.getView().findViewById(R.id.edit_text_nickname).isEnabled());
    }

    @Test
    public void bindAlipayFromSettlementSettingsStoresTheReceiptAccount() throws Exception {
        logIn(2);
        MainActivity activity = launchMain();
        RecyclerView settings = settings(activity);
        // Row 0 shows the account's mobile once the profile has loaded.
        assertTrue(waitFor(() -> texts(adapterRow(settings, 0)).contains("13800000002")));
        // A mobile and no Weixin: Weixin is offered for binding.
        assertTrue(texts(adapterRow(settings, "绑定微信")).contains("未绑定"));
        tap(adapterRow(settings, "结算设置"));
        final CheckoutSettingsFragment checkout = find(activity, CheckoutSettingsFragment.class);
        assertNotNull(checkout);
        // Not bound yet: a description, then the Weixin and the Alipay buttons.
        assertTrue(waitFor(() -> list(checkout).getAdapter().getItemCount() == 3));
        // Row 1 is the Weixin button; it opens settlement settings, which offers to bind Weixin.
        tap(adapterRow(list(checkout), 1).findViewById(R.id.image_view_background));
        SettlementSettingsFragment settlement = find(activity, SettlementSettingsFragment.class);
        assertNotNull(settlement);
        assertEquals(View.VISIBLE, settlement.getView().findViewById(R.id.text_view_bind_we_chat).getVisibility());
        // goBack returns to the checkout page, so its rows can be tapped again.
        settlement.goBack();
        settle();
        // Row 2 is the Alipay button, which opens the Alipay binding form.
        tap(adapterRow(list(checkout), 2).findViewById(R.id.image_view_background));
        BindAlipayFragment page = find(activity, BindAlipayFragment.class);
        assertNotNull(page);
        type(page, R.id.edit_text_alipay_account, "zhao@pay.example");
        // The code goes to the account's own mobile.
        tap(page.getView().findViewById(R.id.text_view_send_verification_code));
        assertTrue(waitFor(() -> JobScreens.backend().verificationCode("13800000002") != null));
        type(page, R.id.edit_text_verification_code, JobScreens.backend().verificationCode("13800000002"));
        // Binding with the code opens a confirm dialog, and nothing is stored until its positive
        // button is tapped.
        tap(page.getView().findViewById(R.id.text_view_bind_alipay));
        ConfirmBindAlipayDialogFragment confirm = find(activity, ConfirmBindAlipayDialogFragment.class);
        assertNotNull(confirm);
        tap(confirm.getView().findViewById(R.id.dialog_positive_btn));
        // The receipt type must become "alipay" and the receipt account the typed account.
        assertTrue(waitFor(() -> "alipay".equals(stored("accounts", "id", "2").get("receipt_type").getAsString())));
        assertEquals("zhao@pay.example", stored("accounts", "id", "2").get("receipt_account").getAsString());
    }

    @Test
    public void qualificationWantsACategoryFirstThenGoesOnToTheSecondStep() throws Exception {
        logIn(3);
        MainActivity activity = launchMain();
        // As the qualification notification opens it.
        VerifyQualificationFragment.newInstance(false, "push").postEventWithoutContext();
        settle();
        final VerifyQualificationFragment page = find(activity, VerifyQualificationFragment.class);
        assertNotNull(page);
        // The form is ready once its first-step label shows.
        assertTrue(waitFor(() -> "下一步".equals(text(page, R.id.tv_btn_submit))));
        // No category chosen: the form stays on its first step.
        tap(page.getView().findViewById(R.id.tv_btn_submit));
        // With no category chosen the label is unchanged, so the form did not move on.
        assertEquals("下一步", text(page, R.id.tv_btn_submit));
        // The industries list, as the page shows it, shows every industry with its categories; a category
        // of the second industry chosen, the form goes on.
        RecyclerView industries = (RecyclerView) page.getView().findViewById(R.id.rv_category);
        // getGlobalVisibleRect is true only when some part of the row is visible on screen, so
        // each of the three industries must be visible.
        for (String industry : new String[]{"Career", "Psychology", "Technology"}) {
            assertTrue(industry, row(industries, industry).getGlobalVisibleRect(new Rect()));
        }
        // Each industry row holds its own category list under the id content.
        RecyclerView categories = (RecyclerView) row(industries, "Psychology").findViewById(R.id.content);
        tap(row(categories, "Counselling").findViewById(R.id.text_view_tag_simple_name));
        tap(page.getView().findViewById(R.id.tv_btn_submit));
        // The button now reads "提交审核", the label of the second step.
        assertEquals("提交审核", text(page, R.id.tv_btn_submit));
        // The second step's photo grid shows its add button.
        settle();
        // One child in the photo grid: the add button only, with no photos yet.
        assertEquals(1, ((RecyclerView) page.getView().findViewById(R.id.rv_photos)).getChildCount());
    }

    @Test
    public void questionAndAnswerSettingsStoreTheSwitchOnTheBackend() throws Exception {
        logIn(1);
        MainActivity activity = launchMain();
        // As the answer row's "free in 30 minutes" hint opens them.
        QuestionAndAnswerSettingsFragment.newInstance().postEventWithoutContext();
        settle();
        final QuestionAndAnswerSettingsFragment page = find(activity, QuestionAndAnswerSettingsFragment.class);
        assertNotNull(page);
        // Open access, receive inquiries, answer free in 30 minutes.
        assertTrue(waitFor(() -> list(page).getAdapter().getItemCount() == 3));
        // Account 1 starts out receiving inquiries.
        assertTrue(stored("accounts", "id", "1").get("is_receive_inquiry").getAsBoolean());
        // Row 1 is the receive-inquiries switch; tapping its radio button makes the stored value
        // false.
        tap(adapterRow(list(page), 1).findViewById(R.id.image_view_radio_button));
        assertTrue(waitFor(() -> !stored("accounts", "id", "1").get("is_receive_inquiry").getAsBoolean()));
    }
}
