/*
 * Shows the signed-in user's purchased items of one purchase type as a paged pull-to-refresh list.
 * Recommendations are added when the purchase total is low, and each item's download state is
 * merged in. A refresh loads the first page and reads the total from a response header. It then
 * fetches recommendations if needed, re-reads download records, sets the request flag and redraws
 * the adapter. Load-more appends further pages. All data lives in one PurchasedItemsModel shared
 * with the adapter; download info is written to it from background threads. Which bus events
 * trigger reloads depends on the purchase type given to newInstance.
 */
package com.veltadex.fanta.feature.ordered.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.veltadex.coupon.api.CouponApiClient;
import com.veltadex.coupon.api.model.SelfPurchaseItem;
import com.veltadex.coupon.api.service.SelfCouponService;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.RecommendItem;
import com.veltadex.api.service5.SearchService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.download.model.SpeechDownloadTarget;
import com.veltadex.fanta.feature.download.store.DownloadRecordHelper;
import com.veltadex.fanta.feature.download.dispatch2.DownloadManager;
import com.veltadex.fanta.feature.download.event.UrlOnlyEvent;
import com.veltadex.fanta.feature.download.repository.model.DeleteResult;
import com.veltadex.fanta.feature.ordered.module.helper.PurchaseStatusPresenter;
import com.veltadex.fanta.feature.ordered.module.model.OrderedPageEvent;
import com.veltadex.fanta.feature.ordered.module.model.OrderedResult;
import com.veltadex.fanta.feature.ordered.view.adapter.PurchasedLessonAdapter;
import com.veltadex.fanta.feature.ordered.view.model.PurchasedItemsModel;
import com.veltadex.fanta.feature.pay.model.event.Nonce;
import com.veltadex.fanta.feature.pay.model.event.Signature;
import com.veltadex.fanta.feature.speech.payload.ShareEvent;
import com.veltadex.fanta.feature.speech.payload.UrlEvent;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

/**
 * 已购内容
 */
public class PurchasedLessonFragment extends FDSwipeRefreshListFragment {

    /**
     * Sent with every purchase request and used in initData to choose which event subscriptions to
     * make.
     */
    private String purchaseType;
    /**
     * Paging state shared by refresh and load-more; the refresh path passes true to
     * nextPage/updatePage, load-more passes false.
     */
    private PageCounter<SelfPurchaseItem> pageHelper;
    /**
     * The one model handed to the adapter and to PurchaseStatusPresenter; refresh replaces its
     * items and load-more appends to them.
     */
    private PurchasedItemsModel purchaseModel;

