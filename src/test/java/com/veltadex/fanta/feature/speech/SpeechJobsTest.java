package com.veltadex.fanta.feature.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veltadex.api.model6.AccessToken;
import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.speech.view.dialogfragment.CreateSpeechPostDialogFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechAlbumDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechHomeFragment;
import com.veltadex.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The jobs of part "speech", from the program's start: the speech home and its tag lists, a speech's
 * detail page, and the rule a post on it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechJobsTest {

    private static BackendServer backend;

    private final List<ActivityController<MainActivity>> controllers = new ArrayList<>();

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

    /** Ends the screens a test opened, and leaves the app-wide player as a fresh start finds it. */
    @After
    public void closeScreens() {
        PlayerController.getInstance().stop();
        PlayerController.getInstance().clearPlaylist();
        PlayerController.getInstance().setSpeed(1f);
        for (ActivityController<MainActivity> controller : controllers) {
            controller.pause().stop().destroy();
        }
        controllers.clear();
        AccountManager.getInstance().logout();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }

    private MainActivity launchMain() throws InterruptedException {
        SharedPrefs.getInstance().putInt("current_versioncode", Integer.MAX_VALUE);
        SharedPrefs.getInstance().putBoolean("need_guide", false);
        SharedPrefs.getInstance().putBoolean("is_privacy_policy_confirmed", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(controller);
        settle();
        MainActivity activity = controller.get();
        return activity;
    }

    private static void signIn() {
        AccountManager.getInstance().saveToken(new Gson().fromJson("{\"access_token\":\""
                + backend.tokenFor(2) + "\",\"account_id\":2}", AccessToken.class));
        AccountManager.getInstance().updateAccount(new Gson().fromJson("{\"id\":2,\"mobile\":\"13800000002\"}",
                Expert.class));
    }

    private static Fragment top(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_fragment);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Opens speech 901 the way the program's lists do, and waits until its page has loaded. */
    private static SpeechDetailFragment openSpeech(MainActivity activity) throws InterruptedException {
        SpeechDetailFragment.newInstance("901", null, null, null).postEventWithoutContext();
        settle();
        SpeechDetailFragment detail = (SpeechDetailFragment) top(activity);
        for (int i = 0; i < 100 && !detail.isRequestSuccess(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        settle();
        return detail;
    }

    private static int postsWith(String content) {
        int n = 0;
        for (JsonObject post : backend.all("posts")) {
            if (post.has("content") && content.equals(post.get("content").getAsString())
                    && "901".equals(post.get("speech_id").getAsString())) {
                n++;
            }
        }
        return n;
    }

    /** Opens the create-post dialog as the detail page's post button does, and submits the text. */
    private static void submitPost(MainActivity activity, String content) throws InterruptedException {
        CreateSpeechPostDialogFragment.newInstance("901")
                .show(activity.getSupportFragmentManager(), "CreateSpeechPostDialogFragment");
        settle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("CreateSpeechPostDialogFragment");
        ((EditText) dialog.getView().findViewById(R.id.edit_text_speech_post_content)).setText(content);
        dialog.getView().findViewById(R.id.text_view_submit).performClick();
        settle();
    }

    @Test
    public void speechHomeShowsTheTagsFromTheBackend() throws Exception {
        MainActivity activity = launchMain();
        SpeechHomeFragment.newInstance("homepage", 0).show();
        settle();
        assertTrue(top(activity) instanceof SpeechHomeFragment);
        List<String> shown = texts(top(activity).getView());
        assertTrue(shown.toString(), shown.contains("推荐"));
        assertTrue(shown.toString(), shown.contains("Career"));
        assertTrue(shown.toString(), shown.contains("Psychology"));
    }

    @Test
    public void speechDetailShowsTheTalkItsSpeakerAndPrice() throws Exception {
        MainActivity activity = launchMain();
        SpeechDetailFragment detail = openSpeech(activity);
        List<String> shown = texts(detail.getView());
        assertTrue(shown.toString(), shown.contains("From graphic to product design"));
        assertTrue(shown.toString(), shown.contains("主讲：Lin Wei"));
        assertTrue(shown.toString(), shown.contains("¥9.90 参加"));
        // The first part is free to try, so the play button offers a preview.
        assertTrue(shown.toString(), shown.contains("试听"));
    }

    @Test
    public void aPostShorterThanFifteenCharactersIsRefused() throws Exception {
        MainActivity activity = launchMain();
        submitPost(activity, "Too short");
        assertEquals("内容须15字以上！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, postsWith("Too short"));
    }

    @Test
    public void albumDetailShowsTheAlbumFromTheBackend() throws Exception {
        MainActivity activity = launchMain();
        SpeechAlbumDetailFragment.newInstance("951", "goal_detail", 0, null).postEventWithoutContext();
        settle();
        settle();
        assertTrue(top(activity) instanceof SpeechAlbumDetailFragment);
        List<String> shown = texts(top(activity).getView());
        assertTrue(shown.toString(), shown.contains("Career talks bundle"));
    }

    @Test
    public void aSignedInPostIsStoredByTheBackend() throws Exception {
        signIn();
        MainActivity activity = launchMain();
        String content = "What I took from this talk on design careers";
        submitPost(activity, content);
        assertEquals(1, postsWith(content));
    }

    @Test
    public void playOpensThePlayerWithTheSpeechAndItsSpeedControlWorks() throws Exception {
        signIn();
        MainActivity activity = launchMain();
        SpeechDetailFragment detail = openSpeech(activity);
        detail.getView().findViewById(R.id.ll_play_layout).performClick();
        settle();
        assertTrue("playlist", PlayerController.getInstance().getPlaylistSize() > 0);
        DialogFragment player = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("GlobalPlayerDialogFragment");
        assertTrue("player page", player != null && player.isAdded());
        player.getView().findViewById(R.id.text_view_global_player_playback_speed).performClick();
        settle();
        DialogFragment speeds = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ChoosePlaybackSpeedDialogFragment");
        ((RadioButton) speeds.getView().findViewById(R.id.radio_group_playback_speed)
                .findViewById(R.id.radio_button_2)).performClick();
        settle();
        assertEquals(1.5f, PlayerController.getInstance().getSpeed(), 0.001f);
    }
}
