/*
 * Keeps one app-wide presenter that, once bound to an activity, listens on the RxBus for three
 * event kinds and turns them into dialogs or network calls for the novice area. A SpeechIdBody
 * from a signed-out user opens a login dialog, and a NoviceSpeechRequest opens a discount dialog.
 * A LoginEvent from the novice area either requests a free speech gift after sign-in, or fetches
 * the speech and re-posts a NoviceSpeechRequest unless the user already participates, so the
 * discount dialog follows. The activity is held weakly and nothing happens until bind is called;
 * every subscription is tied to that activity's lifecycle and registered with it.
 */
package com.veltadex.fanta.feature.novicewelfare.controller;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltadex.api.client4.ApiClient;
import com.veltadex.api.model4.OkResult;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.api.model4.SpeechRequest;
import com.veltadex.api.service3.SpeechApi;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.novicewelfare.request.NoviceSpeechRequest;
import com.veltadex.fanta.feature.novicewelfare.request.SpeechIdBody;
import com.veltadex.fanta.feature.novicewelfare.request.SpeechIdWrapper;
import com.veltadex.fanta.feature.novicewelfare.view.dialogfragment.SpeechAuditionCompletedDisCountDialogFragment;
import com.veltadex.fanta.feature.novicewelfare.view.dialogfragment.SpeechAuditionCompletedLoginDialogFragment;

import java.lang.ref.WeakReference;

import rx.functions.Func1;
import rx.Observable;

/**
 * 新人福利的 Presenter
 */

public final class NoviceWelfarePresenter {

    /**
     * Private so that the only instance is the one built in SingletonHolder.
     */
    private NoviceWelfarePresenter() {}

    /**
     * The holder class, and with it the instance, is initialised on the first call, and Java runs
     * that class initialisation once.
     */
    public static NoviceWelfarePresenter getInstance() {
        return SingletonHolder.instance;
    }

    private static final class SingletonHolder {

        private static final NoviceWelfarePresenter instance = new NoviceWelfarePresenter();
    }

    /**
     * Weak so the singleton does not keep a finished activity alive; null until bind is first
     * called.
     */
    private WeakReference<GKActivity> activityRef;

    /**
     * Replaces the held activity and adds a fresh set of three subscriptions to it, which end with
     * that activity's lifecycle.
     */
    public void bind(@NonNull GKActivity activity) {
        activityRef = new WeakReference<>(activity);
        subscribe();
    }

    /**
     * Returns null both before bind and after the activity has been collected, so every caller
     * must check the result.
     */
    private GKActivity getActivity() {
        return null != activityRef ? activityRef.get() : null;
    }

