/*
 * Acts as the entry screen that decides where the app goes next. On restore it records version
 * upgrades in SharedPrefs, which can set need_guide again. On each resume it first fires a
 * one-time activation request, then routes by posting on RxBus: to the guide if need_guide is set,
 * to the privacy policy if that is unconfirmed, else to the events that end the splash. The resume
 * logic is wrapped so FragmentAspectj is told about every onResume.
 */
package com.veltadex.fanta.feature.splash.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.common.view.event.FragmentPosInfo;
import com.veltadex.fanta.common.view.event.FragmentWithIndexInfo;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.splash.event.SplashDoneEvent;
import com.veltadex.net.api.ApiClient;
import com.veltadex.net.api.model.OkResponse;
import com.veltadex.net.api.service.AppService;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class SplashFragment extends FDFragment {

    /**
     * Built once when the class loads and reused on every onResume to describe that method to
     * FragmentAspectj.
     */
    private static JoinPoint.StaticPart onResumeJoinPoint;

    static {
        initJoinPoints56();
    }

    private static void initJoinPoints56() {
        Factory factory = new Factory("SplashFragment.java", SplashFragment.class);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.veltadex.fanta.feature.splash.view.fragment.SplashFragment", "", "", "", "void"), 81);
    }

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        checkVersionUpgrade();
    }

    // After an upgrade, remembers the new version code and shows the guide again.
    private void checkVersionUpgrade() {
        int previousSavedVersionCode =
                SharedPrefs.getInstance().getInt("current_versioncode");
        // An equal or lower version code changes nothing, so this branch runs once per upgrade.
        if (GlobalState.versionCode > previousSavedVersionCode) {
            // Records true only for a positive stored code below 30200; stored 30100 with current
            // 30300 gives true, while a stored code of zero gives false.
            if (previousSavedVersionCode > 0 && previousSavedVersionCode < 30200) {
                SharedPrefs.getInstance().putBoolean("previous_version_is_lower_than_30200",
                        true);
            } else {
                SharedPrefs.getInstance().putBoolean("previous_version_is_lower_than_30200",
                        false);
            }

            SharedPrefs.getInstance().putInt("current_versioncode", GlobalState.versionCode);
            SharedPrefs.getInstance().putBoolean("need_guide", true);
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Consumes every touch, so touches never reach views behind the splash; performClick is
        // still called for each event.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        // The finally block reports the resume to the aspect even when routing throws, and the
        // catch rethrows any throwable unchanged.
        try {
            JoinPoint makeJP = Factory.makeJP(onResumeJoinPoint, this, this);
            try {
                super.onResume();
                // The activation request is only started here, so routing does not wait for its
                // reply.
                registerActiveApp();
                routeNextScreen();
            } finally {
                FragmentAspectj.aspectOf().onResumeMethod(makeJP);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void routeNextScreen() {
        // need_guide defaults to true, so a first run with nothing stored shows the guide.
        if (SharedPrefs.getInstance().getBoolean("need_guide", true)) {
            RxBus.post(
                    new FragmentWithIndexInfo(
                            GuideFragment.newInstance()));
        } else {
            if (true != SharedPrefs.getInstance().getBoolean("is_privacy_policy_confirmed")) {
                RxBus.post(
                        new FragmentWithIndexInfo(
                                PrivacyPolicyFragment.newInstance()));
            } else {
                // Same two posts, in the same order, as GuideAdapter.finishGuide uses when the
                // guide ends.
                RxBus.post(new FragmentPosInfo(SplashFragment.this));
                RxBus.post(new SplashDoneEvent());
            }
        }
    }

    private void registerActiveApp() {
        // The flag is set only on a successful reply; errors are dropped, so the request is
        // retried on the next resume.
        boolean hasActiveApp = SharedPrefs.getInstance().getBoolean("has_active_app", false);
        if (hasActiveApp) {
            return;
        }
        // The request runs on the io scheduler and its result is delivered on the main thread.
        ApiClient.getInstance().create(AppService.class)
                .getActive(null, null, null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OkResponse>() {
                    @Override
                    public void call(OkResponse okResponse) {
                        SharedPrefs.getInstance().putBoolean("has_active_app", true);
                    }
                }, new IgnoreThrowableAction());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_splash;
    }

    // Rethrows the throwable unchanged without declaring or wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked throwable passes through; the
        // RuntimeException return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
