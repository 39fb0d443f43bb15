/*
 * Shows the signed-in user's coupons as a paged, swipe-to-refresh list and keeps that list in step
 * with login state. Every fetch goes through loadCoupons: the PageCounter picks the page, and the
 * response fills the DataList that the CouponListAdapter shares. After a successful refresh, the
 * fragment asks the server to clear unread coupons and then posts a CouponPlaceholder event. The
 * refreshSucceeded flag ties onResume to the fetch outcome, so a failed or never-run refresh is
 * retried on the next resume. List contents, paging position, load mode and that flag go into the
 * saved state as Gson JSON, and onRestoreState reads them back under the same keys.
 */
package com.veltadex.fanta.feature.coupon.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.coupon.api.CouponApiClient;
import com.veltadex.coupon.api.model.EmptyResponse;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.coupon.api.service.CouponService;
import com.veltadex.coupon.api.service.SelfCouponService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.coupon.data.placeholder.CouponPlaceholder;
import com.veltadex.fanta.feature.coupon.view.adapter.CouponListAdapter;
import com.veltadex.fanta.feature.coupon.view.dialogfragment.CouponUseRuleDialogFragment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/** 我的优惠券 */
public final class CouponListFragment
        extends FDSwipeRefreshListFragment {

    /**
     * Holds the loaded coupons. The adapter is built on this same instance, so loadCoupons only
     * changes it and then calls refreshAdapter. releaseResources sets it to null.
     */
    private DataList<UserCoupon> dataHelper;

    /**
     * Tracks the paging position: nextPage(refresh) chooses the page to request, and updatePage
     * records each response.
     */
    private PageCounter<UserCoupon> pagerHelper;

    /**
     * True only after the last refresh completed; any refresh error resets it, and onResume
     * refreshes again while it is false.
     */
    private boolean refreshSucceeded;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon_list;
    }

    @Override
    protected String getNoDataText() {
        return "暂无可用优惠券";
    }

    public static CouponListFragment newInstance() {
        return new CouponListFragment();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // A null bundle means a fresh start: only pull-to-refresh is enabled until a first
        // non-empty page arrives.
        if (savedInstanceState == null) {
            setLoadMode("refresh");
            refreshSucceeded = false;
            dataHelper = new DataList<>();
            pagerHelper = new PageCounter<>();
        } else {
            Gson gson = new Gson();
            // These keys must match the ones written in onSaveState; missing values fall back to a
            // fresh state.
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            refreshSucceeded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            // A missing string (Gson returns null for null input) or unparsable JSON leaves
            // dataHelper null. The finally block then replaces it with an empty list, so later
            // code always gets a non-null list. State saved after releaseResources holds the JSON
            // text null and ends up here too.
            try {
                dataHelper = gson.fromJson(savedInstanceState.getString("data-helper"), new TypeToken<DataList<UserCoupon>>() {
                }.getType());
            } catch (Exception ignored) {
            } finally {
                if (dataHelper == null) {
                    dataHelper = new DataList<>();
                }
            }
            // Same fallback as for dataHelper: any failure yields a PageCounter that starts from
            // scratch.
            try {
                pagerHelper = gson.fromJson(savedInstanceState.getString("pager-helper"), new TypeToken<PageCounter<UserCoupon>>() {
                }.getType());
            } catch (Exception ignored) {
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<>();
                }
            }
        }
        tracker.setPageInfo("基础", "优惠券");
        tracker.commit();
    }

    @Override
    protected void initData() {
        // Logging in or out changes whose coupons are shown, so both events reload the first page.
        // The subscriptions are bound to the fragment lifecycle, and bus errors are swallowed.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new rx.functions.Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new rx.functions.Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent logoutEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("我的优惠券");
        setActionTextVisibility(View.VISIBLE);
        setActionText("使用规则");
        // The action text opens the usage-rules ("使用规则") dialog through its default event.
        setActionTextClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                CouponUseRuleDialogFragment.newInstance().postDefaultEvent();
            }
        });
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return buildAdapter();
    }

    /**
     * The adapter gets the same dataHelper instance plus the tracker, so it sees every later
     * change to the list without being rebuilt.
     */
    protected CouponListAdapter buildAdapter() {
        return new CouponListAdapter(dataHelper, tracker);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls refresh through a zero-delay timer, so it does not run synchronously inside
        // onResume. This is skipped once a refresh has completed.
        if (!refreshSucceeded) {
            addSubscription(bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe(new rx.functions.Action1<Long>() {
                        @Override
                        public void call(Long ignored) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    /**
     * Tells the server the user's unread coupons have been seen, using the io scheduler. On
     * success it posts a CouponPlaceholder on RxBus for that event's subscribers; failures are
     * dropped. It is called only after a refresh delivers its list.
     */
    private void clearUnreadCoupons() {
        addSubscription(bindLifecycle(
                CouponApiClient
                        .getInstance()
                        .createService(CouponService.class)
                        .deleteUnreadCoupons(null)
        ).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(
                new rx.functions.Action1<EmptyResponse>() {
                    @Override
                    public void call(EmptyResponse ignored) {
                        RxBus.post(new CouponPlaceholder());
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void onRefreshStart() {
        loadCoupons(true);
    }

    @Override
    protected void onLoadMoreStart() {
        loadCoupons(false);
    }

    /**
     * Fetches one page: refresh true requests the first page and replaces the list, and false
     * requests the next page and appends it. The doOn hooks run before the subscriber, so the
     * pager and load mode are updated before the list changes. stopLoading runs after success and
     * error alike.
     */
    private void loadCoupons(final boolean refresh) {
        addSubscription(bindLifecycle(
                CouponApiClient
                        .getInstance()
                        .createService(SelfCouponService.class)
                        .getSelfCoupons(null, pagerHelper.nextPage(refresh),
                                pagerHelper.getPageSize(), null, null)
                        .subscribeOn(rx.schedulers.Schedulers.io()))
                .doOnNext(new rx.functions.Action1<List<UserCoupon>>() {
                    @Override
                    public void call(List<UserCoupon> list) {
                        // Records the page just received, so the next nextPage(false) asks for the
                        // page after it.
                        pagerHelper.updatePage(refresh, list);
                        if (refresh) {
                            // An empty first page leaves only refresh enabled; any coupons enable
                            // load-more as well ("both").
                            if (ListUtils.isEmpty(list)) {
                                setLoadMode("refresh");
                            } else {
                                setLoadMode("both");
                            }
                        }
                    }
                })
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Only refresh outcomes drive refreshSucceeded and the request-success
                        // state; load-more results leave both alone.
                        if (refresh) {
                            refreshSucceeded = true;
                            setRequestSuccess(true);
                        }
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (refresh) {
                            refreshSucceeded = false;
                            setRequestSuccess(false);
                        }
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new rx.functions.Action1<List<UserCoupon>>() {
                    @Override
                    public void call(List<UserCoupon> list) {
                        // dataHelper is null after releaseResources, so a response that arrives
                        // after release is dropped.
                        if (dataHelper != null) {
                            if (refresh) {
                                dataHelper.setItems(list);
                                refreshAdapter();
                                // Unread coupons are cleared only after a refresh has put the
                                // first page on screen.
                                clearUnreadCoupons();
                            } else {
                                if (ListUtils.isEmpty(list)) {
                                    // An empty next page shows the "没有更多了" (no more) toast and
                                    // leaves the list untouched.
                                    showShortToast("没有更多了");
                                } else if (dataHelper.addItems(list)) {
                                    refreshAdapter();
                                }
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void refreshAdapter() {
        // Skips the redraw while the list view or adapter does not exist. The cast holds because
        // createAdapter always builds a CouponListAdapter.
        if (recyclerView != null && adapter != null) {
            ((CouponListAdapter) adapter).refresh();
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Emptying and nulling the list frees it and also makes loadCoupons ignore late responses.
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // Each value is stored under the key onRestoreState reads; the list and pager are stored
        // as Gson JSON strings.
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshSucceeded);
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));
    }

}
