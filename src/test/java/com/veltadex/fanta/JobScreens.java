package com.veltadex.fanta;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veltadex.api.model6.AccessToken;
import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.common.view.fragment.GKFragment;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.stubs.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import jp.wasabeef.richeditor.RichEditor;

/**
 * What the job tests share: the backend stand-in, the main screen launched as the program shows it
 * once the guide was seen, opening a page the program's way, signing in, and reading a screen.
 * Tests call {@link #startBackend()} in {@code @BeforeClass}, {@link #stopBackend()} in
 * {@code @AfterClass} and {@link #closeScreens()} in {@code @After}.
 */
public final class JobScreens {

    private static final Gson GSON = new Gson();

    private static BackendServer backend;

    private static final List<ActivityController<?>> CONTROLLERS = new ArrayList<>();

    private JobScreens() {
    }

    /** Starts the backend stand-in and points the app at it. */
    public static BackendServer startBackend() {
        backend = new BackendServer().start(0);
        System.setProperty("fanta.backend", backend.url());
        return backend;
    }

    public static BackendServer backend() {
        return backend;
    }

    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
        System.clearProperty("fanta.backend");
    }

    /** Ends the screens a test opened, so that none of them answers the app-wide bus in the next test. */
    public static void closeScreens() {
        for (ActivityController<?> controller : CONTROLLERS) {
            controller.pause().stop().destroy();
        }
        CONTROLLERS.clear();
    }

    /** Lets the main thread run what the app's timers and background requests post to it. */
    public static void settle() {
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The guide and privacy policy seen for this version, so that the main screen shows its pager. */
    public static void guideSeen() {
        SharedPrefs.getInstance().putInt("current_versioncode", Integer.MAX_VALUE);
        SharedPrefs.getInstance().putBoolean("need_guide", false);
        SharedPrefs.getInstance().putBoolean("is_privacy_policy_confirmed", true);
    }

    /** The permissions the main screen asks for at launch, granted. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A screen the test opened, ended by {@link #closeScreens()}. */
    public static <T extends ActivityController<?>> T launched(T controller) {
        CONTROLLERS.add(controller);
        return controller;
    }

    /** The main screen, with the guide seen and the permissions it asks for granted. */
    public static MainActivity launchMain() {
        guideSeen();
        grantPermissions();
        MainActivity activity = launched(Robolectric.buildActivity(MainActivity.class)).setup().get();
        settle();
        return activity;
    }

    /** The main screen, with the account signed in with its stored profile (its bound mobile). */
    public static MainActivity launchAs(int accountId) {
        logInWithProfile(accountId);
        return launchMain();
    }

    /** Signs the account in as the login screen does: its token from the backend, then the account. */
    public static void logIn(int accountId) {
        AccountManager.getInstance().saveToken(GSON.fromJson("{\"access_token\":\"" + backend.tokenFor(accountId)
                + "\",\"account_id\":" + accountId + "}", AccessToken.class));
        AccountManager.getInstance().updateAccount(GSON.fromJson("{\"id\":" + accountId + "}", Expert.class));
    }

    /** Signs the account in with its stored profile (its bound mobile), as the login screen leaves it. */
    public static void logInWithProfile(int accountId) {
        logIn(accountId);
        for (JsonObject account : backend.all("accounts")) {
            if (account.get("id").getAsInt() == accountId) {
                AccountManager.getInstance().updateAccount(GSON.fromJson(account, Expert.class));
            }
        }
    }

    public static void logOut() {
        AccountManager.getInstance().clearToken();
        AccountManager.getInstance().updateAccount((Expert) null);
    }

    /** Posts the page's event, as the program's lists and links do, and returns the page shown. */
    public static Fragment open(MainActivity activity, GKFragment page) {
        page.postEventWithoutContext();
        settle();
        return top(activity);
    }

    /** The page of the main screen's pager (a child of the pager fragment) of the type, or null. */
    public static <T extends Fragment> T pagerPage(MainActivity activity, Class<T> type) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return type.cast(page);
            }
        }
        return null;
    }

    /** The child page of the page (a tab of its pager) of the type, or null. */
    public static <T extends Fragment> T child(Fragment page, Class<T> type) {
        for (Fragment fragment : page.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The page on top of the main screen's fragment frame. */
    public static Fragment top(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_fragment);
    }

    public static <T extends Fragment> T find(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The window content of the dialog shown under the tag. */
    public static View dialog(MainActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog.getDialog().getWindow().getDecorView();
    }

    /** The first list in the page, laid out on a phone-sized screen so that its rows are bound. */
    public static RecyclerView list(Fragment page) {
        RecyclerView list = findList(page.getView());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page's list as the screen lays it out (not re-measured as {@link #list} does), so only laid-out rows count. */
    public static RecyclerView shownList(Fragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.recycler_view);
    }

    /** A row of the list as the page shows it (not re-measured), scrolled to as a user would. */
    public static View shownRow(Fragment page, String text) {
        RecyclerView list = shownList(page);
        for (int i = 1; i < list.getAdapter().getItemCount() && !texts(list).contains(text); i++) {
            list.scrollToPosition(i);
            settle();
        }
        return row(list, text);
    }

    /** The bound row of the list that shows the text. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** The list's row at the position as its adapter makes and binds it, laid out or not. */
    public static View adapterRow(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The list's first row that shows the text as its adapter makes and binds it, laid out or not, or null. */
    public static View adapterRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = adapterRow(list, i);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** The text of the page's text view with the id. */
    public static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** Types the text into the page's edit field with the id. */
    public static void type(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    /** The first rich text editor in the view tree, or null. */
    public static RichEditor findEditor(View view) {
        if (view instanceof RichEditor) {
            return (RichEditor) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RichEditor found = findEditor(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits over the app's tap debounce (TapDebounce lets one tap through in half a second, real time), taps, settles. */
    public static void tap(View view) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
        settle();
    }

    /** Touches the view as a finger does (down, then up): unlike {@link #tap}, this focuses a view focusable in touch mode. */
    public static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Background requests post their answers to the main thread: settles until the condition holds, or 12 times. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 12; i++) {
            settle();
            if (condition.call()) {
                return true;
            }
        }
        return false;
    }

    /** How many rows of the backend's collection hold the value in the field. */
    public static int count(String collection, String key, String value) {
        int n = 0;
        for (JsonObject row : backend.all(collection)) {
            if (row.has(key) && !row.get(key).isJsonNull() && value.equals(row.get(key).getAsString())) {
                n++;
            }
        }
        return n;
    }

    /** The first row of the backend's collection whose field holds the value, or null. */
    public static JsonObject stored(String collection, String key, String value) {
        for (JsonObject row : backend.all(collection)) {
            if (row.has(key) && value.equals(row.get(key).getAsString())) {
                return row;
            }
        }
        return null;
    }

    /** Whether the backend holds a relation of the type (follow, participant, subscription...) from the account to the target. */
    public static boolean hasRelation(String type, int accountId, String targetId) {
        for (JsonObject relation : backend.all("relations")) {
            if (type.equals(relation.get("type").getAsString()) && relation.get("account_id").getAsInt() == accountId
                    && targetId.equals(relation.get("target_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** A picture of the size saved under the app's cache folder, as a phone's camera or a web page leaves one. */
    public static File savedPicture(String path, int width, int height) throws IOException {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), path);
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** Runs the main thread until the view tree shows the text (background requests may take a while), or 10 s passed. */
    public static List<String> waitForText(View view, String text) {
        List<String> shown = texts(view);
        for (int i = 0; i < 100 && !shown.contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shown = texts(view);
        }
        return shown;
    }

    /** The texts the view tree shows, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
