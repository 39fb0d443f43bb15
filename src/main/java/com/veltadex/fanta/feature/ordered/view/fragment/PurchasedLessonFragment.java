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

import rx.b.b;
import rx.b.g;
import rx.d_2;

/**
 * 已购内容
 */
public class PurchasedLessonFragment extends FDSwipeRefreshListFragment {

    private String purchaseType;
    private PageCounter<SelfPurchaseItem> pageHelper;
    private PurchasedItemsModel purchaseModel;

    /**
     * The type goes into the arguments so it survives recreation. It is compared against "all",
     * "coursera", "sub" and "speech".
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
        // A fresh model and page counter are created on each restore.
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
        // Auto-refresh on resume runs only when bindHomeClick is not true; null counts as false.
        if (!BooleanUtils.valueOrFalse(bindHomeClick())) {
            addSubscription(bindLifecycle(d_2.b(0L, TimeUnit.MILLISECONDS))
                    .a(new b<Long>() {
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
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .a(new b<LoginEvent>() {
                    @Override
                    public void call(LoginEvent event) {
                        // Login redraws and then reloads, while logout only redraws and leaves the
                        // model's data in place.
                        refreshAdapterState();
                        startRefresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .a(new b<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent logoutEvent) {
                        refreshAdapterState();
                    }
                }, new IgnoreThrowableAction()));
        // 更新已购入模块信息
        addSubscription(bindLifecycle(RxBus.toObservable(OrderedPageEvent.class))
                .b(new g<OrderedPageEvent, Boolean>() {
                    @Override
                    public Boolean a(OrderedPageEvent orderedObservableEvent) {
                        // Matches on this fragment's hashCode, the same value handed to
                        // PurchaseStatusPresenter in isEnabled.
                        return (PurchasedLessonFragment.this.hashCode() == orderedObservableEvent.getPosition());
                    }
                })
                .a(new b<OrderedPageEvent>() {
                    @Override
                    public void call(OrderedPageEvent event) {
                        refreshAdapterState();
                    }
                }, new IgnoreThrowableAction()));

        // Each purchase type subscribes to its own set of events.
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
     * Wires the purchase-status presenter, download-event handling, and reloads on share and url
     * events.
     */
    private void isEnabled() {
        // 更新课程购买状态
        new PurchaseStatusPresenter(PurchasedLessonFragment.this,
                purchaseModel, PurchasedLessonFragment.this.hashCode());
        // 下载事件后刷新下载信息
        addSubscription(bindLifecycle(RxBus.toObservable(UrlOnlyEvent.class))
                .a(rx.f.a_2.c())
                .b(new g<UrlOnlyEvent, Boolean>() {
                    @Override
                    public Boolean a(UrlOnlyEvent urlOnlyEvent) {
                        // The event's url value is looked up among the purchased speech ids, and
                        // only when bindHomeClick is true.
                        return BooleanUtils.valueOrFalse(bindHomeClick())
                                && purchaseModel.isPurchased(urlOnlyEvent.getUrl());
                    }
                })
                .f(2000L, TimeUnit.MILLISECONDS)
                .b(new b<UrlOnlyEvent>() {
                    @Override
                    public void call(UrlOnlyEvent urlOnlyEvent) {
                        // Download records are re-read before the adapter is redrawn.
                        updateDownloadInfo();
                    }
                })
                .a(rx.a.b.a_2.a())
                .a(new b<UrlOnlyEvent>() {
                    @Override
                    public void call(UrlOnlyEvent urlOnlyEvent) {
                        refreshAdapterState();
                    }
                }, new IgnoreThrowableAction()));
        // 重新开始下载任务并更新下载状态
        addSubscription(bindLifecycle(RxBus.toObservable(OrderedResult.class))
                .a(rx.f.a_2.c())
                .b(new g<OrderedResult, Boolean>() {
                    @Override
                    public Boolean a(OrderedResult orderedResult) {
                        // Matches on getIdentityHash, which is the id given to the adapter, not
                        // the hashCode used for OrderedPageEvent.
                        return PurchasedLessonFragment.this.getIdentityHash() == orderedResult.getModuleId();
                    }
                })
                .c(new g<OrderedResult, d_2<DeleteResult>>() {
                    @Override
                    public d_2<DeleteResult> a(OrderedResult orderedResult) {
                        return DownloadManager.getTaskService()
                                .restartTask(orderedResult.getItems());
                    }
                })
                .b(new b<DeleteResult>() {
                    @Override
                    public void call(DeleteResult deleteResult) {
                        updateDownloadInfo();
                    }
                })
                .a(rx.a.b.a_2.a())
                .a(new b<DeleteResult>() {
                    @Override
                    public void call(DeleteResult deleteResult) {
                        refreshAdapterState();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(ShareEvent.class))
                .a(new b<ShareEvent>() {
                    @Override
                    public void call(ShareEvent shareEvent) {
                        startRefresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(UrlEvent.class))
                .a(new b<UrlEvent>() {
                    @Override
                    public void call(UrlEvent urlEvent) {
                        startRefresh();
                    }
                }, new IgnoreThrowableAction()));
    }

    private void bindSignatureEvents() {
        addSubscription(bindLifecycle(RxBus.toObservable(Signature.class))
                .a(new b<Signature>() {
                    @Override
                    public void call(Signature signature) {
                        startRefresh();
                    }
                }, new IgnoreThrowableAction()));
    }

    private void onCancelClicked() {
        addSubscription(bindLifecycle(RxBus.toObservable(Nonce.class))
                .a(new b<Nonce>() {
                    @Override
                    public void call(Nonce event) {
                        startRefresh();
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void onRefreshStart() {
        // When logged out, loading just stops and the model is not cleared.
        boolean logged = AccountManager.getInstance().isLoggedIn();
        if (logged) {
            addSubscription(bindLifecycle(requestTotalCount())
                    .c(new g<Integer, d_2<List<RecommendItem>>>() {
                        @Override
                        public d_2<List<RecommendItem>> a(Integer integer) {
                            int count = IntUtils.valueOrZero(integer);
                            // Recommendations load only with fewer than 20 purchases in total. A
                            // missing or non-numeric count header defaults to 20, so no
                            // recommendations are loaded. The null result becomes an empty list in
                            // setRecommendItems.
                            if (count < 20) {
                                return requestRecommendations();
                            } else {
                                return d_2.a((Object) null);
                            }
                        }
                    })
                    .a(rx.f.a_2.c())
                    .b(new b<List<RecommendItem>>() {
                        @Override
                        public void call(List<RecommendItem> recommendItems) {
                            // 更新下载信息
                            updateDownloadInfo();
                        }
                    })
                    .a(rx.a.b.a_2.a())
                    .a(new rx.b.a_2() {
                        @Override
                        public void a() {
                            // The success flag is recorded both on completion and on error.
                            setRequestSuccess(true);
                        }
                    })
                    .a(new b<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            setRequestSuccess(false);
                        }
                    })
                    .e(new rx.b.a_2() {
                        @Override
                        public void a() {
                            // Runs on both the success and error paths, so the list is always
                            // redrawn and loading always stops.
                            refreshAdapterState();
                            stopLoading();
                        }
                    })
                    .a(new b<List<RecommendItem>>() {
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
        addSubscription(bindLifecycle(requestPurchasedLessons())
                .a(rx.f.a_2.c())
                .b(new b<List<SelfPurchaseItem>>() {
                    @Override
                    public void call(List<SelfPurchaseItem> items) {
                        // 读取下载信息，填写给数据内容
                        updateDownloadInfo();
                    }
                })
                .a(rx.a.b.a_2.a())
                .e(new rx.b.a_2() {
                    @Override
                    public void a() {
                        stopLoading();
                    }
                })
                .a(new b<List<SelfPurchaseItem>>() {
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
        // With no purchased ids, the existing download map is left as it is, not cleared.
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
        // Skipped before the view is created or after it is cleared.
        if (recyclerView != null && adapter != null) {
            ((PurchasedLessonAdapter) adapter).refresh(BooleanUtils.valueOrFalse(bindHomeClick()));
        }
    }

    private d_2<List<SelfPurchaseItem>> requestPurchasedLessons() {
        return CouponApiClient.getInstance()
                .createService(SelfCouponService.class)
                .getPurchasedItems(null, pageHelper.nextPage(false), pageHelper.getPageSize(), null,
                        null, purchaseType)
                .b(rx.f.a_2.c())
                .a(rx.a.b.a_2.a())
                .b(new b<List<SelfPurchaseItem>>() {
                    @Override
                    public void call(List<SelfPurchaseItem> items) {
                        // Records the page just received, so the next load-more asks for the one
                        // after it.
                        pageHelper.updatePage(false, items);
                    }
                });
    }

    private d_2<Integer> requestTotalCount() {
        return CouponApiClient.getInstance()
                .createService(SelfCouponService.class)
                .getPurchasedItemsResponse(null, pageHelper.nextPage(true), pageHelper.getPageSize(), null
                        , null, purchaseType)
                .b(rx.f.a_2.c())
                .a(rx.a.b.a_2.a())
                .c(new g<Response<List<SelfPurchaseItem>>, d_2<Integer>>() {
                    @Override
                    public d_2<Integer> a(Response<List<SelfPurchaseItem>> response) {
                        if (response.isSuccessful()) {
                            List<SelfPurchaseItem> items = response.body();
                            // 将购买信息加到Model中
                            pageHelper.updatePage(true, items);
                            purchaseModel.setItems(items);
                            // 获取总数量
                            Headers headers = response.headers();
                            // The default equals the threshold in onRefreshStart, so an absent
                            // header skips recommendations. A missing header makes parseInt fail,
                            // and that exception is swallowed.
                            int totalCount = 20;
                            try {
                                totalCount = Integer.parseInt(headers.get("Total-Count"));
                            } catch (Exception e) {
                            }
                            return d_2.a(Integer.valueOf(totalCount));
                        } else {
                            // A non-2xx response is passed on as an HttpException error, and the
                            // model is left unchanged.
                            return d_2.a(new HttpException(response));
                        }
                    }
                });
    }

    private d_2<List<RecommendItem>> requestRecommendations() {
        return bindLifecycle(HeaderRetrofitClient.getInstance()
                .createService(SearchService.class)
                .getRecommendItems(null, 1, 20)
                .b(rx.f.a_2.c()));
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return setupShimmer();
    }

    protected PurchasedLessonAdapter setupShimmer() {
        // The adapter shares this model instance, so model changes appear on the next refresh.
        return new PurchasedLessonAdapter(purchaseModel, getIdentityHash(),
                BooleanUtils.valueOrFalse(bindHomeClick()), tracker);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list;
    }

}
