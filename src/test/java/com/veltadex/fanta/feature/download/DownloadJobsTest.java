package com.veltadex.fanta.feature.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.column.model.event.ColumnDetailEvent;
import com.veltadex.fanta.feature.column.view.fragment.ColumnCourseFeedFragment;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnLessonViewHolder2;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraDetailFragment;
import com.veltadex.fanta.feature.coursera.view.viewholder.LectureViewHolder;
import com.veltadex.fanta.feature.main.home.AutoDownloader;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassHomeFragment;
import com.veltadex.fanta.feature.smallclass.view.viewholder.LessonViewHolder;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.download.cache.DownloadCache;
import com.veltadex.fanta.feature.download.model.ModuleDownloadInfo;
import com.veltadex.fanta.feature.download.store.DownloadTaskQueries;
import com.veltadex.fanta.feature.download.view.fragment.AllDownloadedFeedFragment;
import com.veltadex.fanta.feature.download.view.fragment.DownloadedFragment;
import com.veltadex.fanta.feature.download.view.fragment.SpeechUnitFragment;
import com.veltadex.fanta.feature.download.view.fragment.SmallClassUnitFragment;
import com.veltadex.fanta.feature.download.view.fragment.ColumnUnitFragment;
import com.veltadex.fanta.feature.download.view.fragment.CourseUnitFragment;
import com.veltadex.fanta.feature.download.view.fragment.CourseraUnitFragment;
import com.veltadex.fanta.feature.download.view.dialog.DeleteDownloadedDialogFragment;
import com.veltadex.fanta.feature.download.view.fragment.DownloadingFragment;
import com.veltadex.fanta.feature.download.view.viewholder.DownloadActionViewHolder;
import com.veltadex.fanta.feature.download.view.viewholder.DownloadUnitViewHolder;
import com.veltadex.fanta.feature.download.view.viewholder.DownloadingItemViewHolder;
import com.veltadex.fanta.feature.download.view.viewholder.MoreViewHolder;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.download.view.fragment.MyDownloadFragment;
import com.veltadex.stubs.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

