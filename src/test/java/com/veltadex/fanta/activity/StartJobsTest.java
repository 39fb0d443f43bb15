/*
 * Each test drives the app's real classes under Robolectric: splash, main screen, tabs, fragment
 * switcher, debug panel, link handling, update check, open ad, and red dots. JobTest runs the
 * local backend server for the class, and after each test closes the opened screens and signs out.
 * The server's address is in the fanta.backend property. Tests change the update file it serves
 * with putUpdateFile. They read results through JobScreens helpers, the RxBus and Robolectric
 * shadows. The local settle waits longer than JobScreens.settle so the splash's timer can fire.
 */
package com.veltadex.fanta.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.veltadex.fanta.JobScreens.grantPermissions;
import static com.veltadex.fanta.JobScreens.guideSeen;
import static com.veltadex.fanta.JobScreens.launchAs;
import static com.veltadex.fanta.JobScreens.launchMain;
import static com.veltadex.fanta.JobScreens.launched;
import static com.veltadex.fanta.JobScreens.list;
import static com.veltadex.fanta.JobScreens.open;
import static com.veltadex.fanta.JobScreens.waitForText;
import static com.veltadex.fanta.JobScreens.top;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltadex.fanta.JobScreens;
import com.veltadex.fanta.JobTest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.common.view.event.TabIdInfo;
import com.veltadex.fanta.core.FragmentSwitcher;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticleDetailFragment;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.coursera.view.fragment.LectureDetailFragment;
import com.veltadex.fanta.feature.debug.view.fragment.DevelopHelperFragment;
import com.veltadex.fanta.feature.main.event.RedDotChangedEvent;
import com.veltadex.fanta.feature.main.navigation.RedDotHelper;
import com.veltadex.fanta.feature.main.view.fragment.MainPagerFragment;
import com.veltadex.fanta.feature.openad.view.dialogfragment.OpenAdDialogFragment;
import com.veltadex.fanta.feature.splash.event.SplashDoneEvent;
import com.veltadex.fanta.feature.update.check.UpdateChecker;
import com.veltadex.stubs.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The jobs of part "start", each from the program's own classes: the main screen and its tabs, the
 * debug panel, a link given at launch, the update check, and the red dot rules the tabs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends JobTest {

    /** Runs the main looper while the app's own timers (the splash's 3 s delay) pass in real time. */
    private static void settle() {
        // 35 rounds give 4.2 s of looper time (35 × 120 ms) and about 3.5 s of real time (35 × 100
        // ms). Both pass the splash's 3 s delay. JobScreens.settle gives only about 0.8 s of real
        // time.
        for (int i = 0; i < 35; i++) {
            // idleFor moves the paused main looper's clock forward and runs everything that comes
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
            try {
                // The real sleep gives io threads time to post their answers to the main looper.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller. The loop still finishes its rounds.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Replaces the stand-in's update file of a channel, as a new release would. */
    private static void putUpdateFile(String channel, String json) throws Exception {
        // The update file's address puts its host as the first path segment under the server's
        // URL, followed by the channel's file name.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("fanta.backend")
                + "/application-release.updates.example/android/Android_Fanta/" + channel + ".json").openConnection();
        // A PUT replaces what the server answers for that channel from then on.
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request, so a rejected upload fails here rather than in the
        // later dialog check.
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    /** The update check reads the file on an io thread: wait for the dialog it shows. */
    private static Fragment waitForFragment(MainActivity activity, String tag) throws InterruptedException {
        // Polls 40 times 100 ms, about 4 s of real time. idle() runs only what is already due and
        // does not advance the clock.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                return fragment;
            }
        }
        // Callers assert null to show that nothing was offered within the wait.
        return null;
    }

    /** Closes the pages a new visitor sees over the main pager (the novice welfare page). */
    private static void closeTopPages(MainActivity activity) {
        // Closes at most three pages and returns as soon as the pager is on top. Any page above it
        // must be an FDFragment for the cast to hold.
        for (int i = 0; i < 3; i++) {
            Fragment top = top(activity);
            if (top instanceof MainPagerFragment) {
                return;
            }
            ((FDFragment) top).goBack();
            settle();
        }
    }

    @Test
    public void splashOpensTheMainScreenOnceTheGuideWasSeen() {
        guideSeen();
        // launched registers the controller so closeScreens ends the splash after the test.
        SplashActivity splash = launched(Robolectric.buildActivity(SplashActivity.class)).setup().get();
        settle();
        // Robolectric records the started intent but does not launch the activity it names. Only
        // its class is checked.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launchShowsTheMainPagerWithItsFourTabs() {
        MainActivity activity = launchMain();
        // The pager is expected to be the first fragment the main screen adds.
        Fragment pager = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(pager instanceof MainPagerFragment);
        // The pager's own tab bar, below its pages (which hold tab bars of their own).
        TabLayout tabs = (TabLayout) ((ViewGroup) pager.getView()).getChildAt(1);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"首页", "分类", "已购", "我的"};
        for (int i = 0; i < titles.length; i++) {
            // Each tab shows its title in a custom view rather than the tab's own text.
            TextView text = (TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.text_view_text);
            assertEquals(titles[i], text.getText().toString());
        }
    }

    @Test
    public void switcherShowsAPageAskedForAgainAfterGoingBackAndForth() {
        MainActivity activity = launchMain();
        // The container gets a fresh id and is attached to the content view, so the switcher has a
        // real view to place fragments in.
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        FragmentSwitcher switcher = new FragmentSwitcher(activity, container.getId());
        Fragment first = new Fragment();
        Fragment second = new Fragment();
        // Going first, second, first, second revisits each page. It checks that the page shown
        // last is the only one left visible.
        for (Fragment page : new Fragment[]{first, second, first, second}) {
            switcher.switchTo(page);
            // Commits are asynchronous, so each switch is run before the next one.
            activity.getSupportFragmentManager().executePendingTransactions();
        }
        assertFalse(second.isHidden());
        assertTrue(first.isHidden());
    }

    @Test
    public void debugPanelOpensFromItsEntranceOnTheTestChannel() {
        // The channel is set before launch, so the main screen shows the debug entrance.
        GlobalState.channelName = "QDDEV_TEST";
        MainActivity activity = launchMain();
        TextView entrance = (TextView) activity.findViewById(R.id.text_view_develop_helper_entrance);
        entrance.performClick();
        settle();
        Fragment left = top(activity);
        assertTrue(left instanceof DevelopHelperFragment);
    }

    /** The address the page's web view (in its list) was given. */
    private static String webPage(Fragment page) {
        // The list serves as a queue for a breadth-first walk. Children are appended while i moves
        // forward, and the first WebView found answers. list(page) lays the rows out first so they
        // exist.
        List<View> views = new ArrayList<>();
        views.add(list(page));
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof WebView) {
                return shadowOf((WebView) views.get(i)).getLastLoadedUrl();
            }
            if (views.get(i) instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) views.get(i)).getChildCount(); j++) {
                    views.add(((ViewGroup) views.get(i)).getChildAt(j));
                }
            }
        }
        return null;
    }

    @Test
    public void webPagesCarryTheProductionHostOrTheOneTheDebugPanelChoseBeforeARestart() {
        GlobalState.channelName = "QDDEV_TEST";
        MainActivity activity = launchAs(3);
        String backend = System.getProperty("fanta.backend");
        // Before the panel is used, each page's address is the server's URL followed by the
        // production host as its first segment.
        assertEquals(backend + "/www.app.example/webview/column_article/204",
                webPage(open(activity, ColumnArticleDetailFragment.newInstance("103", "204", false, null))));
        assertEquals(backend + "/board.app.example/webview/coursera_lesson/1201",
                webPage(open(activity, LectureDetailFragment.newInstance("1201", null, null, null, null))));

        activity.findViewById(R.id.text_view_develop_helper_entrance).performClick();
        settle();
        ((RadioGroup) top(activity).getView().findViewById(R.id.radio_group_api_group)).check(R.id.radio_button_test);
        // A restart: the application starts again, then the main screen.
        JobScreens.closeScreens();
        // closeScreens ends the old screens. onCreate runs the application's start-up again, and
        // launchAs signs account 3 in again.
        RuntimeEnvironment.getApplication().onCreate();
        activity = launchAs(3);
        // After the restart the lesson's address uses the test gateway host plus a service
        // segment.
        assertEquals(backend + "/test.gateway.example/svc-board/webview/coursera_lesson/1201",
                webPage(open(activity, LectureDetailFragment.newInstance("1201", null, null, null, null))));
    }

    @Test
    public void linkGivenAtLaunchOpensItsTabOnceTheSplashIsDone() {
        final List<Integer> tabIds = new ArrayList<>();
        // The RxBus is app-wide, so the subscription records every TabIdInfo posted while the link
        // is handled.
        Subscription subscription = RxBus.toObservable(TabIdInfo.class).subscribe(new Action1<TabIdInfo>() {
            @Override
            public void call(TabIdInfo info) {
                tabIds.add(info.getTabId());
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse("fanta://fantacallup?fendaType=fendaCode"));
        launched(Robolectric.buildActivity(SplashActivity.class, intent)).setup();
        // The splash-done event is posted by hand rather than waiting for the splash to post it.
        RxBus.post(new SplashDoneEvent());
        settle();
        // Unsubscribing before the assert keeps the listener from outliving the test.
        subscription.unsubscribe();
        assertTrue(tabIds.contains(R.id.tab_me));
    }

    @Test
    public void updateCheckOffersOnlyANewerVersion() throws Exception {
        MainActivity activity = launchMain();
        // The channel comes from GlobalState, so the PUT replaces the file this build's checker
        // reads.
        String channel = GlobalState.channelName;
        String apk = ", \"url\": \"https://application-release.updates.example/android/Android_Fanta/Fanta.apk\"";
        // The version equals the installed one, so no dialog may appear within waitForFragment's
        // wait.
        putUpdateFile(channel, "{\"version\": " + GlobalState.versionCode + ", \"least_version\": 0" + apk + "}");
        UpdateChecker.getInstance().checkUpdate(activity, false);
        assertNull(waitForFragment(activity, "UpdateAppDialogFragment"));

        // One version above the installed one, so the dialog must appear.
        putUpdateFile(channel, "{\"version\": " + (GlobalState.versionCode + 1)
                + ", \"least_version\": 0, \"version_name\": \"9.9.9\", \"desc\": \"newer\"" + apk + "}");
        UpdateChecker.getInstance().checkUpdate(activity, false);
        assertNotNull(waitForFragment(activity, "UpdateAppDialogFragment"));
    }

    /**
     * The newer version accepted, its APK download runs under a progress notification; when the network goes
     * away during it, the notification is taken down and the user is told the download failed.
     */
    @Test
    public void aFailedUpdateDownloadTakesDownItsProgressNotification() throws Exception {
        MainActivity activity = launchMain();
        putUpdateFile(GlobalState.channelName, "{\"version\": " + (GlobalState.versionCode + 1)
                + ", \"least_version\": 0, \"version_name\": \"9.9.9\", \"desc\": \"newer\""
                + ", \"url\": \"https://application-release.updates.example/android/Android_Fanta/Fanta.apk\"}");
        UpdateChecker.getInstance().checkUpdate(activity, false);
        assertNotNull(waitForFragment(activity, "UpdateAppDialogFragment"));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        BackendServer backend = JobScreens.backend();
        // The port is kept so that the server can be started again on the same address the app and
        // the class's later tests use.
        int port = backend.port();
        backend.stop();
        try {
            // With the server stopped, the download the update button starts has nowhere to
            // connect.
            JobScreens.dialog(activity, "UpdateAppDialogFragment").findViewById(R.id.text_view_update).performClick();
            // Polls up to 40 × 100 ms until the latest toast shows the failure text.
            for (int i = 0; i < 40 && !"下载失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // The finally restarts the server even when the click or the wait throws.
            backend.start(port);
        }
        // The progress notification must be gone once the download has failed.
        assertEquals(0, shadowOf(notifications).size());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redDotMarksAnEntryUnreadUntilItIsRead() {
        final List<RedDotChangedEvent> changes = new ArrayList<>();
        Subscription subscription = RxBus.toObservable(RedDotChangedEvent.class).subscribe(new Action1<RedDotChangedEvent>() {
            @Override
            public void call(RedDotChangedEvent event) {
                changes.add(event);
            }
        });
        // One mark unread and one mark read are expected to post one change event each, hence the
        // count of two.
        RedDotHelper.getInstance().markUnread("coupons", true);
        assertTrue(RedDotHelper.getInstance().isUnread("coupons"));
        RedDotHelper.getInstance().markRead("coupons");
        assertFalse(RedDotHelper.getInstance().isUnread("coupons"));
        // Lets events delivered through the main looper arrive before they are counted.
        settle();
        subscription.unsubscribe();
        assertEquals(2, changes.size());
        assertNotNull(changes.get(0));
    }

    @Test
    public void refusedPermissionsCloseTheMainScreen() {
        guideSeen();
        // Unlike launchMain, no permissions are granted here, so the main screen's request is
        // refused.
        MainActivity activity = launched(Robolectric.buildActivity(MainActivity.class)).setup().get();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openAdShowsOnceForEachVersion() throws Exception {
        // No newer release: an update dialog would take the place the ad needs.
        putUpdateFile(GlobalState.channelName, "{\"version\": " + GlobalState.versionCode + ", \"least_version\": 0}");
        // The first visit for this version shows the ad once the main pager is back on top.
        MainActivity activity = showMainPagerAgain();
        Fragment ad = waitForFragment(activity, "OpenAdDialogFragment");
        assertTrue(ad instanceof OpenAdDialogFragment);
        ad.getView().findViewById(R.id.image_view_close_ad).performClick();
        assertNull(waitForFragment(showMainPagerAgain(), "OpenAdDialogFragment"));
    }

    /** A new visitor closes the novice welfare page, leaves the app and comes back to the main pager. */
    private static MainActivity showMainPagerAgain() {
        guideSeen();
        grantPermissions();
        ActivityController<MainActivity> controller = launched(Robolectric.buildActivity(MainActivity.class)).setup();
        settle();
        // The novice welfare page covers the pager, so it is closed before returning.
        closeTopPages(controller.get());
        // The pause and resume play a user leaving the app and coming back, the moment the ad
        // waits for.
        controller.pause().resume();
        return controller.get();
    }

    @Test
    @Config(qualifiers = "h2000dp") // a long screen, so that the rows down to the courses are bound
    public void homePageShowsTheBackendsContent() {
        MainActivity activity = launchMain();
        closeTopPages(activity);
        View pager = activity.getSupportFragmentManager().getFragments().get(0).getView();
        // Exact 1080 × 1920 measure specs lay out the pager so its rows bind to the backend's
        // data.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        settle();
        // waitForText runs up to 100 rounds of 100 ms. The texts it returns are then checked for
        // the other expected entries.
        List<String> texts = waitForText(pager, "Intro to UX Research");
        assertTrue(texts.toString(), texts.contains("Batteries hit a new density record"));
        assertTrue(texts.toString(), texts.contains("Design Thinking Weekly"));
        assertTrue(texts.toString(), texts.contains("Intro to UX Research"));
        // The tag strip lays out the backend's three tags (shown by their large icons).
        assertEquals(3, ((RecyclerView) pager.findViewById(R.id.recycler_view_tag_list)).getChildCount());
    }

    @Test
    public void purchasedTabShowsGuessYouLike() {
        // An account that bought nothing: its purchased tab offers the recommended items.
        MainActivity activity = launchAs(1);
        // Tabs switch when a TabIdInfo is posted on the bus, as the tab bar does.
        RxBus.post(new TabIdInfo(R.id.tab_purchased));
        settle();
        View pager = activity.getSupportFragmentManager().getFragments().get(0).getView();
        // Account 1 bought nothing, so the purchased tab shows the guess-you-like list. It is
        // expected to lay out four rows.
        assertEquals(4, ((RecyclerView) pager.findViewById(R.id.recycler_view_guess_like)).getChildCount());
    }
}