    /**
     * Create the fragment through this factory: onRestoreState reads the purchase type from the
     * argument bundle without a null check.
     */
    public static PurchasedLessonFragment newInstance(String type) {
        PurchasedLessonFragment fragment = new PurchasedLessonFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param_purchase_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // newAdapter and every subscription use these two, so they must exist before either runs.
        purchaseModel = new PurchasedItemsModel();
        pageHelper = new PageCounter<>();
        purchaseType = getArguments().getString("param_purchase_type");
        tracker.setPageInfo("\u57fa\u7840", "\u5df2\u8d2d");
        tracker.enable();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        recyclerView.setBackgroundResource(R.color.color_white);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-refresh on resume runs only when getRequestSuccess is not true; null counts as false.
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
            // Runs startRefresh from a zero-delay timer callback instead of inside onResume
            // itself.
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long tick) {
                            startRefresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Login redraws and reloads. Logout only redraws, so the old items and the request flag
        // stay until a later refresh.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent event) {
                        refreshAdapterState();
                        startRefresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent logoutEvent) {
                        refreshAdapterState();
                    }
                }, new IgnoreThrowableAction()));
        // 更新已购入模块信息
        addSubscription(bindLifecycle(RxBus.toObservable(OrderedPageEvent.class))
                .filter(new Func1<OrderedPageEvent, Boolean>() {
                    @Override
                    public Boolean call(OrderedPageEvent orderedObservableEvent) {
                        // Only events whose position equals this fragment's hashCode pass, so each
                        // instance reacts to its own events.
                        return (PurchasedLessonFragment.this.hashCode() == orderedObservableEvent.getPosition());
                    }
                })
                .subscribe(new Action1<OrderedPageEvent>() {
                    @Override
                    public void call(OrderedPageEvent event) {
                        refreshAdapterState();
                    }
                }, new IgnoreThrowableAction()));

        // "all" gets all three listener groups, "coursera" only Nonce, "sub" only Signature and
        // "speech" only the isEnabled group. Any other value, including null, adds none.
        if ("all".equals(purchaseType)) {
            isEnabled();
            bindSignatureEvents();
            onCancelClicked();
        } else if ("coursera".equals(purchaseType)) {
            onCancelClicked();
        } else if ("sub".equals(purchaseType)) {
            bindSignatureEvents();
        } else if ("speech".equals(purchaseType)) {
            isEnabled();
        }
    }


    /**
     * Creates the purchase-status presenter and the download, share and URL listeners; it is
     * called only from initData.
     */
    private void isEnabled() {
        // 更新课程购买状态
        new PurchaseStatusPresenter(PurchasedLessonFragment.this,
                purchaseModel, PurchasedLessonFragment.this.hashCode());
        // 下载事件后刷新下载信息
        addSubscription(bindLifecycle(RxBus.toObservable(UrlOnlyEvent.class))
                .observeOn(rx.schedulers.Schedulers.io())
                .filter(new Func1<UrlOnlyEvent, Boolean>() {
                    @Override
                    public Boolean call(UrlOnlyEvent urlOnlyEvent) {
                        // Filtering comes before the 2000 ms debounce, so only qualifying events
                        // restart its timer. A burst spaced under two seconds apart yields one
                        // download-info reload, done off the main thread, followed by one redraw
                        // on the main thread. A null bindHomeClick() counts as false.
                        return BooleanUtils.valueOrFalse(bindHomeClick())
                                && purchaseModel.isPurchased(urlOnlyEvent.getUrl());
                    }
                })
                .debounce(2000L, TimeUnit.MILLISECONDS)
                .doOnNext(new Action1<UrlOnlyEvent>() {
                    @Override
                    public void call(UrlOnlyEvent urlOnlyEvent) {
                        updateDownloadInfo();
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<UrlOnlyEvent>() {
                    @Override
                    public void call(UrlOnlyEvent urlOnlyEvent) {
                        refreshAdapterState();
                    }
                }, new IgnoreThrowableAction()));
        // 重新开始下载任务并更新下载状态
        addSubscription(bindLifecycle(RxBus.toObservable(OrderedResult.class))
                .observeOn(rx.schedulers.Schedulers.io())
                .filter(new Func1<OrderedResult, Boolean>() {
                    @Override
                    public Boolean call(OrderedResult orderedResult) {
                        // Only results whose module id equals getIdentityHash() pass. For each,
                        // the listed download tasks are deleted, download info is reloaded on a
                        // background thread and the list is redrawn on the main thread.
                        return PurchasedLessonFragment.this.getIdentityHash() == orderedResult.getModuleId();
                    }
                })
                .flatMap(new Func1<OrderedResult, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(OrderedResult orderedResult) {
                        return DownloadManager.getTaskService()
                                .deleteByIds(orderedResult.getItems());
                    }
                })
                .doOnNext(new Action1<DeleteResult>() {
                    @Override
                    public void call(DeleteResult deleteResult) {
                        updateDownloadInfo();
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<DeleteResult>() {
                    @Override
                    public void call(DeleteResult deleteResult) {
                        refreshAdapterState();
                    }
                }, new IgnoreThrowableAction()));
        // Share and URL events both trigger a full reload.
        addSubscription(bindLifecycle(RxBus.toObservable(ShareEvent.class))
                .subscribe(new Action1<ShareEvent>() {
                    @Override
                    public void call(ShareEvent shareEvent) {
                        startRefresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(UrlEvent.class))
                .subscribe(new Action1<UrlEvent>() {
                    @Override
                    public void call(UrlEvent urlEvent) {
                        startRefresh();
                    }
                }, new IgnoreThrowableAction()));
    }

    private void bindSignatureEvents() {
        // Reloads the list whenever a Signature event is posted; subscribed for the "all" and
        // "sub" types.
        addSubscription(bindLifecycle(RxBus.toObservable(Signature.class))
                .subscribe(new Action1<Signature>() {
                    @Override
                    public void call(Signature signature) {
                        startRefresh();
                    }
                }, new IgnoreThrowableAction()));
    }

    private void onCancelClicked() {
        // Reloads the list whenever a Nonce event is posted; subscribed for the "all" and
        // "coursera" types.
        addSubscription(bindLifecycle(RxBus.toObservable(Nonce.class))
                .subscribe(new Action1<Nonce>() {
                    @Override
                    public void call(Nonce event) {
                        startRefresh();
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void onRefreshStart() {
        // When nobody is logged in, only stopLoading runs, leaving the model and the request flag
        // unchanged.
        boolean logged = AccountManager.getInstance().isLoggedIn();
        if (logged) {
            addSubscription(bindLifecycle(requestTotalCount())
                    .flatMap(new Func1<Integer, Observable<List<RecommendItem>>>() {
                        @Override
                        public Observable<List<RecommendItem>> call(Integer integer) {
                            // A null total counts as zero. Fewer than 20 purchases fetches
                            // recommendations; otherwise a null list is passed on, which
                            // setRecommendItems turns into an empty list. Example: a header value
                            // of 7 gives recommendations, but a missing header leaves the default
                            // 20, so none are fetched.
                            int count = IntUtils.valueOrZero(integer);
                            if (count < 20) {
                                return requestRecommendations();
                            } else {
                                return Observable.just((List<RecommendItem>) null);
                            }
                        }
                    })
                    .observeOn(rx.schedulers.Schedulers.io())
                    .doOnNext(new Action1<List<RecommendItem>>() {
                        @Override
                        public void call(List<RecommendItem> recommendItems) {
                            // 更新下载信息
                            updateDownloadInfo();
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnCompleted(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            // Set before doAfterTerminate redraws, so the adapter sees this
                            // refresh's outcome; onResume also reads it to decide whether to
                            // reload.
                            setRequestSuccess(true);
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            setRequestSuccess(false);
                        }
                    })
                    .doAfterTerminate(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            refreshAdapterState();
                            stopLoading();
                        }
                    })
                    .subscribe(new Action1<List<RecommendItem>>() {
                        @Override
                        public void call(List<RecommendItem> recommendItems) {
                            // 更新推荐列表
                            purchaseModel.setRecommendItems(recommendItems);
                        }
                    }, new ToastHttpErrorHandler(this)));
        } else {
            stopLoading();
        }
    }

    @Override
    protected void onLoadMoreStart() {
        // Download records are re-read on an io thread. Back on the main thread, a non-empty page
        // is appended and the list redrawn; an empty page only shows a toast and leaves the model
        // alone.
        addSubscription(bindLifecycle(requestPurchasedLessons())
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(new Action1<List<SelfPurchaseItem>>() {
                    @Override
                    public void call(List<SelfPurchaseItem> items) {
                        // 读取下载信息，填写给数据内容
                        updateDownloadInfo();
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<SelfPurchaseItem>>() {
                    @Override
                    public void call(List<SelfPurchaseItem> items) {
                        if (!ListUtils.isEmpty(items)) {
                            // 将购买信息加到Model中，刷新界面
                            purchaseModel.addItems(items);
                            refreshAdapterState();
                        } else {
                            showShortToast("没有更多了");
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * 更新下载信息
     */
    private void updateDownloadInfo() {
        // When nothing is purchased this returns early and the model keeps its previous download
        // map. Otherwise the map is rebuilt from the records of exactly these ids. Callers run it
        // on background threads, which is why the model's setter is synchronized.
        Set<String> ids = purchaseModel.getPurchasedIds();
        if ( ids != null && !ids.isEmpty()) {
            List<SpeechDownloadTarget> briefs = DownloadRecordHelper.getTaskBriefs(ids);
            purchaseModel.setDownloadInfos(briefs);
        }
    }

    /**
     * 更新界面内容
     */
    private void refreshAdapterState() {
        // Ignores calls made after the view is torn down; the cast relies on newAdapter returning
        // a PurchasedLessonAdapter.
        if (recyclerView != null && adapter != null) {
            ((PurchasedLessonAdapter) adapter).refresh(BooleanUtils.valueOrFalse(getRequestSuccess()));
        }
    }

    private Observable<List<SelfPurchaseItem>> requestPurchasedLessons() {
        // The page number comes from nextPage(false); the counter is advanced with the returned
        // items on the main thread, before any subscriber sees them.
        return CouponApiClient.getInstance()
                .createService(SelfCouponService.class)
                .getPurchasedItems(null, pageHelper.nextPage(false), pageHelper.getPageSize(), null,
                        null, purchaseType)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<SelfPurchaseItem>>() {
                    @Override
                    public void call(List<SelfPurchaseItem> items) {
                        pageHelper.updatePage(false, items);
                    }
                });
    }

    private Observable<Integer> requestTotalCount() {
        // Uses the Response variant so headers can be read. A non-2xx reply becomes an
        // HttpException on the error path; otherwise the items replace the model's list and the
        // Total-Count value is emitted.
        return CouponApiClient.getInstance()
                .createService(SelfCouponService.class)
                .getPurchasedItemsResponse(null, pageHelper.nextPage(true), pageHelper.getPageSize(), null
                        , null, purchaseType)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(new Func1<Response<List<SelfPurchaseItem>>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Response<List<SelfPurchaseItem>> response) {
                        if (response.isSuccessful()) {
                            List<SelfPurchaseItem> items = response.body();
                            // 将购买信息加到Model中
                            pageHelper.updatePage(true, items);
                            purchaseModel.setItems(items);
                            // 获取总数量
                            Headers headers = response.headers();
                            // Stays 20 when the header is missing or not a number, which means no
                            // recommendations are fetched.
                            int totalCount = 20;
                            try {
                                totalCount = Integer.parseInt(headers.get("Total-Count"));
                            } catch (Exception e) {
                            }
                            return Observable.just(Integer.valueOf(totalCount));
                        } else {
                            return Observable.error(new HttpException(response));
                        }
                    }
                });
    }

    private Observable<List<RecommendItem>> requestRecommendations() {
        // Asks for the first page of 20 recommendations; the model keeps only the first six.
        return bindLifecycle(HeaderRetrofitClient.getInstance()
                .createService(SearchService.class)
                .getRecommendItems(null, 1, 20)
                .subscribeOn(rx.schedulers.Schedulers.io()));
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    protected PurchasedLessonAdapter newAdapter() {
        // A subclass may supply its own adapter; it receives the shared model, the identity hash,
        // the current request flag and the tracker.
        return new PurchasedLessonAdapter(purchaseModel, getIdentityHash(),
                BooleanUtils.valueOrFalse(getRequestSuccess()), tracker);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list;
    }

}
