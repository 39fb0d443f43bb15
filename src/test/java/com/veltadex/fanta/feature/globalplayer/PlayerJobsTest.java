package com.veltadex.fanta.feature.globalplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.common.audio.HeadsetController;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.helper.AudioFocusHelper;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The global player's jobs from the program's start: the player page's speaker line and seek bar on a streamed item.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest extends JobTest {

    /**
     * A speech plays as its detail page's play button starts it, streamed; the player page names its
     * speaker, and a drag of the seek bar to its middle moves the player to the middle of the item,
     * and on an item of unknown duration it moves nothing.
     */
    @Test
    public void seekBarDragMovesAStreamedItem() throws Exception {
        // what a decoder would read from the stream: two minutes
        ShadowMediaMetadataRetriever.addMetadata("https://media.example/audio/9011.m3u8",
                MediaMetadataRetriever.METADATA_KEY_DURATION, "120000");
        JobScreens.logIn(2);
        MainActivity activity = JobScreens.launchMain();
        SpeechDetailFragment detail = (SpeechDetailFragment) JobScreens.open(activity,
                SpeechDetailFragment.newInstance("901", null, null, null));
        JobScreens.waitFor(detail::isRequestSuccess);
        detail.getView().findViewById(R.id.ll_play_layout).performClick();
        JobScreens.settle();
        assertEquals("https", PlayerController.getInstance().getCurrentItem().getMediaUri().getScheme());
        assertEquals(120000, PlayerController.getInstance().getDuration());

        View page = JobScreens.dialog(activity, "GlobalPlayerDialogFragment");
        // under the speech's part title, its speaker's name
        assertTrue(JobScreens.texts(page).toString(), JobScreens.texts(page).contains("Lin Wei的小讲"));
        SeekBar bar = page.findViewById(R.id.seek_bar_global_player);
        dragToMiddle(bar);
        long middleMs = bar.getProgress() * 120000L / bar.getMax();
        assertTrue("progress " + bar.getProgress(), middleMs > 55000 && middleMs < 65000);
        long position = PlayerController.getInstance().getCurrentPosition();
        assertTrue(middleMs + " position " + position, position >= middleMs && position < middleMs + 5000);
        JobScreens.settle();
        assertTrue(JobScreens.texts(page).toString(), JobScreens.texts(page).contains("02:00"));

        // the next item's duration is unknown: the page shows no times and a drag leaves the position
        JobScreens.tap(page.findViewById(R.id.image_view_global_player_next));
        assertEquals(1, PlayerController.getInstance().getCurrentIndex());
        assertTrue(JobScreens.texts(page).toString(), JobScreens.texts(page).contains("--:--"));
        dragToMiddle(bar);
        position = PlayerController.getInstance().getCurrentPosition();
        assertTrue("position " + position, position < 20000);
    }

    /** A headset's double click, while the first part of a speech plays, moves on to its next part. */
    @Test
    public void aHeadsetDoubleClickPlaysTheNextPart() throws Exception {
        playSpeech();
        assertEquals(0, PlayerController.getInstance().getCurrentIndex());
        assertTrue("parts " + PlayerController.getInstance().getPlaylistSize(),
                PlayerController.getInstance().getPlaylistSize() > 1);
        // the double click as the headset controller reports it to the player's listener
        HeadsetController.headsetListener.onDoubleClick();
        JobScreens.settle();
        assertEquals(1, PlayerController.getInstance().getCurrentIndex());
    }

    /**
     * A call takes the audio focus for a while and stops the speech, then another app takes it for good:
     * when the focus comes back later, the speech stays stopped.
     */
    @Test
    public void aSpeechStoppedForGoodByAnotherAppDoesNotResumeWhenTheFocusReturns() throws Exception {
        playSpeech();
        assertTrue("playing", PlayerController.getInstance().isPlaying());
        // The player's own focus helper is bound to the app its first test started, so the focus
        // changes go to a helper like it, which acts on the same player.
        AudioFocusHelper focus = new AudioFocusHelper(RuntimeEnvironment.getApplication());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        JobScreens.settle();
        assertFalse("stopped by the call", PlayerController.getInstance().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        JobScreens.settle();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        JobScreens.settle();
        assertFalse("resumed", PlayerController.getInstance().isPlaying());
    }

    /** Starts speech 901 from its detail page's play button, as a signed-in listener does. */
    private static void playSpeech() throws Exception {
        ShadowMediaMetadataRetriever.addMetadata("https://media.example/audio/9011.m3u8",
                MediaMetadataRetriever.METADATA_KEY_DURATION, "120000");
        JobScreens.logIn(2);
        MainActivity activity = JobScreens.launchMain();
        SpeechDetailFragment detail = (SpeechDetailFragment) JobScreens.open(activity,
                SpeechDetailFragment.newInstance("901", null, null, null));
        JobScreens.waitFor(detail::isRequestSuccess);
        detail.getView().findViewById(R.id.ll_play_layout).performClick();
        JobScreens.settle();
    }

    /** Drags the seek bar's thumb to its middle, as a finger does. */
    private static void dragToMiddle(SeekBar bar) {
        float middle = bar.getWidth() / 2f;
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent touch = MotionEvent.obtain(time, time, action, middle, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(touch);
            touch.recycle();
        }
    }
}
