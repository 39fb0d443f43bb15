/*
 * Shows a swipe-to-refresh list of promotions fetched with SpeechApi.listFreeSpeeches and lets the
 * user claim one. A refresh goes through onRefreshStart to loadWelfareList, which hands the list
 * to WelfareAdapter. A claim arrives as a WelfareClaimEvent on RxBus, is filtered by this
 * fragment's identity hash and goes to claimWelfare, which calls createFreeSpeech and then
 * refreshes. LoginEvent refreshes unconditionally, while onResume and EmptyNavigationEvent refresh
 * only while isRequesting is false; every subscription is wrapped by bindLifecycle and registered
 * through addSubscription.
 */
package com.veltadex.fanta.feature.speech.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltadex.api.speech.ApiClient;
import com.veltadex.api.model4.OkResult;
import com.veltadex.api.model4.Promotion;
import com.veltadex.api.model4.SpeechRequest;
import com.veltadex.api.service3.SpeechApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.column.controller.share.NewbieGiftShare;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.EmptyNavigationEvent;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.speech.payload.ReplyRemovedEvent;
import com.veltadex.fanta.feature.speech.data.payload.WelfareClaimEvent;
import com.veltadex.fanta.feature.speech.view.adapter.WelfareAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Among the load hooks only onRefreshStart is overridden, which matches the "refresh" load mode
 * set in onRestoreState.
 */
public final class SpeechWelfareFragment extends FDSwipeRefreshListFragment {

    /**
     * Set true when a list request completes and false on its error, so it tells whether the last
     * load succeeded. onResume and EmptyNavigationEvent reload only while it is false.
     */
    private boolean isRequesting = false;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * Takes no arguments, so all list content comes from the network on the first refresh.
     */
    public static SpeechWelfareFragment newInstance() {
        return new SpeechWelfareFragment();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // The mode is fixed here instead of being read from savedInstanceState, so it is the same
        // after recreation, and the tracker scene is set and cleared on every restore.
        setLoadMode("refresh");
        tracker.setScene("小讲", "新人免费领");
        tracker.clearAll();
    }

    @Override
    protected void initData() {
        super.initData();
        // Only events whose getSourceHash() equals this fragment's getIdentityHash() pass; that is
        // the same value given to WelfareAdapter in newAdapter, so an event carrying another
        // instance's hash is dropped.
        addSubscription(this.bindLifecycle(RxBus.toObservable(WelfareClaimEvent.class))
                .filter(new Func1<WelfareClaimEvent, Boolean>() {
                    @Override
                    public Boolean call(WelfareClaimEvent payload) {
                        return payload.getSourceHash() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<WelfareClaimEvent>() {
                    @Override
                    public void call(WelfareClaimEvent payload) {
                        onClaimEvent(payload);
                    }

                    private void onClaimEvent(WelfareClaimEvent payload) {
                        // The request is built fresh for each event and carries only the speech id
                        // from the payload.
                        final SpeechRequest speechRequest = new SpeechRequest();
                        speechRequest.setSpeechId(payload.getSpeechId());
                        claimWelfare(speechRequest, payload.getPromotion());
                    }
                }, new IgnoreThrowableAction()));
        // Any LoginEvent reloads the list, whatever the value of isRequesting.
        addSubscription(this.bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent payload) {
                        onLoginEvent(payload);
                    }

                    private void onLoginEvent(LoginEvent payload) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(this.bindLifecycle(RxBus.toObservable(EmptyNavigationEvent.class))
                .subscribe(new CatchThrowableAction<EmptyNavigationEvent>() {
                    @Override
                    public void accept(EmptyNavigationEvent payload) {
                        // Reloads only when no list load has completed yet, or when the last one
                        // failed.
                        if (!isRequesting) {
                            refresh();
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    protected WelfareAdapter newAdapter() {
        // The identity hash passed here is what ties this adapter's claim events back to this
        // fragment through the filter in initData.
        return new WelfareAdapter(getIdentityHash(), tracker);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setupTitleBar();
    }

    private void setupTitleBar() {
        setTitle("新人福利");
        showShareAction();
        setActionImageClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                // Clicking the title bar's share image passes the current activity and this page's
                // tracker to NewbieGiftShare.
                NewbieGiftShare.getInstance().share(getActivity(), tracker);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once a load has completed, coming back to the fragment keeps the list shown; before
        // that, or after a failed load, a refresh is queued.
        if (!isRequesting) {
            addSubscription(bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            onTimer(aLong);
                        }

                        private void onTimer(Long aLong) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onRefreshStart() {
        loadWelfareList();
    }

    /**
     * doOnCompleted and doOnError set the flag before the subscriber is notified, and
     * doAfterTerminate calls stopLoading after success or error alike. Errors go to
     * ToastHttpErrorHandler, and the list is replaced only through the subscriber.
     */
    private void loadWelfareList() {
        addSubscription(bindLifecycle(ApiClient.getInstance().createService(SpeechApi.class)
                .listFreeSpeeches(null, null, null, null, null, null, null, null, null)
                .subscribeOn(Schedulers.io()))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // The flag is set only on completion, so a load that emits and then
                        // completes counts as success; onRequestError clears it again.
                        isRequesting = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onRequestError(throwable);
                    }

                    private void onRequestError(Throwable throwable) {
                        isRequesting = false;
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<Promotion>>() {
                    @Override
                    public void call(List<Promotion> welfares) {
                        onWelfaresLoaded(welfares);
                    }

                    private void onWelfaresLoaded(List<Promotion> welfares) {
                        // A result that arrives after the view or adapter is gone is discarded
                        // rather than applied.
                        if (null != recyclerView && null != adapter) {
                            ((WelfareAdapter) adapter).setWelfares(welfares);
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * stopLoading runs after either outcome, and failures go to ToastHttpErrorHandler without
     * refreshing.
     */
    private void claimWelfare(final SpeechRequest speechRequest, Promotion promotion) {
        addSubscription(bindLifecycle(ApiClient.getInstance().createService(SpeechApi.class)
                .createFreeSpeech(null, null, null, null, speechRequest)
                .subscribeOn(Schedulers.io()))
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<OkResult>() {
                    @Override
                    public void call(OkResult okResult) {
                        onClaimed(okResult);
                    }

                    private void onClaimed(OkResult okResult) {
                        // refresh() runs before the ok check, so a null or non-ok result still
                        // reloads the list; ReplyRemovedEvent is posted only when okResult is
                        // non-null and isOk() is true.
                        refresh();
                        if (null != okResult && okResult.isOk()) {
                            RxBus.post(new ReplyRemovedEvent());
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }

}
