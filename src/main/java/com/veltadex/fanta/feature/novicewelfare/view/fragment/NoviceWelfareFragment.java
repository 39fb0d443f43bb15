/*
 * Shows the new-user welfare page as a swipe-refresh list, where each refresh loads three sources
 * in parallel and merges whatever succeeded into one shared data holder that the adapter renders.
 * The three sources are the account's paid/received status, a novice content list and a
 * recommendation list. The holder outlives the view: it is serialized to JSON on save and rebuilt
 * on restore, and its status drives both the title bar color and the list. Bus events for login,
 * logout, banner, placeholder and empty-marker update that same holder or start the coupon claim.
 * A per-load error list and three success flags link the parallel streams to the final subscriber.
 */
package com.veltadex.fanta.feature.novicewelfare.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.coupon.api.CouponApiClient;
import com.veltadex.coupon.api.model.PaidStatus;
import com.veltadex.coupon.api.model.SuccessResponse;
import com.veltadex.coupon.api.service.CouponAccountService;
import com.veltadex.coupon.api.service.CouponService;
import com.veltadex.api.novice.NoviceApiClient;
import com.veltadex.api.model7.NoviceItem;
import com.veltadex.api.service6.NoviceService;
import com.veltadex.api.speech.SpeechApiClient;
import com.veltadex.network.model.RecommendItem;
import com.veltadex.network.service.SpeechService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Triple;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.CouponConfig;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.main.event.BannerEvent;
import com.veltadex.fanta.feature.main.event.NoviceWelfareEvent;
import com.veltadex.fanta.feature.novicewelfare.request.EmptyMarker;
import com.veltadex.fanta.feature.novicewelfare.request.Placeholder;
import com.veltadex.fanta.feature.novicewelfare.view.dialogfragment.NoviceWelfareUseRuleDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * 新人福利
 *
 */

public final class NoviceWelfareFragment extends FDSwipeRefreshListFragment {

    /**
     * Shared state read by the adapter, the title bar and the claim flow; it is replaced on
     * restore and reset when resources are released.
     */
    private com.veltadex.fanta.feature.novicewelfare.model.NoviceWelfareInfo dataHelper;

    /**
     * Per-source success flags, set by each stream's doOnNext or doOnError on the main thread and
     * read together once zip emits.
     */
    private boolean userLoaded;
    private boolean articlesLoaded;
    private boolean couponsLoaded;
    /**
     * Errors from the current load, drained and toasted by the load subscriber; cleared before
     * each load so a previous load's leftovers are not shown.
     */
    private final List<Throwable> errors = new ArrayList<>();
    /**
     * True only when all three sources succeeded in the last load; it is saved in state, and
     * onResume keeps retrying until it is true.
     */
    private boolean dataLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_freshman_welfare_layout;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    public static NoviceWelfareFragment newInstance(String from) {
        // The arguments bundle is built from the source tag passed in by the caller.
        Bundle bundle = SensorsBundles.build(from);
        NoviceWelfareFragment fragment = new NoviceWelfareFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // With no saved state, the page starts in refresh mode with an empty holder, so onResume
        // will trigger a first load.
        if (savedInstanceState == null) {
            setLoadMode("refresh");
            dataLoaded = false;
            dataHelper = new com.veltadex.fanta.feature.novicewelfare.model.NoviceWelfareInfo();
        } else {
            Gson gson = new Gson();

            // 恢复加载模式和数据
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            dataLoaded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            try {
                String dataState = savedInstanceState.getString("data-helper");
                java.lang.reflect.Type type = new TypeToken<com.veltadex.fanta.feature.novicewelfare.model.NoviceWelfareInfo>() {
                }.getType();
                // Gson returns null for null input, so a missing key leaves dataHelper null until
                // the finally block replaces it.
                dataHelper = gson.fromJson(dataState, type);
            } catch (Exception exception) {
                // On a parse failure the holder falls back to an empty one and the page view is
                // tracked here before the early return, so each path tracks exactly once.
                if (dataHelper == null) {
                    dataHelper = new com.veltadex.fanta.feature.novicewelfare.model.NoviceWelfareInfo();
                }
                tracker.setPage("基础", "新人福利");
                tracker.trackPageView();
                return;
            } finally {
                // Runs after both the normal path and the catch's return, so dataHelper is never
                // null when this method exits.
                if (dataHelper == null) {
                    dataHelper = new com.veltadex.fanta.feature.novicewelfare.model.NoviceWelfareInfo();
                }
            }
        }
        tracker.setPage("基础", "新人福利");
        tracker.trackPageView();

    }

