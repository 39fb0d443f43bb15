/*
 * Shows a splash fragment, waits about three seconds, then opens either the guide fragment or
 * MainActivity. onCreate also starts monitoring, may finish a duplicate launcher instance, and
 * sets up MLink deep-link routing. Links registered as "fantacallup" are handed to
 * CallUpDispatcher. onCreate also sends a one-time activation request, remembered under
 * "has_active_app" in PreferenceStore. Waiting tasks are collected in observables and merged, and
 * the navigation choice runs once the merged stream completes. At that point shouldFinish, set by
 * finishIfNotRootLauncher, decides whether the activity just closes. updateVersionCode runs before
 * "need_guide" is read, so a newer AppConfig.versionCode brings the guide back.
 */
package com.veltadex.fanta.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.veltadex.api.app.ApiClient;
import com.veltadex.api.app.api.ActiveAppApi;
import com.veltadex.api.app.model.ActiveAppResponse;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.common.model.config.AppConfig;
import com.veltadex.fanta.common.view.activity.BaseActivity;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.history.fragment.NewGuideFragment;
import com.veltadex.fanta.feature.history.fragment.SplashFragment;
import com.veltadex.fanta.service.CallUpDispatcher;
import com.veltadex.third.newrelicmobile.NewRelicAgent;
import com.zxinsight.MLink;
import com.zxinsight.MWConfiguration;
import com.zxinsight.MagicWindowSDK;
import com.zxinsight.mlink.MLinkCallback;
import com.zxinsight.mlink.YYBCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity {

    /**
     * Sources that must all complete before the splash moves on; built fresh in
     * startSplashSequence and holding only the delay task.
     */
    private List<Observable<?>> observables;

    /**
     * Recorded so the completion callback can end a duplicate launcher instance instead of
     * navigating away from it.
     */
    private boolean shouldFinish;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewRelicAgent.getInstance().init(getApplication(), false);
        // Calling finish() here does not stop onCreate, so layout, SDK setup and the splash
        // sequence still run; shouldFinish is what stops navigation later.
        finishIfNotRootLauncher();
        setContentView(R.layout.activity_splash);
        initMagicWindow();
        initMLink(this);
        startSplashSequence();
        activateApp();
    }

    /**
     * 开始闪屏序列
     */
    private void startSplashSequence() {
        // 展示 splash fragment
        addSplashFragment();
        // Must exist before addDelayTask appends to it.
        observables = new ArrayList<>();
        addDelayTask();
        // merge completes only after every source completes, so adding a slower task stretches the
        // splash to that task's length.
        addSubscription(Observable.merge(observables)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // A duplicate launcher instance closes here without showing the guide or
                        // MainActivity.
                        if (shouldFinish) {
                            finish();
                            return;
                        }
                        // Must run before the flag is read: with a stored code of 5 and
                        // AppConfig.versionCode 6, need_guide is set true and 6 stored, so the
                        // guide shows. On the next launch 6 > 6 is false and the flag is left
                        // alone.
                        updateVersionCode();
                        // A missing flag counts as true, so a first launch shows the guide.
                        if (PreferenceStore.getInstance().getBoolean("need_guide", true)) {
                            showFragment(NewGuideFragment.newInstance());
                        } else {
                            goToMain();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the stream without onCompleted, so neither the guide nor
                        // MainActivity is opened from this subscriber.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                }));

    }

    /**
     * 初始化魔窗sdk
     */
    private void initMagicWindow(){
        // Debug mode is off and page tracking follows fragments as well as activities; the channel
        // comes from AppConfig.
        MWConfiguration config = new MWConfiguration(this);
        config.setChannel(AppConfig.channel)
                .setDebugModel(false)
                .setPageTrackWithFragment(true)
                .setSharePlatform(0);
        MagicWindowSDK.initSDK(config);
    }
    /**
     * 初始化magic link
     */
    private void initMLink(Context context){
        // 初始化默认处理
        MLink.getInstance(context).registerDefault(new MLinkCallback() {
            @Override
            public void execute(Map map, Uri uri, Context context) {
            }
        });
        // 注册callup url的mlink处于
        MLink.getInstance(context).register("fantacallup", new MLinkCallback() {
            @Override
            public void execute(Map map, Uri uri, Context context) {
                // The link's parameter map is passed on unchanged; CallUpDispatcher decides what
                // to open.
                CallUpDispatcher.getInstance().dispatch(map);
            }
        });

        // A URI in the launching intent is routed through the registered callbacks; without one,
        // checkYYB is tried and its failure is ignored.
        Uri data = getIntent().getData();
        if (data != null) {
            MLink.getInstance(this).router(data);
        } else {
            MLink.getInstance(this).checkYYB(new YYBCallback() {
                @Override
                public void onFailed(Context context) {

                }
            });
        }


    }

    /**
     * Emits a single null item and completes; delay shifts both the item and the completion by
     * 3000 ms, and that completion ends the merged splash stream.
     */
    private Observable<Void> createDelayObservable() {
        return Observable.create(new Observable.OnSubscribe<Void>() {

            @Override
            public void call(Subscriber<? super Void> subscriber) {
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).delay(3000, TimeUnit.MILLISECONDS);
    }

    /**
     * Finishing removes the splash from the back stack, so Back from MainActivity does not return
     * here.
     */
    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void addSplashFragment() {
        // commitAllowingStateLoss commits even after the activity state has been saved, where
        // commit() would throw.
        getSupportFragmentManager().beginTransaction().add(R.id.frag_container, SplashFragment.newInstance()).commitAllowingStateLoss();
    }

    private void showFragment(Fragment fragment) {
        // replace swaps out the splash fragment held in the same container.
        getSupportFragmentManager().beginTransaction().replace(R.id.frag_container, fragment).commitAllowingStateLoss();
    }

    /**
     * Applies only when this activity is not its task's root and the intent is a MAIN launcher
     * intent, so the splash is not stacked on top of an existing task.
     */
    private void finishIfNotRootLauncher() {
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                shouldFinish = true;
                finish();
            }
        }
    }

    private void updateVersionCode() {
        final int currentVersionCode = PreferenceStore.getInstance().getInt("current_versioncode");
        if (AppConfig.versionCode > currentVersionCode) {
            PreferenceStore.getInstance().putBoolean("need_guide", true);
            PreferenceStore.getInstance().putInt("current_versioncode", AppConfig.versionCode);
        }
    }

    private void addDelayTask() {
        observables.add(createDelayObservable());
    }

    private void activateApp() {
        // The flag starts false, and the request is sent on every launch until one succeeds.
        boolean hasActiveApp = PreferenceStore.getInstance().getBoolean("has_active_app", false);
        if (!hasActiveApp) {
            ApiClient.getInstance()
                    .withConfig(ApiConfig.getConfig())
                    .create(ActiveAppApi.class)
                    .activate(null, null, null, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ActiveAppResponse>() {
                        @Override
                        public void call(ActiveAppResponse response) {
                            // Set only on a successful response; errors leave it false so the next
                            // launch retries.
                            PreferenceStore.getInstance().putBoolean("has_active_app", true);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // 未激活
                        }
                    });
        }

    }

}
