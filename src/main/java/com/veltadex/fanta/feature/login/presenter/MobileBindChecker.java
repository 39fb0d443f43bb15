/*
 * Singleton that, once started with an activity, listens on RxBus for LoginTypeMobile events for
 * as long as that activity's lifecycle binding allows. For each event it hides the keyboard and
 * posts a BindMobileFragment created with null arguments.
 */
package com.veltadex.fanta.feature.login.presenter;

import android.support.annotation.NonNull;

import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.login.request.LoginTypeMobile;
import com.veltadex.fanta.feature.login.view.fragment.BindMobileFragment;

import java.lang.ref.WeakReference;

public final class MobileBindChecker {

    /**
     * Weak, so the singleton does not keep the activity alive; getActivity returns null once the
     * activity has been collected.
     */
    private WeakReference<GKActivity> activityRef;

    private static final class BindCheckerHolder {
        private final static MobileBindChecker instance = new MobileBindChecker();
    }

    private MobileBindChecker() {
    }

    public static MobileBindChecker getInstance() {
        return BindCheckerHolder.instance;
    }

    /**
     * Each call replaces the stored activity and adds a new subscription to it.
     */
    public void start(@NonNull GKActivity activity) {
        activityRef = new WeakReference<>(activity);
        subscribeBindResult();
    }

    private GKActivity getActivity() {
        return (activityRef != null) ? activityRef.get() : null;
    }

    private void subscribeBindResult() {
        GKActivity activity = getActivity();
        // With no live activity, nothing is subscribed and events go unhandled.
        if (activity == null) {
            return;
        }
        activity.addSubscription(
                activity.bindLifecycle(RxBus.toObservable(LoginTypeMobile.class))
                        .subscribe(new CatchThrowableAction<LoginTypeMobile>() {
                            @Override
                            public void accept(@NonNull LoginTypeMobile eventToBindMobile) {
                                // The activity is looked up again when the event fires, not
                                // captured at subscribe time.
                                KeyboardUtils.hideKeyboardFromWindow(getActivity());
                                BindMobileFragment.newInstance(null, null).postEventWithoutContext();
                            }
                        }, new IgnoreThrowableAction()));
    }
}
