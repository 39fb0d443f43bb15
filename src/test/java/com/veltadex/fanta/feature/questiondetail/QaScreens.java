package com.veltadex.fanta.feature.questiondetail;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.common.view.fragment.GKFragment;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the jobs of part "qa" share: the main screen, opening a page the program's way, reading it. */
public final class QaScreens {

    private QaScreens() {
    }

    /** Lets the main thread run what the app's timers and background requests post to it. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
    }

    /** The main screen, with the guide and privacy policy already seen. */
    public static MainActivity launchMain() throws InterruptedException {
        SharedPrefs.getInstance().putInt("current_versioncode", Integer.MAX_VALUE);
        SharedPrefs.getInstance().putBoolean("need_guide", false);
        SharedPrefs.getInstance().putBoolean("is_privacy_policy_confirmed", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Posts the page's event, as the program's lists and links do, and returns the page shown. */
    public static Fragment open(MainActivity activity, GKFragment page) throws InterruptedException {
        page.postEventWithoutContext();
        settle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_fragment);
    }

    /** The page's list, laid out on a phone-sized screen so that its rows are bound. */
    public static RecyclerView list(Fragment page) {
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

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
