/*
 * Refreshes purchase state on the ordered page when a speech is selected. The constructor
 * subscribes to SpeechSelectedEvent on RxBus and turns each event into (type, id) keys using the
 * PurchasedItemsModel view. Each non-empty key list starts a batch of progress requests, and the
 * view applies their results. If any update returns true, an OrderedPageEvent carrying this
 * presenter's position is posted once the batch completes. Both subscriptions are bound to the
 * fragment's lifecycle and registered with it.
 */
package com.veltadex.fanta.feature.ordered.module.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltadex.api.speech.ApiClient;
import com.veltadex.api.model4.Progress;
import com.veltadex.api.service3.AlbumApi;
import com.veltadex.api.service3.SpeechApi;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.GKFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.audio.GKFragmentPresenter;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.ordered.module.model.OrderedPageEvent;
import com.veltadex.fanta.feature.ordered.view.model.PurchasedItemsModel;
import com.veltadex.fanta.feature.speech.payload.SpeechSelectedEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 订阅支付状态更新
 */
public class PurchaseStatusPresenter extends GKFragmentPresenter {

    private final PurchasedItemsModel view;
    private final int position;
    private Subscription subscription;
    /**
     * Accumulates across one batch. It is reset when each batch starts and read when the batch
     * completes.
     */
    private boolean purchaseMade;

    public PurchaseStatusPresenter(@NonNull GKFragment fragment,
                                   @NonNull PurchasedItemsModel view,
                                   int position) {
        super(fragment);
        this.view = view;
        this.position = position;

        // If the fragment is unavailable at construction time, no events are ever observed.
        subscribeSpeechStatus();
    }

    private void subscribeSpeechStatus() {
        GKFragment fragment = getFragment();
        if (fragment != null) {
            fragment.addSubscription(fragment
                    .bindLifecycle(RxBus.toObservable(SpeechSelectedEvent.class))
                    .map(new Func1<SpeechSelectedEvent, List<Pair<String, String>>>() {
                        @Override
                        public List<Pair<String, String>> call(final SpeechSelectedEvent speechSelectedEvent) {
                            return buildSpeechKeys(speechSelectedEvent.getSpeechId());
                        }
                    })
                    .filter(new Func1<List<Pair<String, String>>, Boolean>() {
                        @Override
                        public Boolean call(List<Pair<String, String>> pairs) {
                            return !ListUtils.isEmpty(pairs);
                        }
                    })
                    .subscribe(new Action1<List<Pair<String, String>>>() {
                        @Override
                        public void call(final List<Pair<String, String>> pairs) {
                            subscribeItems(pairs);
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    /**
     * 收集与该 speech 相关、需要检查购买状态的条目
     */
    private List<Pair<String, String>> buildSpeechKeys(String speechId) {
        // A speech adds a "speech" key when the view reports it purchased, and each id from
        // getSpeechIdsByAlbum adds a "speech_album" key. For example, a purchased speech with two
        // such ids gives three keys. With none, the list is empty and the filter drops it.
        List<Pair<String, String>> pairs = new ArrayList<>();
        if (view.isSpeechPurchased(speechId)) {
            pairs.add(new Pair<>("speech", speechId));
        }
        List<String> albumIds = view.getSpeechIdsByAlbum(speechId);
        if (!ListUtils.isEmpty(albumIds)) {
            for (final String id : albumIds) {
                pairs.add(new Pair<>("speech_album", id));
            }
        }
        return pairs;
    }

    private void subscribeItems(List<Pair<String, String>> keys) {
        // A new batch cancels any unfinished previous one, so only the latest selection can post
        // an event from its completion.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        purchaseMade = false;

        GKFragment fragment = getFragment();
        if (fragment != null) {
            subscription = fragment
                    .bindLifecycle(Observable.from(keys))
                    .flatMap(new Func1<Pair<String, String>, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(final Pair<String, String> keyPair) {
                            if ("speech".equals(keyPair.getFirst())) {
                                return checkSpeechPurchase(keyPair.getSecond());
                            } else if ("speech_album".equals(keyPair.getFirst())) {
                                return checkAlbumPurchase(keyPair.getSecond());
                            } else {
                                return Observable.just(false);
                            }
                        }
                    })
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            if (purchaseMade) {
                                RxBus.post(new OrderedPageEvent(position));
                            }
                        }
                    })
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(final Boolean succeed) {
                            // Once any result is true, later false results cannot reset it.
                            purchaseMade = purchaseMade || BooleanUtils.valueOrFalse(succeed);
                        }
                    }, new IgnoreThrowableAction());
            // Registering the subscription with the fragment ties it to the fragment's
            // subscriptions. The field lets the next batch cancel it.
            fragment.addSubscription(subscription);
        }
    }

    /**
     * An empty id returns false without a request. The map runs on the io thread, so
     * view.updateSpeech is called off the main thread.
     */
    private Observable<Boolean> checkSpeechPurchase(String speechId) {
        if (!TextUtils.isEmpty(speechId)) {
            return ApiClient
                    .getInstance()
                    .createService(SpeechApi.class)
                    .getSpeechProgress(null, speechId)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<Progress, Boolean>() {
                        @Override
                        public Boolean call(final Progress progress) {
                            return view.updateSpeech(progress);
                        }
                    });
        }
        return Observable.just(false);
    }

    /**
     * Mirrors checkSpeechPurchase, but against the album progress endpoint and
     * view.updateSpeechAlbum.
     */
    private Observable<Boolean> checkAlbumPurchase(String albumId) {
        if (!TextUtils.isEmpty(albumId)) {
            return ApiClient
                    .getInstance()
                    .createService(AlbumApi.class)
                    .getAlbumProgress(null, albumId)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<Progress, Boolean>() {
                        @Override
                        public Boolean call(final Progress progress) {
                            return view.updateSpeechAlbum(progress);
                        }
                    });
        }
        return Observable.just(false);
    }
}
