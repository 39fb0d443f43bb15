/*
 * Runs the launch screen: it shows a fragment in frag_container, waits a fixed delay, then either
 * swaps in a guide fragment or starts MainActivity and finishes. Before the timer starts, onCreate
 * drops a redundant launcher start, sets the layout, configures the MagicWindow SDK and registers
 * deep-link callbacks. The timer is a list of Observables merged into one stream. Only the
 * completion of that stream, delivered on the main thread, triggers the version-code update and
 * the choice of the next screen.
 */
package com.veltadex.fanta.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.veltadex.fanta.R;
import com.veltadex.fanta.application.AppConfig;
import com.veltadex.fanta.core.DeepLinkRouter;
import com.veltadex.fanta.util.PreferenceStore;
import com.veltadex.fanta.ui.fragment.GuideFragmentFactory;
import com.veltadex.fanta.ui.fragment.HomeFragmentFactory;
import com.zxinsight.MLink;
import com.zxinsight.MWConfiguration;
import com.zxinsight.MagicWindowSDK;
import com.zxinsight.mlink.MLinkCallback;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 闪屏 Activity
 */
public class SplashActivity extends BaseActivity {

    /**
     * The splash Observable is delayed by this amount (3000 ms) before the merged stream can
     * complete.
     */
    private static final int SPLASH_DELAY_MS = 3000;
    /**
     * Sources merged in bindBusEvents; merge completes only after every entry has completed, so
     * the wait lasts as long as the slowest source.
     */
    private List<Observable<?>> subscriptions2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishIfDuplicateLaunch();
        setContentView(R.layout.activity_splash);

        initMagicWindow();
        registerMLinks(SplashActivity.this);
        bindBusEvents();
    }

    private void bindBusEvents() {
        showSplashFragment();

        // The list is filled by addDelayedSplash before it is handed to Observable.merge below, so the order
        // of these steps matters.
        subscriptions2 = new ArrayList<>();
        addDelayedSplash();

        // observeOn moves the callbacks to the main thread, because delay emits on a background
        // scheduler and the fragment transaction and startActivity below run on the UI thread.
        addSubscription(Observable.merge(subscriptions2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // stateSaved is inherited from BaseActivity; when it is set, the activity
                        // finishes instead of committing a fragment transaction or starting
                        // another screen.
                        if (stateSaved) {
                            finish();
                            return;
                        }
                        // 更新应用版本记录
                        updateVersionCode();
                        // 跳转到下一个界面
                        if (PreferenceStore.getInstance().getBoolean("need_guide", true)) {
                            replaceFragment(GuideFragmentFactory.newInstance());
                        } else {
                            navigateToMain();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                }));
    }

    private void initMagicWindow() {
        // The SDK is configured with the build channel and fragment-level page tracking, and
        // initSDK runs before registerMLinks uses MLink in onCreate.
        MWConfiguration configuration = new MWConfiguration(this);
        configuration.setChannel(AppConfig.CHANNEL)
                .setDebugModel(true)
                .setPageTrackWithFragment(true)
                .setSharePlatform(0);
        MagicWindowSDK.initSDK(configuration);
    }

    private void registerMLinks(Context context) {
        // A no-op default callback is registered alongside the keyed one below.
        MLink.getInstance(context).registerDefault(new MLinkCallback() {
            @Override
            public void execute(Map params, Uri uri, Context context) {
            }
        });

        // Links under the "fantacallup" key pass their parameter map to DeepLinkRouter.
        MLink.getInstance(context).register("fantacallup", new MLinkCallback() {
            @Override
            public void execute(Map params, Uri uri, Context context) {
                DeepLinkRouter.getInstance().route(params);
            }
        });

        // Routing comes after both registrations so the callbacks exist when the launch intent's
        // data URI is dispatched; a launch without data skips routing.
        Uri uri = this.getIntent().getData();
        if (uri != null) {
            MLink.getInstance(context).router(uri);
        }
    }

    private Observable<Void> createDelayedSplash() {
        return Observable
                .create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        // Emits one null item and completes; the delay below shifts both signals
                        // by SPLASH_DELAY_MS, so the merged stream completes about three seconds
                        // after subscription.
                        subscriber.onNext((Void) null);
                        subscriber.onCompleted();
                    }
                })
                .delay(SPLASH_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * 跳转到主界面
     */
    private void navigateToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * 显示闪屏界面的 Fragment
     */
    private void showSplashFragment() {
        // Uses add because the container starts empty; replaceFragment later swaps this fragment
        // out of the same container.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frag_container, HomeFragmentFactory.newInstance())
                .commit();
    }

    /**
     * 替换当前显示的 Fragment
     */
    private void replaceFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frag_container, fragment)
                .commit();
    }

    /**
     * 如果当前 Activity 不是任务栈的根且由桌面图标启动，则直接结束
     */
    private void finishIfDuplicateLaunch() {
        // When this activity is the task root, the intent is not inspected and the splash always
        // continues.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN))
                finish();
        }
    }

    private void updateVersionCode() {
        int currentVersionCode = PreferenceStore.getInstance().getInt("current_versioncode");
        // The stored code only rises: stored 12 with current 13 writes 13, while stored 13 with
        // current 12 leaves 13.
        if (AppConfig.VERSION_CODE > currentVersionCode) {
            PreferenceStore.getInstance().putInt("current_versioncode", AppConfig.VERSION_CODE);
        }
    }

    /**
     * 添加闪屏 Observable
     */
    private void addDelayedSplash() {
        subscriptions2.add(createDelayedSplash());
    }

}