import io.realm.Realm;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The download jobs from the program's start: the main screen's automatic download on Wi-Fi, the
 * downloads page (downloaded and downloading tabs), the unit pages, deleting and playing offline;
 * files come over HTTP from the backend stand-in and the records are kept in the Realm stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest extends JobTest {

    /** Each test starts with no download records (the Realm stand-in lives as long as the JVM). */
    @Before
    public void noDownloads() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        realm.close();
    }

    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** How many downloads the signed-in account has finished, once there are count or after about 10 s. */
    private static int awaitDownloaded(int count) {
        int done = finished();
        for (int i = 0; i < 12 && done < count; i++) {
            JobScreens.settle();
            done = finished();
        }
        return done;
    }

    private static int finished() {
        List<ModuleDownloadInfo> done = DownloadTaskQueries.loadTaskListLimited(100);
        return done == null ? 0 : done.size();
    }

    /** The items the account holds downloaded as the main screen does on Wi-Fi, and the downloads page open on them. */
    private static DownloadedFragment downloadedPage(MainActivity[] shown, int accountId, int items) {
        network(ConnectivityManager.TYPE_WIFI);
        JobScreens.logIn(accountId);
        MainActivity activity = JobScreens.launchMain();
        assertEquals(items, awaitDownloaded(items));
        Fragment page = JobScreens.open(activity, MyDownloadFragment.newInstance());
        JobScreens.settle();
        shown[0] = activity;
        return JobScreens.child(page, DownloadedFragment.class);
    }

    /** The row of the list whose holder is of the type and that shows the text (any text for null). */
    private static View row(RecyclerView list, Class<?> holder, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (holder.isInstance(list.getChildViewHolder(child)) && (text == null || JobScreens.texts(child).contains(text))) {
                return child;
            }
        }
        throw new AssertionError(text + " not in " + JobScreens.texts(list));
    }

    /**
     * Signed in on Wi-Fi, the main screen downloads what the account holds; on the downloads page a unit's
     * row opens the unit, the more row every downloaded item, and deleting them all empties the records.
     */
    @Test
    public void heldItemsDownloadOnWifiAndTheDownloadsPageOpensAndDeletesThem() {
        MainActivity[] activity = new MainActivity[1];
        DownloadedFragment downloaded = downloadedPage(activity, 3, 6);
        RecyclerView list = JobScreens.list(downloaded);
        List<String> shown = JobScreens.texts(downloaded.getView());
        // the three latest of the speech, the article and the class and course lessons the account holds
        int latest = 0;
        for (String title : new String[]{"Habits that stick", "Small steps", "Day 1: Shapes", "Day 2: Lines", "Day 3: Faces",
                "Lesson 2: Light"}) {
            latest += shown.contains(title) ? 1 : 0;
        }
        assertTrue(shown.toString(), latest >= 3);

        row(list, DownloadUnitViewHolder.class, "Habits that stick").performClick();
        JobScreens.settle();
        Fragment unit = JobScreens.top(activity[0]);
        JobScreens.list(unit);
        assertTrue(unit instanceof SpeechUnitFragment);
        assertTrue(JobScreens.texts(unit.getView()).contains("Habits that stick"));
        activity[0].onBackPressed();
        JobScreens.settle();

        list = JobScreens.list(downloaded);
        row(list, MoreViewHolder.class, null).findViewById(R.id.tv_more).performClick();
        JobScreens.settle();
        Fragment all = JobScreens.top(activity[0]);
        JobScreens.list(all);
        assertTrue(all instanceof AllDownloadedFeedFragment);
        assertTrue(JobScreens.texts(all.getView()).contains("Small steps"));

        all.getView().findViewById(R.id.tv_btn_clear).performClick();
        JobScreens.settle();
        ((CheckBox) all.getView().findViewById(R.id.cb_select_all)).setChecked(true);
        JobScreens.settle();
        all.getView().findViewById(R.id.tv_btn_delete).performClick();
        JobScreens.settle();
        DeleteDownloadedDialogFragment dialog = JobScreens.find(activity[0], DeleteDownloadedDialogFragment.class);
        assertTrue(JobScreens.texts(dialog.getView()).contains("删除6条下载"));
        dialog.getView().findViewById(R.id.tv_btn_delete).performClick();
        JobScreens.settle();
        JobScreens.settle();
        assertEquals(0, finished());
        assertTrue(JobScreens.texts(all.getView()).toString(), JobScreens.texts(all.getView()).contains("还没有下载完成的音频"));
    }

    /** The unit row that shows the text, as the list's adapter makes and binds it (unit rows follow the items). */
    private static View unitRow(RecyclerView list, String text) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (holder instanceof DownloadUnitViewHolder && JobScreens.texts(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        throw new AssertionError(text + " not in the unit rows");
    }

    /** Opens the unit page of the downloads page's unit row that shows the title, and checks the page is of the given type. */
    private static Fragment openUnit(MainActivity activity, DownloadedFragment downloaded, String title, Class<?> page) {
        unitRow(JobScreens.list(downloaded), title).performClick();
        JobScreens.settle();
        Fragment unit = JobScreens.top(activity);
        assertTrue(String.valueOf(unit), page.isInstance(unit));
        return unit;
    }

    /**
     * The small class's, the column's and the course's unit rows on the downloads page open their unit pages, which
     * list the lessons and the article downloaded; on each page a row's play button plays its file, and deleting all its
     * items empties the page and leaves the other downloads (in the end the speech).
     */
    @Test
    public void theClassColumnAndCourseUnitRowsOpenTheirUnitPages() {
        MainActivity[] activity = new MainActivity[1];
        DownloadedFragment downloaded = downloadedPage(activity, 3, 6);
        String[][] units = {{"Small Class: Sketching in 7 Days", "Day 1: Shapes", "301"}, {"Mind Habits (free)", "Small steps", "203"},
                {"Drawing Course: 30 Days", "Lesson 2: Light", "312"}};
        Class<?>[] pages = {SmallClassUnitFragment.class, ColumnUnitFragment.class, CourseUnitFragment.class};
        for (int i = 0; i < units.length; i++) {
            if (i > 0) {
                activity[0].onBackPressed();
                JobScreens.settle();
            }
            Fragment unit = openUnit(activity[0], downloaded, units[i][0], pages[i]);
            JobScreens.list(unit);
            assertTrue(JobScreens.texts(unit.getView()).toString(), JobScreens.texts(unit.getView()).contains(units[i][1]));
            playAndDeleteAll(activity[0], unit, units[i][1], units[i][2]);
            assertEquals(3 - i, finished());
        }
    }

    /** A unit page's title bar offers "进入课程", which opens the unit's course: the small class's home with its lessons. */
    @Test
    public void aUnitPagesEnterCourseActionOpensItsCourse() {
        MainActivity[] activity = new MainActivity[1];
        DownloadedFragment downloaded = downloadedPage(activity, 3, 6);
        Fragment unit = openUnit(activity[0], downloaded, "Small Class: Sketching in 7 Days", SmallClassUnitFragment.class);
        assertTrue(JobScreens.texts(unit.getView()).toString(), JobScreens.texts(unit.getView()).contains("进入课程"));
        JobScreens.tap(unit.getView().findViewById(R.id.text_view_action));
        ClassHomeFragment course = JobScreens.find(activity[0], ClassHomeFragment.class);
        assertTrue(String.valueOf(course), course != null && JobScreens.texts(JobScreens.list(course)).contains("Day 1: Shapes"));
    }

    /** Plays the unit page's row from its downloaded file, then deletes all the page's items. */
    private static void playAndDeleteAll(MainActivity activity, Fragment unit, String title, String sourceId) {
        JobScreens.tap(JobScreens.row(JobScreens.list(unit), title).findViewById(R.id.iv_btn_play));
        MediaItem item = PlayerController.getInstance().getCurrentItem();
        assertEquals(sourceId, item == null ? null : item.getSourceId());
        assertEquals("file", item.getMediaUri().getScheme());
        PlayerController.getInstance().stop();
        PlayerController.getInstance().clearPlaylist();

        unit.getView().findViewById(R.id.tv_btn_clear).performClick();
        JobScreens.settle();
        ((CheckBox) unit.getView().findViewById(R.id.cb_select_all)).setChecked(true);
        JobScreens.settle();
        unit.getView().findViewById(R.id.tv_btn_delete).performClick();
        JobScreens.settle();
        JobScreens.find(activity, DeleteDownloadedDialogFragment.class).getView().findViewById(R.id.tv_btn_delete).performClick();
        JobScreens.settle();
        JobScreens.settle();
        JobScreens.list(unit);
        assertTrue(JobScreens.texts(unit.getView()).toString(), JobScreens.texts(unit.getView()).contains("还没有下载完成的音频"));
    }

    /**
     * With two articles of one column downloaded, the column's unit page deletes the one article selected and keeps
     * the other, on the page and in the downloads.
     */
    @Test
    public void theColumnUnitPageDeletesOnlyTheSelectedArticle() throws IOException {
        holdColumn(5, "101");
        MainActivity[] activity = new MainActivity[1];
        DownloadedFragment downloaded = downloadedPage(activity, 5, 2);
        Fragment unit = openUnit(activity[0], downloaded, "Design Thinking Weekly", ColumnUnitFragment.class);
        unit.getView().findViewById(R.id.tv_btn_clear).performClick();
        JobScreens.settle();
        JobScreens.tap(JobScreens.row(JobScreens.list(unit), "Naming things").findViewById(R.id.iv_btn_selector));
        unit.getView().findViewById(R.id.tv_btn_delete).performClick();
        JobScreens.settle();
        DeleteDownloadedDialogFragment dialog = JobScreens.find(activity[0], DeleteDownloadedDialogFragment.class);
        assertTrue(JobScreens.texts(dialog.getView()).contains("删除1条下载"));
        dialog.getView().findViewById(R.id.tv_btn_delete).performClick();
        JobScreens.settle();
        JobScreens.settle();
        List<String> shown = JobScreens.texts(JobScreens.list(unit));
        assertTrue(shown.toString(), shown.contains("Sketching before building") && !shown.contains("Naming things"));
        assertEquals(1, finished());
    }

    /** The account holds the paid column: its order made as the checkout's Weixin payment makes it, paid by the test. */
    private static void holdColumn(int accountId, String columnId) throws IOException {
        new OkHttpClient().newCall(new Request.Builder().url(JobScreens.backend().url() + "/api/weixin/pay")
                .header("Authorization", "Bearer " + JobScreens.backend().tokenFor(accountId))
                .post(RequestBody.create(MediaType.parse("application/json"),
                        "{\"target_type\":\"column\",\"target_id\":\"" + columnId + "\"}")).build()).execute().close();
        for (JsonObject order : JobScreens.backend().all("orders")) {
            if (order.get("account_id").getAsInt() == accountId && columnId.equals(order.get("target_id").getAsString())) {
                assertTrue(JobScreens.backend().markOrderPaid(order.get("id").getAsString()));
            }
        }
    }

    /**
     * A lesson's download button on the small class page and a lecture's on the course page fetch them, one after
     * the other in one process; the downloads page lists both, and the course's unit page plays and deletes the lecture.
     */
    @Test
    public void aClassLessonAndACourseLectureDownloadFromTheirPages() {
        JobScreens.logIn(3);
        MainActivity activity = JobScreens.launchMain();
        ClassHomeFragment.newInstance("104", false, null, null).show();
        JobScreens.settle();
        RecyclerView lessons = JobScreens.list(JobScreens.find(activity, ClassHomeFragment.class));
        row(lessons, LessonViewHolder.class, "Day 1: Shapes").findViewById(R.id.download_view).performClick();
        assertEquals(1, awaitDownloaded(1));

        CourseraDetailFragment.newInstance("1101").show();
        JobScreens.settle();
        RecyclerView lectures = JobScreens.list(JobScreens.find(activity, CourseraDetailFragment.class));
        row(lectures, LectureViewHolder.class, "Why talk to users").findViewById(R.id.download_view).performClick();
        assertEquals(2, awaitDownloaded(2));
        DownloadedFragment downloaded = JobScreens.child(JobScreens.open(activity, MyDownloadFragment.newInstance()),
                DownloadedFragment.class);
        JobScreens.list(downloaded);
        List<String> shown = JobScreens.texts(downloaded.getView());
        assertTrue(shown.toString(), shown.contains("Day 1: Shapes") && shown.contains("Why talk to users"));

        Fragment unit = openUnit(activity, downloaded, "Intro to UX Research", CourseraUnitFragment.class);
        playAndDeleteAll(activity, unit, "Why talk to users", "1201");
        assertEquals(1, finished());
    }

    /**
     * While the backend holds back the files, the downloading list shows the running lesson downloading and the
     * one started after it queued; the queued one is deleted from its long-press menu, tapping the running one
     * pauses it and tapping it again resumes it, and it finishes once the backend answers.
     */
    @Test
    public void theDownloadingListDeletesPausesAndResumes() {
        JobScreens.logIn(3);
        MainActivity activity = JobScreens.launchMain();
        ClassHomeFragment.newInstance("104", false, null, null).show();
        JobScreens.settle();
        ClassHomeFragment lessons = JobScreens.find(activity, ClassHomeFragment.class);
        synchronized (JobScreens.backend()) {
            for (String lesson : new String[]{"Day 1: Shapes", "Day 2: Lines"}) {
                JobScreens.tap(row(JobScreens.list(lessons), LessonViewHolder.class, lesson).findViewById(R.id.download_view));
            }
            DownloadingFragment downloading = JobScreens.child(JobScreens.open(activity, MyDownloadFragment.newInstance()),
                    DownloadingFragment.class);
            assertEquals("下载中…", status(downloading, "Day 1: Shapes", "下载中…"));
            assertEquals("已暂停，点击继续下载", status(downloading, "Day 2: Lines", "已暂停，点击继续下载"));

            row(JobScreens.list(downloading), DownloadingItemViewHolder.class, "Day 2: Lines").performLongClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.tv_btn_delete).performClick();
            JobScreens.settle();
            downloading = JobScreens.child(JobScreens.open(activity, MyDownloadFragment.newInstance()), DownloadingFragment.class);
            assertTrue(!JobScreens.texts(JobScreens.list(downloading)).contains("Day 2: Lines"));

            JobScreens.tap(row(JobScreens.list(downloading), DownloadingItemViewHolder.class, "Day 1: Shapes"));
            assertEquals("已暂停，点击继续下载", status(downloading, "Day 1: Shapes", "已暂停，点击继续下载"));
            JobScreens.tap(row(JobScreens.list(downloading), DownloadingItemViewHolder.class, "Day 1: Shapes"));
            assertEquals("下载中…", status(downloading, "Day 1: Shapes", "下载中…"));
        }
        assertEquals(1, awaitDownloaded(1));
        assertEquals(0, pendingTasks());
    }

    /**
     * With two class lessons downloaded and a course lecture failed (the backend down), the downloading list shows the
     * lecture failed; once the backend is back its start-all button fetches it, and the finished lessons stay finished.
     */
    @Test
    public void startAllRestartsTheFailedDownloadAndLeavesTheFinishedOnes() {
        JobScreens.logIn(3);
        MainActivity activity = JobScreens.launchMain();
        ClassHomeFragment.newInstance("104", false, null, null).show();
        JobScreens.settle();
        ClassHomeFragment lessons = JobScreens.find(activity, ClassHomeFragment.class);
        for (String lesson : new String[]{"Day 1: Shapes", "Day 2: Lines"}) {
            JobScreens.tap(row(JobScreens.list(lessons), LessonViewHolder.class, lesson).findViewById(R.id.download_view));
        }
        assertEquals(2, awaitDownloaded(2));
        CourseraDetailFragment.newInstance("1101").show();
        JobScreens.settle();
        RecyclerView lectures = JobScreens.list(JobScreens.find(activity, CourseraDetailFragment.class));
        BackendServer backend = JobScreens.backend();
        int port = backend.port();
        DownloadingFragment downloading;
        backend.stop();
        try {
            JobScreens.tap(row(lectures, LectureViewHolder.class, "Why talk to users").findViewById(R.id.download_view));
            downloading = JobScreens.child(JobScreens.open(activity, MyDownloadFragment.newInstance()), DownloadingFragment.class);
            assertEquals("下载失败，点击继续下载", status(downloading, "Why talk to users", "下载失败，点击继续下载"));
        } finally {
            backend.start(port);
        }

        JobScreens.tap(row(JobScreens.list(downloading), DownloadActionViewHolder.class, null).findViewById(R.id.tv_btn_download));
        assertEquals(3, awaitDownloaded(3));
        assertEquals(0, pendingTasks());
    }

    /**
     * Tapping a finished lesson's download button (it shows done) on the small class page fetches nothing again: with
     * the backend down the lesson stays downloaded and nothing is queued.
     */
    @Test
    public void aFinishedClassLessonStaysFinishedWhenItsButtonIsTappedAgain() {
        JobScreens.logIn(3);
        MainActivity activity = JobScreens.launchMain();
        ClassHomeFragment.newInstance("104", false, null, null).show();
        JobScreens.settle();
        ClassHomeFragment lessons = JobScreens.find(activity, ClassHomeFragment.class);
        JobScreens.tap(row(JobScreens.list(lessons), LessonViewHolder.class, "Day 1: Shapes").findViewById(R.id.download_view));
        assertEquals(1, awaitDownloaded(1));
        tapAgainWithTheBackendDown(JobScreens.list(lessons), LessonViewHolder.class, "Day 1: Shapes");
    }

    /**
     * Tapping a finished voice lesson's download button on the column page fetches nothing again: with the backend
     * down the lesson stays downloaded and nothing is queued.
     */
    @Test
    @Config(qualifiers = "h2000dp") // a long screen, so that the column page's list has room under its header
    public void aFinishedColumnLessonStaysFinishedWhenItsButtonIsTappedAgain() {
        JobScreens.logInWithProfile(3);
        MainActivity activity = JobScreens.launchMain();
        RxBus.post(new ColumnDetailEvent("105", null, null, null));
        JobScreens.settle();
        ColumnCourseFeedFragment feed = JobScreens.child(JobScreens.top(activity), ColumnCourseFeedFragment.class);
        JobScreens.tap(row(JobScreens.list(feed), ColumnLessonViewHolder2.class, "Lesson 2: Light").findViewById(R.id.download_view));
        assertEquals(1, awaitDownloaded(1));
        tapAgainWithTheBackendDown(JobScreens.list(feed), ColumnLessonViewHolder2.class, "Lesson 2: Light");
    }

    /** Taps the finished item's download button again with the backend down: it stays downloaded, nothing queued. */
    private static void tapAgainWithTheBackendDown(RecyclerView list, Class<?> holder, String title) {
        BackendServer backend = JobScreens.backend();
        int port = backend.port();
        backend.stop();
        try {
            JobScreens.tap(row(list, holder, title).findViewById(R.id.download_view));
            JobScreens.settle();
            assertEquals(1, finished());
            assertEquals(0, pendingTasks());
        } finally {
            backend.start(port);
        }
    }

    /** The status the downloading list shows for the item with the title, once it is the expected one or after about 5 s. */
    private static String status(DownloadingFragment downloading, String title, String expected) {
        String shown = null;
        for (int i = 0; i < 6 && !expected.equals(shown); i++) {
            JobScreens.settle();
            shown = ((android.widget.TextView) row(JobScreens.list(downloading), DownloadingItemViewHolder.class, title)
                    .findViewById(R.id.tv_download_status)).getText().toString();
        }
        return shown;
    }

    /**
     * Deleting a downloaded talk with answers from the all-downloads page removes it and its answers' audio files;
     * the other downloads stay.
     */
    @Test
    public void deletingADownloadedTalkDeletesItsAnswersFiles() {
        MainActivity[] activity = new MainActivity[1];
        DownloadedFragment downloaded = downloadedPage(activity, 6, 4);
        File[] answers = {answerFile("v9011"), answerFile("v9012")};
        assertTrue(answers[0].exists() && answers[1].exists());

        row(JobScreens.list(downloaded), MoreViewHolder.class, null).findViewById(R.id.tv_more).performClick();
        JobScreens.settle();
        Fragment all = JobScreens.top(activity[0]);
        JobScreens.list(all);
        all.getView().findViewById(R.id.tv_btn_clear).performClick();
        JobScreens.settle();
        JobScreens.tap(JobScreens.row(JobScreens.list(all), "From graphic to product design").findViewById(R.id.iv_btn_selector));
        all.getView().findViewById(R.id.tv_btn_delete).performClick();
        JobScreens.settle();
        JobScreens.find(activity[0], DeleteDownloadedDialogFragment.class).getView().findViewById(R.id.tv_btn_delete).performClick();
        JobScreens.settle();
        JobScreens.settle();
        List<String> shown = JobScreens.texts(JobScreens.list(all));
        assertTrue(shown.toString(), !shown.contains("From graphic to product design") && shown.contains("Habits that stick"));
        assertEquals(3, finished());
        assertTrue(!answers[0].exists() && !answers[1].exists());
    }

    /** The downloaded file of the voice, where the download moves it out of the cache. */
    private static File answerFile(String voiceId) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), DownloadCache.toFileName(voiceId));
    }

    /** Nothing is fetched on the mobile network, nor on Wi-Fi with automatic download turned off. */
    @Test
    public void noAutomaticDownloadOffWifiOrWhenTurnedOff() {
        network(ConnectivityManager.TYPE_MOBILE);
        JobScreens.logIn(3);
        JobScreens.launchMain();
        AutoDownloader.getInstance().autoDownload();
        assertEquals(0, finished() + pendingTasks());
        network(ConnectivityManager.TYPE_WIFI);
        SharedPrefs.getInstance().putBoolean("is_wifi_auto_download", false);
        AutoDownloader.getInstance().autoDownload();
        JobScreens.settle();
        JobScreens.settle();
        SharedPrefs.getInstance().putBoolean("is_wifi_auto_download", true);
        assertEquals(0, finished() + pendingTasks());
    }

    private static int pendingTasks() {
        List<ModuleDownloadInfo> pending = DownloadTaskQueries.loadLatestTaskList(100);
        return pending == null ? 0 : pending.size();
    }
}
