package com.veltadex.fanta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.stubs.backend.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The host's part of the program's start: Robolectric plays the device. It starts the backend
 * stand-in (unless -Dfanta.backend names a running one) and points the app at it, launches the
 * manifest's launcher activity with the app's own Application, with -Dfanta.link as the Intent's
 * data, follows the activities the app starts, and prints what each screen shows.
 * <p>
 * Run: {@code mvn -q test -Dtest=FantaHost [-Dfanta.link=URI] [-Dfanta.backend=URL]}
 */
@RunWith(RobolectricTestRunner.class)
public class FantaHost {

    private static final int MAX_SCREENS = 5;

    private static BackendServer backend;

    /** Runs before the Application is created, so that the app's clients see the setting. */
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
            System.clearProperty("fanta.backend");
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String link = System.getProperty("fanta.link");
        if (link != null && !link.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        for (int screen = 0; intent != null && screen < MAX_SCREENS; screen++) {
            Activity activity = launch(intent);
            print(activity);
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the main thread run what the app's timers and background requests post to it. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(200);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                printFragment(fragment, "  ");
            }
        }
        printTexts(activity.getWindow().getDecorView(), "  ");
    }

    private static void printFragment(Fragment fragment, String indent) {
        if (fragment == null) {
            return;
        }
        System.out.println(indent + "fragment " + fragment.getClass().getName()
                + (fragment.isVisible() ? "" : " (hidden)"));
        if (fragment.isAdded()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                printFragment(child, indent + "  ");
            }
        }
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
