package com.veltadex.fanta.feature.globalplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.download.model.ModuleDownloadInfo;
import com.veltadex.fanta.feature.download.store.DownloadTaskQueries;
import com.veltadex.fanta.feature.download.view.fragment.AllDownloadedFeedFragment;
import com.veltadex.fanta.feature.download.view.fragment.DownloadedFragment;
import com.veltadex.fanta.feature.download.view.fragment.MyDownloadFragment;
import com.veltadex.fanta.feature.download.view.viewholder.DownloadFeedViewHolder;
import com.veltadex.fanta.feature.download.view.viewholder.MoreViewHolder;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.List;

/**
 * The global player's jobs from the program's start: a downloaded item played from the downloads
 * page with the network off, and the player page's seek bar on a streamed item.
 */
// The download manager lives as long as the process and downloads once: the download test runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest extends JobTest {

    /** Leaves the app-wide player as a fresh start finds it, on the mobile network Robolectric starts on. */
    @After
    public void stopPlayer() {
        PlayerController.getInstance().stop();
        PlayerController.getInstance().clearPlaylist();
        network(ConnectivityManager.TYPE_MOBILE, true);
    }

    private static void network(int type, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static int finished() {
        List<ModuleDownloadInfo> done = DownloadTaskQueries.loadTaskListLimited(100);
        return done == null ? 0 : done.size();
    }

    /**
     * Signed in on Wi-Fi, the main screen downloads what the account holds (one round of downloads
     * per process, so only this test downloads); then, offline, a class lesson's play button on the
     * downloads page, and a column article's on the page of all downloaded items, play their files.
     */
    @Test
    public void downloadedItemsPlayFromTheirFilesWithTheNetworkOff() {
        network(ConnectivityManager.TYPE_WIFI, true);
        JobScreens.logIn(3);
        MainActivity activity = JobScreens.launchMain();
        for (int i = 0; i < 12 && finished() < 5; i++) {
            JobScreens.settle();
        }
        assertEquals("downloaded", 5, finished());
        network(ConnectivityManager.TYPE_WIFI, false);
        Fragment page = JobScreens.open(activity, MyDownloadFragment.onCategoryChanged());
        View row = null;
        RecyclerView list = null;
        for (int i = 0; i < 6 && row == null; i++) {
            JobScreens.settle();
            list = JobScreens.list(JobScreens.child(page, DownloadedFragment.class));
            for (int c = 0; c < list.getChildCount(); c++) {
                View child = list.getChildAt(c);
                if (list.getChildViewHolder(child) instanceof DownloadFeedViewHolder && JobScreens.texts(child).contains("Day 2: Lines")) {
                    row = child;
                }
            }
        }
        assertTrue(JobScreens.texts(list).toString(), row != null);
        JobScreens.tap(row.findViewById(R.id.iv_btn_play));
        assertPlaysDownloadedFile("302");

        // the more row opens every downloaded item: there the column article plays from its file
        list = JobScreens.list(JobScreens.child(page, DownloadedFragment.class));
        for (int c = 0; c < list.getChildCount(); c++) {
            if (list.getChildViewHolder(list.getChildAt(c)) instanceof MoreViewHolder) {
                JobScreens.tap(list.getChildAt(c).findViewById(R.id.tv_more));
            }
        }
        Fragment all = JobScreens.top(activity);
        assertTrue(String.valueOf(all), all instanceof AllDownloadedFeedFragment);
        JobScreens.tap(JobScreens.row(JobScreens.list(all), "Small steps").findViewById(R.id.iv_btn_play));
        assertPlaysDownloadedFile("203");
    }

    private static void assertPlaysDownloadedFile(String sourceId) {
        MediaItem item = PlayerController.getInstance().getCurrentItem();
        assertTrue("nothing plays", item != null);
        assertEquals(sourceId, item.getSourceId());
        Uri uri = item.getMediaUri();
        assertEquals("file", uri.getScheme());
        assertTrue(uri.getPath(), new File(uri.getPath()).isFile());
        assertTrue("playing", PlayerController.getInstance().isPlaying());
    }

    /**
     * A speech plays as its detail page's play button starts it, streamed; on the player page a drag
     * of the seek bar to its middle moves the player to the middle of the item, and on an item of
     * unknown duration it moves nothing.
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
