package com.veltadex.fanta.feature.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veltadex.api.model6.AccessToken;
import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.column.model.event.ColumnDetailEvent;
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticleCommentCreatorFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticleDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnHomeFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnLessonDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.UnsubscribedColumnDetailFragment;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.pay.model.event.Reference;
import com.veltadex.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The column detail jobs from the program's start: the main screen opens a column's page on a
 * ColumnDetailEvent, the page loads from the backend stand-in, and subscribing reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnDetailJobsTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        if (System.getProperty("fanta.backend") == null) {
            backend = new BackendServer().start(0);
            System.setProperty("fanta.backend", backend.url());
        }
    }

    @AfterClass
    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
            System.clearProperty("fanta.backend");
        }
    }

    private static final List<ActivityController<MainActivity>> OPENED = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<MainActivity> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
        AccountManager.getInstance().logout();
    }

    /** Signs in account 3 (mobile 13800000003), a member of the free column 102. */
    private static void logInMember() {
        Gson gson = new Gson();
        AccountManager.getInstance().saveToken(gson.fromJson("{\"access_token\":\"" + backend().tokenFor(3)
                + "\",\"account_id\":3}", AccessToken.class));
        AccountManager.getInstance().updateAccount(gson.fromJson("{\"id\":3,\"mobile\":\"13800000003\"}", Expert.class));
    }

    private static BackendServer backend() {
        return backend;
    }

    /** Lets the io threads answer and the main thread run what they post. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private static MainActivity launchMain() throws InterruptedException {
        SharedPrefs.getInstance().putInt("current_versioncode", Integer.MAX_VALUE);
        SharedPrefs.getInstance().putBoolean("need_guide", false);
        SharedPrefs.getInstance().putBoolean("is_privacy_policy_confirmed", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        OPENED.add(controller);
        settle();
        return controller.get();
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static <T extends Fragment> T find(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void columnEventOpensTheUnsubscribedPageWithTheColumnsName() throws Exception {
        MainActivity activity = launchMain();
        RxBus.post(new ColumnDetailEvent("101", null, null, null));
        settle();
        UnsubscribedColumnDetailFragment page = find(activity, UnsubscribedColumnDetailFragment.class);
        assertNotNull(page);
        TextView name = (TextView) page.getView().findViewById(R.id.text_view_column_name);
        assertEquals("Design Thinking Weekly", name.getText().toString());
    }

    @Test
    public void unknownColumnOpensNoPage() throws Exception {
        MainActivity activity = launchMain();
        RxBus.post(new ColumnDetailEvent("999", null, null, null));
        settle();
        assertNull(find(activity, UnsubscribedColumnDetailFragment.class));
    }

    @Test
    public void tappingTheSubscribeBarAsksCheckoutForTheColumn() throws Exception {
        final List<String> requested = new ArrayList<>();
        Subscription subscription = RxBus.toObservable(Reference.class).subscribe(new Action1<Reference>() {
            @Override
            public void call(Reference reference) {
                requested.add(reference.getReferenceId());
            }
        });
        MainActivity activity = launchMain();
        RxBus.post(new ColumnDetailEvent("102", null, null, null));
        settle();
        UnsubscribedColumnDetailFragment page = find(activity, UnsubscribedColumnDetailFragment.class);
        RecyclerView bar = (RecyclerView) page.getView().findViewById(R.id.recycler_view_subscribe_column);
        bar.measure(0, 0);
        bar.layout(0, 0, 1080, 200);
        bar.getChildAt(0).performClick();
        settle();
        subscription.unsubscribe();
        assertEquals(1, requested.size());
        assertEquals("102", requested.get(0));
    }

    @Test
    public void articleOpensWithItsTitle() throws Exception {
        MainActivity activity = launchMain();
        ColumnArticleDetailFragment.newInstance("103", "204", false, null).postEventWithoutContext();
        settle();
        ColumnArticleDetailFragment article = find(activity, ColumnArticleDetailFragment.class);
        assertNotNull(article);
        View list = article.getView().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(texts(article.getView(), new ArrayList<String>()).toString(),
                texts(article.getView(), new ArrayList<String>()).contains("Chips and batteries"));
    }

    @Test
    public void pageOfAMissingColumnShowsItsNoDataHint() throws Exception {
        MainActivity activity = launchMain();
        UnsubscribedColumnDetailFragment.newInstance("999", true, null, null, null).postEventWithoutContext();
        settle();
        UnsubscribedColumnDetailFragment page = find(activity, UnsubscribedColumnDetailFragment.class);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.text_view_no_data_hint).getVisibility());
        assertEquals("", ((TextView) page.getView().findViewById(R.id.text_view_column_name)).getText().toString());
    }

    @Test
    public void memberOpensTheSubscribedColumnPage() throws Exception {
        logInMember();
        MainActivity activity = launchMain();
        RxBus.post(new ColumnDetailEvent("102", null, null, null));
        settle();
        assertNotNull(find(activity, ColumnHomeFragment.class));
        assertNull(find(activity, UnsubscribedColumnDetailFragment.class));
    }

    @Test
    public void memberCommentsOnAnArticleAndTheBackendStoresIt() throws Exception {
        logInMember();
        MainActivity activity = launchMain();
        ColumnArticleCommentCreatorFragment.Factory.newInstance("203", null, null, null).postEventWithoutContext();
        settle();
        ColumnArticleCommentCreatorFragment creator = find(activity, ColumnArticleCommentCreatorFragment.class);
        ((TextView) creator.getView().findViewById(R.id.edit_text_content)).setText("Small steps work for me.");
        creator.getView().findViewById(R.id.text_view_commit).performClick();
        settle();
        boolean stored = false;
        for (JsonObject comment : backend().all("comments")) {
            stored |= comment.toString().contains("Small steps work for me.");
        }
        assertTrue(backend().all("comments").toString(), stored);
    }

    @Test
    public void memberOpensALessonOfTheColumn() throws Exception {
        logInMember();
        MainActivity activity = launchMain();
        ColumnLessonDetailFragment.newInstance("301").postEventWithoutContext();
        settle();
        ColumnLessonDetailFragment lesson = find(activity, ColumnLessonDetailFragment.class);
        List<String> shown = texts(lesson.getView(), new ArrayList<String>());
        assertTrue(shown.toString(), shown.contains("Day 1: Shapes"));
    }
}
