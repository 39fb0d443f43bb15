/*
 * Robolectric tests for the speech screens. They cover the home page and its lists, a speech's
 * detail page, posts and replies, gifts, downloads, the global player, and speech-to-text pages
 * reached from the debug panel. Tests sign in with signIn and launch MainActivity. They open pages
 * directly or through the fragments' own show methods, then check the screen, the toasts, the
 * backend's stored records, or singletons such as PlayerController and XunfeiResultStore. Taps go
 * through the local tap, which waits out the app's real-time tap debounce, and openSpeech polls
 * until the detail page reports a successful load. PlayerController is shared across the app, so
 * stopPlayer resets it after every test.
 */
package com.veltadex.fanta.feature.speech;

import static com.veltadex.fanta.JobScreens.find;
import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.list;
import static com.veltadex.fanta.JobScreens.open;
import static com.veltadex.fanta.JobScreens.settle;
import static com.veltadex.fanta.JobScreens.shownList;
import static com.veltadex.fanta.JobScreens.texts;
import static com.veltadex.fanta.JobScreens.top;
import static com.veltadex.fanta.JobScreens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.column.view.viewholder.DividerViewHolder;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.pay.view.dialogfragment.ChoosePaymentMethodDialogFragment;
import com.veltadex.fanta.feature.speech.view.dialogfragment.BuyGiftDialogFragment;
import com.veltadex.fanta.feature.speech.view.dialogfragment.CreateSpeechPostDialogFragment;
import com.veltadex.fanta.feature.speech.view.dialogfragment.NetStatusDialogFragment;
import com.veltadex.fanta.feature.download.store.DownloadRecordHelper;
import com.veltadex.fanta.feature.download.store.DownloadTaskQueries;
import com.veltadex.fanta.feature.download.view.dialog.DeleteDownloadedDialogFragment;
import com.veltadex.fanta.feature.download.view.fragment.DownloadedFragment;
import com.veltadex.fanta.feature.download.view.fragment.MyDownloadFragment;
import com.veltadex.fanta.feature.download.view.fragment.SpeechUnitFragment;
import com.veltadex.fanta.feature.download.view.viewholder.DownloadUnitViewHolder;
import com.veltadex.fanta.feature.speech.view.dialogfragment.ReplySpeechPostWithTextDialogFragment;
import com.veltadex.fanta.feature.speech.view.dialogfragment.ReplySpeechPostWithVoiceOrTextDialogFragment;
import com.veltadex.fanta.feature.speech.view.dialogfragment.ShareSpeechGiftDialogFragment;
import com.veltadex.fanta.feature.speech.view.fragment.RecommendSpeechFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechAlbumAllFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechAlbumDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechHomeFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechSelfFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechWelfareFragment;
import com.veltadex.fanta.feature.speech.view.fragment.TagSpeechFragment;
import com.veltadex.fanta.feature.speech.view.viewholder.AllAlbumViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeechFilterViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeechPostDetailViewHolder;
import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.common.util.Md5Utils;
import com.veltadex.fanta.feature.xunfei.response.XunfeiResult;
import com.veltadex.fanta.feature.xunfei.store.XunfeiResultStore;
import com.veltadex.fanta.feature.xunfei.view.dialogfragment.CreateXunfeiTopicDialogFragment;
import com.veltadex.fanta.feature.xunfei.view.fragment.XunfeiDemoFragment;
import com.veltadex.fanta.feature.xunfei.view.fragment.XunfeiEditResultFragment;
import com.veltadex.fanta.feature.xunfei.view.fragment.XunfeiTopicDetailFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The jobs of part "speech", from the program's start: the speech home and its lists, a speech's
 * detail page, posts and replies, gifts, and the global player.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechJobsTest extends JobTest {

    /** Leaves the app-wide player as a fresh start finds it. */
    @After
    public void stopPlayer() {
        // Stops playback before clearing the playlist, then puts the speed back to 1×. A later
        // test then starts from an empty playlist at normal speed.
        PlayerController.getInstance().stop();
        PlayerController.getInstance().clearPlaylist();
        PlayerController.getInstance().setSpeed(1f);
    }

    /** Signs the account in, with the mobile number the app asks for before a voice reply. */
    private static void signIn(int accountId) {
        // Logs in, then stores a mobile number built from the id. Account 1 gets 13800000001, so
        // flows that need a number on the account can go on.
        JobScreens.logIn(accountId);
        AccountManager.getInstance().updateAccount(new Gson().fromJson("{\"id\":" + accountId
                + ",\"mobile\":\"1380000000" + accountId + "\"}", Expert.class));
    }

    /** The app lets one tap through in half a second (TapDebounce, real time). */
    private static void tap(View view) throws InterruptedException {
        // Waits 600 ms of real time, more than the half-second window, so consecutive calls are
        // never swallowed. A looper idle would not help, since the window is kept in real time.
        Thread.sleep(600);
        view.performClick();
        // settle runs the main-thread work that the click posted.
        settle();
    }

    /** Opens speech 901 the way the program's lists do, and waits until its page has loaded. */
    private static SpeechDetailFragment openSpeech(MainActivity activity) throws InterruptedException {
        // Speech 901 is the seeded speech that most tests use. Account 1 is its speaker.
        return openSpeech(activity, "901");
    }

    private static SpeechDetailFragment openSpeech(MainActivity activity, String id) throws InterruptedException {
        SpeechDetailFragment detail = (SpeechDetailFragment) open(activity,
                SpeechDetailFragment.newInstance(id, null, null, null));
        // Tries up to 100 times: 100 ms of real sleep plus 300 ms of looper time each. That is at
        // most about 10 s real and 30 s on the looper. It gives up without failing, so the
        // caller's asserts report a page that never loaded.
        for (int i = 0; i < 100 && !detail.isRequestSuccess(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        settle();
        return detail;
    }

    /** The view with that id in the page's list, scrolling the list until a row holding it is bound. */
    private static View rowView(Fragment page, int id) {
        return rowView(page, id, RecyclerView.ViewHolder.class);
    }

    /** The view with that id in a row of the page's list bound by that kind of view holder. */
    private static View rowView(Fragment page, int id, Class<?> holder) {
        // Scrolls to each adapter position and scans only the rows currently bound as children.
        RecyclerView recycler = list(page);
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            recycler.scrollToPosition(i);
            // The list is fetched again after the scroll; only that call's effect on the list
            // matters, and its return value is dropped.
            list(page);
            for (int c = 0; c < recycler.getChildCount(); c++) {
                View view = recycler.getChildAt(c).findViewById(id);
                // Only a visible view inside a row bound by the given holder type counts. This
                // keeps buttons with the same id in other row types out.
                if (view != null && view.getVisibility() == View.VISIBLE
                        && holder.isInstance(recycler.getChildViewHolder(recycler.getChildAt(c)))) {
                    return view;
                }
            }
        }
        // Returns null rather than failing. Callers that need the view assert on it.
        return null;
    }

    /** The texts of every row of the page's list, scrolling it row by row. */
    private static List<String> rowTexts(Fragment page) {
        RecyclerView recycler = list(page);
        // Consecutive scroll positions show overlapping rows. The LinkedHashSet keeps each text
        // once, in the order it was first seen.
        Set<String> out = new LinkedHashSet<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            recycler.scrollToPosition(i);
            list(page);
            out.addAll(texts(recycler));
        }
        return new ArrayList<>(out);
    }

    /** The shown page of that type among the page's own (pager) fragments. */
    private static <T extends Fragment> T child(Fragment page, Class<T> type) {
        // Pager adapters keep neighbouring pages alive. getUserVisibleHint picks the one on
        // screen, and the first such match is returned.
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getUserVisibleHint()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Puts an audio file on the media host, as the app's uploads do, so that the player can open it. */
    private static void putMedia(String key) throws Exception {
        // POSTs 4096 zero bytes as audio/mpeg to the backend's upload path under the key, with an
        // upload-token header. The player can then fetch a file under that key.
        okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(JobScreens.backend().url() + "/upload.qiniu/" + key).header("Authorization", "UpToken test")
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("audio/mpeg"), new byte[4096])).build()).execute();
        // The response is closed to release the connection. Its status is not checked.
        response.close();
    }

    private static <T extends DialogFragment> T dialog(MainActivity activity, Class<T> type) {
        // Fails with the dialog's name and the fragments currently added when the dialog is not
        // found.
        T found = find(activity, type);
        assertNotNull(type.getSimpleName() + activity.getSupportFragmentManager().getFragments(), found);
        return found;
    }

    private static int postsWith(String content) {
        int n = 0;
        // Counts only posts on speech 901 that have a content field equal to the text. Posts with
        // no content are skipped before they are compared.
        for (JsonObject post : JobScreens.backend().all("posts")) {
            if (post.has("content") && content.equals(post.get("content").getAsString())
                    && "901".equals(post.get("speech_id").getAsString())) {
                n++;
            }
        }
        return n;
    }

    /** Opens the create-post dialog as the detail page's post button does, and submits the text. */
    private static void submitPost(MainActivity activity, String content) throws InterruptedException {
        // Shows the dialog through the activity's fragment manager under its class-name tag, as
        // the detail page's post button does. settle then lets it attach.
        CreateSpeechPostDialogFragment.newInstance("901")
                .show(activity.getSupportFragmentManager(), "CreateSpeechPostDialogFragment");
        settle();
        DialogFragment dialog = dialog(activity, CreateSpeechPostDialogFragment.class);
        ((EditText) dialog.getView().findViewById(R.id.edit_text_speech_post_content)).setText(content);
        // Submits without the tap delay: this is the dialog's first click, so the debounce does
        // not hold it back.
        dialog.getView().findViewById(R.id.text_view_submit).performClick();
        settle();
    }

    /** Opens the reply to the first post on speech 901's detail page, as its speaker, and returns the dialog. */
    private static ReplySpeechPostWithVoiceOrTextDialogFragment openReply(MainActivity activity) throws Exception {
        // The speaker of 901 is signed in first, so the reply dialog offers both voice and text.
        signIn(1);
        SpeechDetailFragment detail = openSpeech(activity);
        // The search is limited to post rows, so the first post's reply button is taken.
        View reply = rowView(detail, R.id.image_view_reply_post, SpeechPostDetailViewHolder.class);
        assertNotNull("reply button " + rowTexts(detail), reply);
        tap(reply);
        return dialog(activity, ReplySpeechPostWithVoiceOrTextDialogFragment.class);
    }

    /** The reply stored on the backend for the post the dialog answers, with that field (and value). */
    private static JsonObject storedReply(DialogFragment reply, String field, String value) {
        // The dialog's post id comes from its arguments. A comment matches on that post_id and on
        // having the field; a null value accepts any value of the field.
        String post = reply.getArguments().getString("arg_speech_post_id");
        for (JsonObject c : JobScreens.backend().all("comments")) {
            if (c.has("post_id") && post.equals(c.get("post_id").getAsString()) && c.has(field)
                    && (value == null || value.equals(c.get(field).getAsString()))) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void speechHomeListsRecommendedSpeechesAndTheSpeechesOfATag() throws Exception {
        MainActivity activity = launchMain();
        // show posts the page to MainActivity itself, so the page is read back from the top of the
        // stack after settling.
        SpeechHomeFragment.newInstance("homepage", 0).show();
        settle();
        Fragment home = top(activity);
        assertTrue(home instanceof SpeechHomeFragment);
        List<String> shown = texts(home.getView());
        assertTrue(shown.toString(), shown.contains("推荐"));
        assertTrue(shown.toString(), shown.contains("Career"));
        assertTrue(shown.toString(), shown.contains("Psychology"));
        // The recommended tab's page is the visible child of the home's pager.
        RecommendSpeechFragment recommended = child(home, RecommendSpeechFragment.class);
        assertNotNull(recommended);
        shown = rowTexts(recommended);
        assertTrue(shown.toString(), shown.contains("From graphic to product design"));

        ((TabLayout) home.getView().findViewById(R.id.tl_speech_tag)).getTabAt(2).select();
        settle();
        TagSpeechFragment tag = child(home, TagSpeechFragment.class);
        assertNotNull(tag);
        shown = rowTexts(tag);
        assertTrue(shown.toString(), shown.contains("Habits that stick"));
        assertFalse(shown.toString(), shown.contains("From graphic to product design"));
    }

    /** The speech home's album list lays out its rows, the first the all-albums entry, which opens all albums. */
    @Test
    public void speechHomeShowsItsAlbumsSharesAndOpensAllAlbums() throws Exception {
        MainActivity activity = launchMain();
        SpeechHomeFragment.newInstance("homepage", 0).show();
        settle();
        RecyclerView albums = shownList(top(activity));
        // Every item is laid out as a child, so none has scrolled off screen. row can then find
        // the all-albums entry among the children.
        assertEquals(albums.getAdapter().getItemCount(), albums.getChildCount());
        View entry = JobScreens.row(albums, "全部专辑");
        assertTrue(albums.getChildViewHolder(entry) instanceof AllAlbumViewHolder);
        // The title bar's share: its dialog's Weixin channel runs (the stand-in is "not installed").
        tap(top(activity).getView().findViewById(R.id.image_view_action));
        tap(JobScreens.dialog(activity, "SpeechShareHelper").findViewById(R.id.drawable_text_view_channel_wechat));
        assertEquals("要先安装微信哦~", ShadowToast.getTextOfLatestToast());
        // The link inside the all-albums row opens the list of every album.
        tap(entry.findViewById(R.id.to_all_album));
        assertTrue(top(activity) instanceof SpeechAlbumAllFragment);
    }

    @Test
    public void allAlbumsMySpeechesAndWelfareListShowTheBackendsSpeeches() throws Exception {
        // Signing in before launch lets the "my speeches" page load account 1's speeches.
        signIn(1);
        MainActivity activity = launchMain();
        List<String> albums = rowTexts(open(activity, SpeechAlbumAllFragment.newInstance()));
        assertTrue(albums.toString(), albums.contains("Career talks bundle"));
        List<String> mine = rowTexts(open(activity, SpeechSelfFragment.newInstance()));
        assertTrue(mine.toString(), mine.contains("From graphic to product design"));
        List<String> shown = rowTexts(open(activity, SpeechWelfareFragment.newInstance()));
        assertTrue(shown.toString(), shown.contains("Habits that stick"));
        // The welfare list holds another speech but not 901.
        assertFalse(shown.toString(), shown.contains("From graphic to product design"));
    }

    @Test
    public void speechDetailShowsTheTalkItsSpeakerAndPrice() throws Exception {
        MainActivity activity = launchMain();
        SpeechDetailFragment detail = openSpeech(activity);
        List<String> shown = texts(detail.getView());
        assertTrue(shown.toString(), shown.contains("From graphic to product design"));
        assertTrue(shown.toString(), shown.contains("主讲：Lin Wei"));
        // The price line carries the speech's price of ¥9.90. The gift tests multiply the same
        // figure.
        assertTrue(shown.toString(), shown.contains("¥9.90 参加"));
        // The first part is free to try, so the play button offers a preview.
        assertTrue(shown.toString(), shown.contains("试听"));
    }

    @Test
    public void aPostShorterThanFifteenCharactersIsRefused() throws Exception {
        MainActivity activity = launchMain();
        // "Too short" is 9 characters, under the 15 the toast asks for.
        submitPost(activity, "Too short");
        assertEquals("内容须15字以上！", ShadowToast.getTextOfLatestToast());
        // The refused post never reaches the backend.
        assertEquals(0, postsWith("Too short"));
    }

    @Test
    public void albumDetailShowsTheAlbumFromTheBackend() throws Exception {
        // Account 6 joined the talks of both albums (951 and 952), so their pages list them at once.
        signIn(6);
        MainActivity activity = launchMain();
        // The page is posted as an event with no context and opened by MainActivity. Two settle
        // passes let the event and then the page's load run.
        SpeechAlbumDetailFragment.newInstance("951", "goal_detail", 0, null).postEventWithoutContext();
        settle();
        settle();
        assertTrue(top(activity) instanceof SpeechAlbumDetailFragment);
        List<String> shown = texts(top(activity).getView());
        assertTrue(shown.toString(), shown.contains("Career talks bundle"));
        RecyclerView rows = list(top(activity));
        // the play-all row with the talks' total minutes (talk 901's two voices, 270 s), then each talk's row
        assertTrue(texts(rows).toString(), texts(rows).contains("共4分钟"));
        assertTrue(texts(JobScreens.row(rows, "From graphic to product design")).contains("未开始学习"));
        // Album 952's talks have one speaker: each of the speaker's talks is laid out with a divider row under it.
        Fragment single = open(activity, SpeechAlbumDetailFragment.newInstance("952", "goal_detail", 0, null));
        assertTrue(rowTexts(single).toString(), rowTexts(single).containsAll(Arrays.asList("Tech week live", "Portfolio review night")));
        // A divider row exists among the rows of album 952, which has one speaker.
        assertNotNull(rowView(single, R.id.divider, DividerViewHolder.class));
    }

    @Test
    public void aSignedInPostIsStoredByTheBackend() throws Exception {
        signIn(2);
        MainActivity activity = launchMain();
        String content = "What I took from this talk on design careers";
        submitPost(activity, content);
        // Account 2 is signed in, so the post is stored, exactly once.
        assertEquals(1, postsWith(content));
    }

    /** The post dialog closed right after posting, before the answer came: the posted text is not offered again as a draft. */
    @Test
    public void aPostClosedBeforeItsAnswerIsNotKeptAsDraft() throws Exception {
        signIn(2);
        MainActivity activity = launchMain();
        String content = "Portfolios matter more than I thought before this talk";
        CreateSpeechPostDialogFragment.newInstance("901")
                .show(activity.getSupportFragmentManager(), "CreateSpeechPostDialogFragment");
        settle();
        View view = dialog(activity, CreateSpeechPostDialogFragment.class).getView();
        ((EditText) view.findViewById(R.id.edit_text_speech_post_content)).setText(content);
        // Submit and cancel each follow 600 ms so neither is debounced. Cancel lands before
        // settle, while the post's response is still pending.
        Thread.sleep(600);
        view.findViewById(R.id.text_view_submit).performClick();
        Thread.sleep(600);
        view.findViewById(R.id.text_view_cancel).performClick();
        // executePendingTransactions commits the dismissal at once, before the queued response is
        // handled.
        activity.getSupportFragmentManager().executePendingTransactions();
        settle();
        // The post is still stored once, though the dialog closed first.
        assertEquals(1, postsWith(content));
        CreateSpeechPostDialogFragment.newInstance("901")
                .show(activity.getSupportFragmentManager(), "CreateSpeechPostDialogFragment");
        settle();
        view = dialog(activity, CreateSpeechPostDialogFragment.class).getView();
        // The dialog is reopened for the same speech. Its text field must be empty rather than
        // restoring what was sent.
        assertEquals("", ((EditText) view.findViewById(R.id.edit_text_speech_post_content)).getText().toString());
    }

    @Test
    public void theSpeakerRepliesToAPostWithTextAndAnEmptyReplyIsRefused() throws Exception {
        MainActivity activity = launchMain();
        ReplySpeechPostWithVoiceOrTextDialogFragment reply = openReply(activity);
        // The dialog's controls are looked up in its window's decor view. Choosing the text radio
        // button switches the dialog to text input.
        View view = reply.getDialog().getWindow().getDecorView();
        ((RadioButton) view.findViewById(R.id.radio_button_text)).performClick();
        EditText edit = (EditText) view.findViewById(R.id.edit_text_answer_content);
        // A reply of only spaces is refused like an empty one. The next text is stored against the
        // dialog's post.
        edit.setText("   ");
        tap(view.findViewById(R.id.text_view_submit_answer_content));
        assertEquals("回复不能为空！", ShadowToast.getTextOfLatestToast());
        edit.setText("Yes, portfolios come in part two.");
        tap(view.findViewById(R.id.text_view_submit_answer_content));
        assertNotNull(storedReply(reply, "content", "Yes, portfolios come in part two."));
    }

    @Test
    public void theSpeakerRepliesToAPostWithARecordedVoice() throws Exception {
        // The record permission is granted up front so the record button starts without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity activity = launchMain();
        ReplySpeechPostWithVoiceOrTextDialogFragment reply = openReply(activity);
        View view = reply.getDialog().getWindow().getDecorView();
        View record = view.findViewById(R.id.answer_record_button);
        // The first tap on the record button starts recording and the second stops it.
        tap(record);
        // What the microphone would have written: three seconds at the rate the app reckons with.
        File answers = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer");
        // The file is written into the cache's answer folder, under the name Md5Utils gives for
        // "702". 3 × 32000 = 96000 bytes.
        try (FileOutputStream out = new FileOutputStream(new File(answers, Md5Utils.md5("702")))) {
            out.write(new byte[3 * 32000]);
        }
        tap(record);
        tap(view.findViewById(R.id.text_view_submit_answer_voice));
        // Sending a voice reply first asks for confirmation, in a dialog added under the tag
        // SendAnswerConfirm.
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SendAnswerConfirm");
        assertNotNull(activity.getSupportFragmentManager().getFragments().toString(), confirm);
        tap(confirm.getDialog().findViewById(R.id.dialog_positive_btn));
        settle();
        // The voice field may hold any value. The reply only has to carry one and belong to speech
        // 901.
        JsonObject stored = storedReply(reply, "voice", null);
        assertNotNull(JobScreens.backend().all("comments").toString(), stored);
        assertEquals("901", stored.get("speech_id").getAsString());
    }

    @Test
    public void aParticipantRepliesToAPostWithTextAndAnEmptyReplyIsRefused() throws Exception {
        // Account 6 takes part in speech 904 without being its speaker, so the reply dialog is the
        // text-only one.
        signIn(6);
        MainActivity activity = launchMain();
        SpeechDetailFragment detail = openSpeech(activity, "904");
        tap(rowView(detail, R.id.image_view_reply_post, SpeechPostDetailViewHolder.class));
        ReplySpeechPostWithTextDialogFragment reply = dialog(activity, ReplySpeechPostWithTextDialogFragment.class);
        View view = reply.getDialog().getWindow().getDecorView();
        EditText edit = (EditText) view.findViewById(R.id.edit_text_reply_content);
        edit.setText("  ");
        tap(view.findViewById(R.id.text_view_submit));
        assertEquals("回复不能为空！", ShadowToast.getTextOfLatestToast());
        edit.setText("Thanks, the feedback helped.");
        tap(view.findViewById(R.id.text_view_submit));
        assertNotNull(storedReply(reply, "content", "Thanks, the feedback helped."));
        // After the stored reply, a success toast is the latest toast.
        assertEquals("回复成功！", ShadowToast.getTextOfLatestToast());
    }

    /** The reply dialog closed right after sending, before the answer came: the sent text is not offered again as a draft. */
    @Test
    public void aReplyClosedBeforeItsAnswerIsNotKeptAsDraft() throws Exception {
        signIn(6);
        MainActivity activity = launchMain();
        SpeechDetailFragment detail = openSpeech(activity, "904");
        tap(rowView(detail, R.id.image_view_reply_post, SpeechPostDetailViewHolder.class));
        ReplySpeechPostWithTextDialogFragment reply = dialog(activity, ReplySpeechPostWithTextDialogFragment.class);
        View view = reply.getDialog().getWindow().getDecorView();
        ((EditText) view.findViewById(R.id.edit_text_reply_content)).setText("Thanks, the feedback helped.");
        // The same early-close sequence as the post test, here for a reply. The reply is stored
        // once and not kept in the dialog.
        Thread.sleep(600);
        view.findViewById(R.id.text_view_submit).performClick();
        Thread.sleep(600);
        view.findViewById(R.id.text_view_cancel).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        settle();
        assertNotNull(storedReply(reply, "content", "Thanks, the feedback helped."));
        // The same post's reply button opens a fresh dialog whose field must be empty.
        tap(rowView(detail, R.id.image_view_reply_post, SpeechPostDetailViewHolder.class));
        view = dialog(activity, ReplySpeechPostWithTextDialogFragment.class).getDialog().getWindow().getDecorView();
        assertEquals("", ((EditText) view.findViewById(R.id.edit_text_reply_content)).getText().toString());
    }

    @Test
    public void giftsAreBoughtThroughAnUnpaidOrderAndSharedOncePaid() throws Exception {
        signIn(2);
        MainActivity activity = launchMain();
        SpeechDetailFragment detail = openSpeech(activity);
        // Account 2 has not bought gifts for 901, so the gift button opens the purchase sheet.
        tap(detail.getView().findViewById(R.id.rl_gift_layout));
        BuyGiftDialogFragment buy = dialog(activity, BuyGiftDialogFragment.class);
        View view = buy.getDialog().getWindow().getDecorView();
        // The sheet opens with 5 chosen and its total (the speech's ¥9.90); a touch on 2份 chooses 2.
        assertTrue(view.findViewById(R.id.tv_count5).isFocused());
        assertTrue(texts(view).toString(), texts(view).contains("¥49.50"));
        View two = view.findViewById(R.id.tv_count2);
        // touch rather than tap, since the count choice follows focus, which a touch event gives.
        // 2 × 9.90 = 19.80.
        touch(two);
        assertTrue(two.isFocused());
        assertTrue(texts(view).toString(), texts(view).contains("¥19.80"));
        tap(view.findViewById(R.id.btn_buy));
        JsonObject order = null;
        for (JsonObject o : JobScreens.backend().all("orders")) {
            // The last gift order stored for speech 901 is kept if there are several.
            if ("gift".equals(o.get("order_type").getAsString()) && "901".equals(o.get("target_id").getAsString())) {
                order = o;
            }
        }
        assertNotNull(order);
        // total_fee is in hundredths of the price: two gifts at 990 each make 1980.
        assertEquals(2, order.get("amount").getAsInt());
        assertEquals(2 * 990, order.get("total_fee").getAsInt());
        ChoosePaymentMethodDialogFragment pay = dialog(activity, ChoosePaymentMethodDialogFragment.class);
        tap(pay.getDialog().findViewById(R.id.text_view_pay_with_weixin));
        // This reads the first stored order, which here is the only one, and checks it is still
        // unpaid after choosing the payment method.
        assertEquals("unpaid", JobScreens.backend().all("orders").get(0).get("status").getAsString());
        // Weixin pay goes on with the gift order as far as Weixin, which the stand-in has not installed.
        settle();
        assertEquals("要先安装微信哦~", ShadowToast.getTextOfLatestToast());

        // Once paid, the gifts are offered for sharing from the same button.
        JobScreens.backend().markOrderPaid(order.get("id").getAsString());
        detail = openSpeech(activity);
        tap(detail.getView().findViewById(R.id.rl_gift_layout));
        ShareSpeechGiftDialogFragment share = dialog(activity, ShareSpeechGiftDialogFragment.class);
        List<String> shown = texts(share.getDialog().getWindow().getDecorView());
        // The share text carries the number of gifts bought, 2.
        assertTrue(shown.toString(), shown.contains("你可以请 2 个好友免费参加小讲"));
    }

    /** A tap on the gift dialog's custom count field, then a typed count: the dialog shows that many gifts' total. */
    @Test
    public void theGiftDialogTakesATypedCountAndShowsItsTotalPrice() throws Exception {
        signIn(5);
        MainActivity activity = launchMain();
        // Account 5 has no gift order yet, so the order looked up by account later is the one
        // bought here.
        tap(openSpeech(activity).getView().findViewById(R.id.rl_gift_layout));
        View view = dialog(activity, BuyGiftDialogFragment.class).getDialog().getWindow().getDecorView();
        EditText custom = (EditText) view.findViewById(R.id.custom_count);
        // The custom field takes focus from the touch, and the total follows the typed count.
        touch(custom);
        custom.setText("3");
        // three gifts at the speech's ¥9.90
        assertTrue(texts(view).toString(), texts(view).contains("¥29.70"));
        // A typed count still buys.
        tap(view.findViewById(R.id.btn_buy));
        // The first order stored for account 5 must be a gift order for three.
        JsonObject typed = JobScreens.stored("orders", "account_id", "5");
        assertEquals("gift", typed.get("order_type").getAsString());
        assertEquals(3, typed.get("amount").getAsInt());
    }

    @Test
    public void playOpensThePlayerWhichPausesSeeksChangesSpeedListsThePlaylistAndReopensFromTheMainScreen() throws Exception {
        // The audio for the first part is put on the media host before play, so the player can
        // open it.
        putMedia("audio/9011.m3u8");
        signIn(2);
        MainActivity activity = launchMain();
        SpeechDetailFragment detail = openSpeech(activity);
        // The play button fills the playlist and opens the global player dialog, found by its tag.
        detail.getView().findViewById(R.id.ll_play_layout).performClick();
        settle();
        assertTrue("playlist", PlayerController.getInstance().getPlaylistSize() > 0);
        DialogFragment player = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("GlobalPlayerDialogFragment");
        assertTrue("player page", player != null && player.isAdded());
        View view = player.getView();
        tap(view.findViewById(R.id.image_view_global_player_fast_forward));
        long position = PlayerController.getInstance().getCurrentPosition();
        // One fast-forward tap from the start must reach at least 15000 ms.
        assertTrue("fast forward " + position, position >= 15000);
        tap(view.findViewById(R.id.image_view_global_player_play_or_pause));
        assertFalse("paused", PlayerController.getInstance().isPlaying());

        tap(view.findViewById(R.id.text_view_global_player_playback_speed));
        DialogFragment speeds = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ChoosePlaybackSpeedDialogFragment");
        ((RadioButton) speeds.getView().findViewById(R.id.radio_group_playback_speed)
                .findViewById(R.id.radio_button_2)).performClick();
        settle();
        assertEquals(1.5f, PlayerController.getInstance().getSpeed(), 0.001f);
        tap(view.findViewById(R.id.text_view_global_player_play_list));
        DialogFragment playlist = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("PlayListDialogFragment");
        RecyclerView media = playlist.getView().findViewById(R.id.recycler_view_media);
        // Every playlist entry is laid out as a row, so the row count matches the controller's
        // playlist size.
        assertEquals(PlayerController.getInstance().getPlaylistSize(), media.getChildCount());
        JobScreens.row(media, "Portfolio tips");
        // Dismissing the player leaves the player entry on the main screen visible, and tapping it
        // reopens the player under the same tag.
        playlist.dismiss();

        player.dismiss();
        settle();
        View entry = activity.findViewById(R.id.player_view);
        assertEquals(View.VISIBLE, entry.getVisibility());
        tap(entry);
        player = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("GlobalPlayerDialogFragment");
        assertTrue("player page again", player != null && player.isAdded());
    }

    /** Opens the debug panel from its entrance on the test channel, then one of its speech-to-text pages. */
    private static Fragment openFromDebugPanel(MainActivity activity, int entry) throws InterruptedException {
        // The debug entrance is on the main screen only for the channel that the tests set before
        // launch. Its panel is on top after the tap.
        tap(activity.findViewById(R.id.text_view_develop_helper_entrance));
        tap(top(activity).getView().findViewById(entry));
        return top(activity);
    }

    @Test
    public void speechToTextReportsThatRecognitionCannotStart() throws Exception {
        // The channel is set before launchMain so the activity starts with the debug entrance.
        GlobalState.channelName = "QDDEV_TEST";
        MainActivity activity = launchMain();
        Fragment demo = openFromDebugPanel(activity, R.id.text_view_xunfei_demo);
        assertTrue(demo instanceof XunfeiDemoFragment);
        // A single ACTION_DOWN at (0, 0) starts recognition. Recognition cannot start here, so the
        // page reports an error code in a toast.
        demo.getView().findViewById(R.id.image_view_recognize)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        settle();
        assertEquals("语音听写失败，错误码 = 21001", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStoredResultIsEditedAndATopicIsMadeOfTheResults() throws Exception {
        GlobalState.channelName = "QDDEV_TEST";
        // The result is stored before launch, so the result list shows it when opened.
        XunfeiResultStore.getInstance().addResult(new XunfeiResult("first try", "/cache/xunfei/1.pcm"));
        MainActivity activity = launchMain();
        Fragment results = openFromDebugPanel(activity, R.id.text_view_xunfei_result_list);
        // A long press on a result opens its row for editing.
        View row = rowView(results, R.id.text_view_result);
        // Climbs from the text view to the row view that the RecyclerView holds, so the long press
        // goes to the whole row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        settle();
        // The long press shows the row's edit button, and tapping it opens the edit page.
        tap(rowView(results, R.id.text_view_edit_result));
        assertTrue(top(activity) instanceof XunfeiEditResultFragment);
        ((EditText) top(activity).getView().findViewById(R.id.edit_text_result)).setText("second try");
        tap(top(activity).getView().findViewById(R.id.text_view_confirm));
        assertEquals("second try", XunfeiResultStore.getInstance().getResults().get(0).getResult());
        // Confirming stores the edit in XunfeiResultStore and returns to the same result-list
        // instance, whose rows show the new text.
        assertSame(results, top(activity));
        assertTrue(rowTexts(results).toString(), rowTexts(results).contains("second try"));

        tap(results.getView().findViewById(R.id.text_view_create_topic));
        DialogFragment create = dialog(activity, CreateXunfeiTopicDialogFragment.class);
        // Creating a topic with an empty title is refused with a toast. With a title, the topic's
        // detail page opens showing it.
        tap(create.getView().findViewById(R.id.text_view_create_topic));
        assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) create.getView().findViewById(R.id.edit_text_title)).setText("Week one");
        tap(create.getView().findViewById(R.id.text_view_create_topic));
        assertTrue(top(activity) instanceof XunfeiTopicDetailFragment);
        assertTrue(texts(top(activity).getView()).contains("Week one"));
    }

    /**
     * Not on Wi-Fi the app asks before it downloads; the downloaded speech is listed on the downloads page,
     * opens as a unit, and is deleted there.
     */
    @Test
    public void theSpeakerDownloadsTheSpeechFromItsDetailPageAndDeletesItFromTheDownloadsPage() throws Exception {
        signIn(1);
        MainActivity activity = launchMain();
        SpeechDetailFragment detail = openSpeech(activity);
        tap(rowView(detail, R.id.download_speech_button));
        // Confirming the network dialog starts the download of speech 901.
        tap(dialog(activity, NetStatusDialogFragment.class).getDialog().findViewById(R.id.dialog_positive_btn));
        // Waits until the download task list is loaded, then checks that speech 901's task reached
        // 100 percent.
        JobScreens.waitFor(() -> DownloadTaskQueries.loadTaskListLimited(10) != null);
        assertEquals(100, DownloadRecordHelper.getTaskBrief("901").getPercentage());

        Fragment page = open(activity, MyDownloadFragment.newInstance());
        // The downloaded tab's list is read from the visible child page of the downloads page.
        RecyclerView downloaded = list(JobScreens.child(page, DownloadedFragment.class));
        for (int i = 0; i < downloaded.getChildCount(); i++) {
            View row = downloaded.getChildAt(i);
            if (downloaded.getChildViewHolder(row) instanceof DownloadUnitViewHolder
                    && texts(row).contains("From graphic to product design")) {
                // Clicks the unit row showing speech 901's title, leaving other row types aside.
                row.performClick();
            }
        }
        settle();
        Fragment unit = top(activity);
        assertTrue(unit instanceof SpeechUnitFragment);
        assertTrue(texts(list(unit)).toString(), texts(list(unit)).contains("From graphic to product design"));

        // The page's buttons are used in turn, then select-all, then delete, then the delete
        // button in the confirmation dialog.
        tap(unit.getView().findViewById(R.id.tv_btn_clear));
        ((CheckBox) unit.getView().findViewById(R.id.cb_select_all)).setChecked(true);
        tap(unit.getView().findViewById(R.id.tv_btn_delete));
        tap(find(activity, DeleteDownloadedDialogFragment.class).getView().findViewById(R.id.tv_btn_delete));
        // Waits until speech 901's task record is gone. After that, the task list loads as null,
        // with no downloads left.
        JobScreens.waitFor(() -> DownloadRecordHelper.getTaskWithCounts("901") == null);
        assertNull(DownloadRecordHelper.getTaskWithCounts("901"));
        assertNull(DownloadTaskQueries.loadTaskListLimited(10));
    }

    @Test
    public void theSpeakerNarrowsThePostsToTheSelectedOnes() throws Exception {
        signIn(1);
        MainActivity activity = launchMain();
        SpeechDetailFragment detail = openSpeech(activity);
        // The post appears before filtering, so its absence afterwards comes from the filter.
        assertTrue(rowTexts(detail).contains("Will you cover portfolios?"));
        tap(rowView(detail, R.id.text_view_post_filter, SpeechFilterViewHolder.class));
        PopupWindow filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RadioButton) filters.getContentView().findViewById(R.id.radio_button_selected)).performClick();
        settle();
        List<String> shown = rowTexts(detail);
        // The filter row then shows 精选, and the earlier post is no longer listed.
        assertTrue(shown.toString(), shown.contains("精选"));
        assertFalse(shown.toString(), shown.contains("Will you cover portfolios?"));
    }
}