    @Override
    protected void initData() {
        super.initData();

        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class)).subscribe(new Action1<LoginEvent>() {
            @Override
            public void call(LoginEvent loginEvent) {
                // A login started from this page only re-checks the new-user status, which may
                // claim the coupon or leave; any other login reloads the whole page.
                if (TextUtils.equals(loginEvent.getLoginFrom(), "freshman_welfare")) {
                    checkNewUserStatus();
                } else {
                    refresh();
                }
            }
        }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class)).subscribe(new Action1<LogoutEvent>() {
            @Override
            public void call(LogoutEvent logoutEvent) {
                refresh();
            }
        }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(Placeholder.class)).subscribe(new Action1<Placeholder>() {
            @Override
            public void call(Placeholder placeholder) {
                // Turns off the adapter's animation in the shared holder and redraws without
                // reloading.
                dataHelper.setShowAnimation(false);
                refreshAdapter();
            }
        }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(EmptyMarker.class)).subscribe(new Action1<EmptyMarker>() {
            @Override
            public void call(EmptyMarker emptyMarker) {
                // Starts the coupon claim, guarded because the holder may not exist yet.
                if (dataHelper != null) {
                    claimReward();
                }
            }
        }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(BannerEvent.class)).subscribe(new CatchThrowableAction<BannerEvent>() {
            @Override
            public void accept(BannerEvent bannerEvent) {
                // Marks the status as received locally, so the title bar switches color and the
                // list redraws without a network call.
                dataHelper.getStatus().setIsReceived(true);
                updateTitleBarColor();
                refreshAdapter();
            }
        }, new IgnoreThrowableAction()));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setSplitLineVisibility(View.INVISIBLE);
        setActionTextVisibility(View.VISIBLE);
        setActionText("规则");
        setActionTextClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Shows the rules dialog by posting it as an event rather than showing it
                // directly.
                NoviceWelfareUseRuleDialogFragment.newInstance().postDefaultEvent();
            }
        });

        updateTitleBarColor();
    }

    private void updateTitleBarColor() {
        // A missing holder, missing status or null received flag all count as not received and get
        // the first color; only an explicit true gets the second.
        if (dataHelper == null || dataHelper.getStatus() == null || !BooleanUtils.valueOrFalse(dataHelper.getStatus().getIsReceived())) {
            setTitleBarColor(ResourceUtils.getColor(R.color.color_fff16c));
        } else {
            setTitleBarColor(ResourceUtils.getColor(R.color.color_fffbf6));
        }
    }

    protected com.veltadex.fanta.feature.novicewelfare.view.adapter.WelfareAdapter newAdapter() {
        return new com.veltadex.fanta.feature.novicewelfare.view.adapter.WelfareAdapter(dataHelper, tracker);
    }

    @Override
    protected void onRefreshStart() {
        // Cleared before each load so errors from an earlier, interrupted load are not toasted
        // with this one's.
        errors.clear();
        loadPageData();
    }

    private void loadPageData() {
        // Each inner stream turns its error into a null value, so zip still emits once and the
        // sources that did succeed are kept; without onErrorReturn one failure would error the
        // whole zip and discard the other two results.
        addSubscription(bindLifecycle(Observable.zip(onCancelClicked().observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<PaidStatus>() {
                    @Override
                    public void call(PaidStatus paidStatus) {
                        // 获取用户状态结果
                        userLoaded = true;
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        userLoaded = false;
                        errors.add(throwable);
                    }
                }).onErrorReturn(new Func1<Throwable, PaidStatus>() {
                    @Override
                    public PaidStatus call(Throwable throwable) {
                        return null;
                    }
                }),
                fetchFeedList().observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<List<NoviceItem>>() {
                    @Override
                    public void call(List<NoviceItem> noviceItemList) {
                        // 获取新人内容列表结果
                        articlesLoaded = true;
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        articlesLoaded = false;
                        errors.add(throwable);
                    }
                }).onErrorReturn(new Func1<Throwable, List<NoviceItem>>() {
                    @Override
                    public List<NoviceItem> call(Throwable throwable) {
                        return null;
                    }
                }),
                fetchCouponList().observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<List<RecommendItem>>() {
                    @Override
                    public void call(List<RecommendItem> couponList) {
                        // 获取推荐列表结果
                        couponsLoaded = true;
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        couponsLoaded = false;
                        errors.add(throwable);
                    }
                }).onErrorReturn(new Func1<Throwable, List<RecommendItem>>() {
                    @Override
                    public List<RecommendItem> call(Throwable throwable) {
                        return null;
                    }
                }),
                new Func3<PaidStatus, List<NoviceItem>, List<RecommendItem>, Triple<PaidStatus, List<NoviceItem>, List<RecommendItem>>>() {

                    @Override
                    public Triple<PaidStatus, List<NoviceItem>, List<RecommendItem>> call(PaidStatus status, List<NoviceItem> articles, List<RecommendItem> recommendItems) {
                        return new Triple<>(status, articles, recommendItems);
                    }
                })).doAfterTerminate(new Action0() {
            @Override
            public void call() {
                // Stops the refresh spinner whether the zip emits or errors.
                stopLoading();
            }
        }).subscribe(new Action1<Triple<PaidStatus, List<NoviceItem>, List<RecommendItem>>>() {

            @Override
            public void call(Triple<PaidStatus, List<NoviceItem>, List<RecommendItem>> listStringListTuple) {
                // 代表整体加载是否成功
                dataLoaded = userLoaded && articlesLoaded && couponsLoaded;
                setRequestSuccess(dataLoaded);
                if (dataHelper != null) {
                    // Only successful sources overwrite the holder; a failed source keeps its
                    // previous data instead of being replaced by the null from onErrorReturn.
                    if (userLoaded) {
                        dataHelper.setStatus(listStringListTuple.getFirst());
                    }
                    if (articlesLoaded) {
                        dataHelper.setBannerList(listStringListTuple.getSecond());
                    }
                    if (couponsLoaded) {
                        dataHelper.setSpeechList(listStringListTuple.getThird());
                    }

                    // The redraw only depends on status or recommendations; if only the novice
                    // list succeeded, the banner list is stored but no redraw happens here.
                    if (userLoaded || couponsLoaded) {
                        updateTitleBarColor();
                        refreshAdapter();
                    }
                }

                if (!errors.isEmpty()) {
                    Action1<Throwable> errorHandler = new ToastHttpErrorHandler(NoviceWelfareFragment.this);
                    // Takes errors from the head until the list is empty, showing one toast per
                    // failed source.
                    while (!errors.isEmpty()) {
                        errorHandler.call(errors.remove(0));
                    }
                }
            }
        }, new ToastHttpErrorHandler(NoviceWelfareFragment.this)));

    }


    private Observable<PaidStatus> onCancelClicked() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            // A logged-out user gets a default status at once without a network call, so the
            // status source still counts as loaded.
            return Observable.just(new PaidStatus());
        } else {
            Integer account_id = AccountManager.getInstance().getAccount().getId();
            return CouponApiClient.getInstance().createService(CouponAccountService.class).getIsPaid(account_id).subscribeOn(Schedulers.io());
        }
    }

    private void checkNewUserStatus() {
        if (AccountManager.getInstance().isLoggedIn()) {
            Integer account_id = AccountManager.getInstance().getAccount().getId();
            // Asks the server for the logged-in account's paid status on an IO thread; a
            // logged-out user gets no request and nothing happens.
            addSubscription(bindLifecycle(CouponApiClient.getInstance().createService(CouponAccountService.class).getIsPaid(account_id).subscribeOn(Schedulers.io())).subscribe(new Action1<PaidStatus>() {
                @Override
                public void call(PaidStatus paidStatus) {
                    if (dataHelper != null) {
                        dataHelper.setStatus(paidStatus);

                        if (dataHelper.getStatus() != null) {
                            // Three outcomes: not received and not paid starts the claim; paid
                            // shows a toast and leaves the page after 2000 ms; received but unpaid
                            // refreshes the title bar and list.
                            if (!dataHelper.getStatus().getIsReceived() && !dataHelper.getStatus().getIsPaid()) {
                                // 未领取，就走领取流程
                                claimReward();
                            } else {
                                if (dataHelper.getStatus().getIsPaid()) {
                                    // 当前用户已注册，直接返回
                                    showShortToast("您的当前账号已注册，欢迎回来");
                                    addSubscription(bindLifecycle(Observable.timer(2000, TimeUnit.MILLISECONDS)).subscribe(new Action1<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            goBack();
                                        }
                                    }, new IgnoreThrowableAction()));

                                } else {
                                    // 已经领取
                                    if (BooleanUtils.valueOrFalse(dataHelper.getStatus().getIsReceived()) && !BooleanUtils.valueOrFalse(dataHelper.getStatus().getIsPaid())) {
                                        // 领取了，但是还没有消费，刷新标题栏颜色和列表
                                        updateTitleBarColor();
                                        refreshAdapter();
                                    }
                                }
                            }
                        }
                    }
                }
            }, new ToastHttpErrorHandler(NoviceWelfareFragment.this)));
        }
    }


    private Observable<List<NoviceItem>> fetchFeedList() {
        return NoviceApiClient.getInstance()
                .create(NoviceService.class)
                .getNovices(null, 1, 20)
                .subscribeOn(Schedulers.io());
    }

    private Observable<List<RecommendItem>> fetchCouponList() {
        return SpeechApiClient.getInstance()
                .create(SpeechService.class)
                .listRecommendSpeeches(1, 20, null, null)
                .subscribeOn(Schedulers.io());
    }

    private void claimReward() {
        // Asks the server to claim the novice coupons and, on success, posts a coupon config event
        // so other screens can react.
        addSubscription(bindLifecycle(CouponApiClient.getInstance().createService(CouponService.class).claimNoviceCoupons(null)).subscribeOn(Schedulers.io()).subscribe(new Action1<SuccessResponse>() {
            @Override
            public void call(SuccessResponse successResponse) {
                // A null or false ok flag counts as failure, so no event is posted.
                if (BooleanUtils.valueOrFalse(successResponse.getOk())) {
                    RxBus.post(new CouponConfig("点击领取200元见面礼", true, false));
                }
            }
        }, new ToastHttpErrorHandler(getContext())));
    }

    private void refreshAdapter() {
        // Skipped before the adapter and list view exist, so events that arrive early only update
        // the holder.
        if (adapter != null && recyclerView != null) {
            ((com.veltadex.fanta.feature.novicewelfare.view.adapter.WelfareAdapter) adapter).refresh();
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);

        Gson gson = new Gson();
        // 当前加载模式
        outState.putString("mode", getLoadMode());
        // 本次加载是否成功
        outState.putBoolean("refresh-data-successfully-for-last-time", dataLoaded);
        // The whole holder is saved as JSON under the key that onRestoreState reads back.
        outState.putString("data-helper", gson.toJson(dataHelper));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!dataLoaded) {
            // Refreshes after any load that was not fully successful; the zero-delay timer runs
            // the refresh later instead of inside onResume.
            addSubscription(bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS)).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    refresh();
                }
            }, new IgnoreThrowableAction()));

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Posts an event on destroy so that listeners outside this fragment know the page has
        // closed.
        RxBus.post(new NoviceWelfareEvent());
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (dataHelper != null) {
            // Clears the holder's contents when resources are released; the object itself stays,
            // so later callbacks do not meet a null holder.
            dataHelper.reset();
        }
    }
}