    /**
     * Does nothing when no activity is available; otherwise the three subscriptions below are
     * registered in this order.
     */
    private void subscribe() {
        GKActivity activity = getActivity();
        if (null != activity) {
            // Reacts only for signed-out users: the keyboard is hidden and a login dialog for the
            // posted speech id is posted; a logged-in user gets no reaction here.
            activity.addSubscription(
                    activity.bindLifecycle(RxBus.toObservable(SpeechIdBody.class))
                            .subscribe(new CatchThrowableAction<SpeechIdBody>() {
                                @Override
                                public void accept(@NonNull SpeechIdBody body) {
                                    if (!AccountManager.getInstance().isLoggedIn()) {
                                        KeyboardUtils.hideKeyboardFromWindow(getActivity());
                                        SpeechAuditionCompletedLoginDialogFragment
                                                .newInstance(body.getSpeechId())
                                                .postEvent("SpeechAuditionCompletedLoginDialogFragment");
                                    }
                                }
                            }, new IgnoreThrowableAction()));
            // Every NoviceSpeechRequest, including those re-posted by the login flow below, hides
            // the keyboard and posts the discount dialog for its speech id.
            activity.addSubscription(
                    activity.bindLifecycle(RxBus.toObservable(NoviceSpeechRequest.class))
                            .subscribe(new CatchThrowableAction<NoviceSpeechRequest>() {
                                @Override
                                public void accept(@NonNull NoviceSpeechRequest request) {
                                    KeyboardUtils.hideKeyboardFromWindow(getActivity());
                                    SpeechAuditionCompletedDisCountDialogFragment
                                            .newInstance(request.getSpeechId())
                                            .postEvent("SpeechAuditionCompletedDisCountDialogFragment");
                                }
                            }, new IgnoreThrowableAction()));
            // Handles logins started from the novice area; errors reaching the subscriber go to
            // IgnoreThrowableAction.
            activity.addSubscription(
                    activity.bindLifecycle(RxBus.toObservable(LoginEvent.class))
                            .filter(new Func1<LoginEvent, Boolean>() {
                                @Override
                                public Boolean call(LoginEvent event) {
                                    // An event with a null or different source never equals the
                                    // literal and is dropped.
                                    return TextUtils.equals(event.getLoginFrom(), "novice_area");
                                }
                            }).flatMap(new Func1<LoginEvent, Observable<Pair<LoginEvent, SpeechDetail>>>() {
                                @Override
                                public Observable<Pair<LoginEvent, SpeechDetail>> call(final LoginEvent event) {
                                    // After a sign-in no speech lookup is needed, so the pair
                                    // carries a null detail.
                                    if (event.isAfterSignIn()) {
                                        return Observable.just(new Pair<>(event, (SpeechDetail) null));
                                    }
                                    // The speech id travels in the event's extra data under the
                                    // speech-id key.
                                    final String speechId = event.getExtraData().getString("speech-id");
                                    // A failed lookup becomes an empty stream, so that event
                                    // produces nothing downstream while the outer subscription
                                    // stays alive; an empty id gives a null detail without a
                                    // network call.
                                    return requestSpeech(speechId)
                                            .map(new Func1<SpeechDetail, Pair<LoginEvent, SpeechDetail>>() {
                                                @Override
                                                public Pair<LoginEvent, SpeechDetail> call(SpeechDetail speechDetail) {
                                                    return new Pair<>(event, speechDetail);
                                                }
                                            })
                                            .onErrorResumeNext(Observable.<Pair<LoginEvent, SpeechDetail>>empty());
                                }
                            }).subscribe(new CatchThrowableAction<Pair<LoginEvent, SpeechDetail>>() {
                                @Override
                                public void accept(Pair<LoginEvent, SpeechDetail> pair) {
                                    LoginEvent loginEvent = pair.getFirst();
                                    // The id is read again from the event, so an empty or missing
                                    // id ends handling here for both branches.
                                    String speechId = loginEvent.getExtraData().getString("speech-id");
                                    if (!TextUtils.isEmpty(speechId)) {
                                        if (loginEvent.isAfterSignIn()) {
                                            // Sign-in path: ask the server for the free speech.
                                            sendSpeechGift(speechId);
                                        } else {
                                            SpeechDetail detail = pair.getSecond();
                                            // A null detail or a null participant flag counts as
                                            // not participating, so the request is re-posted; only
                                            // a detail whose flag is true stops it.
                                            if (!(null != detail && BooleanUtils.valueOrFalse(detail.isParticipant()))) {
                                                RxBus.post(new NoviceSpeechRequest(speechId));
                                            }
                                        }
                                    }
                                }
                            }, new IgnoreThrowableAction()));
        }
    }

    /**
     * The request is bound to the current activity's lifecycle; if the activity is gone, no
     * request is made.
     */
    private void sendSpeechGift(final String speechId) {
        final GKActivity activity = getActivity();
        if (null != activity) {
            // Network and HTTP errors go to ToastHttpErrorHandler rather than to the failure toast
            // below.
            activity.addSubscription(activity.bindLifecycle(requestGift(speechId)).subscribe(new rx.functions.Action1<OkResult>() {
                @Override
                public void call(OkResult result) {
                    // Success needs a non-null result whose ok flag is true, a null flag counting
                    // as failure; on success a SpeechIdWrapper is posted for other listeners and a
                    // toast points to the purchased list.
                    if (null != result && BooleanUtils.valueOrFalse(result.isOk())) {
                        RxBus.post(new SpeechIdWrapper(speechId));
                        activity.showLongToast("赠送的小讲可在'已购'中查看");
                    } else {
                        activity.showLongToast("小讲赠送失败");
                    }
                }
            }, new ToastHttpErrorHandler(activity)));
        }
    }

    /**
     * Fetches the speech detail on the io scheduler; an empty or null id yields a single null
     * instead, which the caller treats as not participating.
     */
    private Observable<SpeechDetail> requestSpeech(String speechId) {
        return !TextUtils.isEmpty(speechId) ? ApiClient.getInstance()
                .createService(SpeechApi.class).getSpeech(null, speechId)
                .subscribeOn(rx.schedulers.Schedulers.io()) : Observable.just((SpeechDetail) null);
    }

    /**
     * Builds a request of type novice for the speech and sends it through createFreeSpeech on the
     * io scheduler, with the other four arguments null.
     */
    private Observable<OkResult> requestGift(String speechId) {
        SpeechRequest speechRequest = new SpeechRequest();
        speechRequest.setSpeechId(speechId);
        speechRequest.setType("novice");
        return ApiClient.getInstance().createService(SpeechApi.class)
                .createFreeSpeech(null, null, null, null, speechRequest).subscribeOn(rx.schedulers.Schedulers.io());
    }
}
