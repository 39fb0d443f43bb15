/*
 * A swipe-refresh list of recommended items for one user coupon. newInstance stores the coupon id
 * in the arguments. onRestoreState reads it back and either starts empty or restores the load
 * mode, the success flag and the DataList from JSON that onSaveState wrote. Each refresh calls
 * loadCourses, which requests page 1 with 20 items and stores them in the DataList that was passed
 * to CouponCourseAdapter, then redraws the adapter. A refresh runs on resume until a request
 * completes, and again on every login or logout event. releaseResources clears the list and drops
 * it.
 */
package com.veltadex.fanta.feature.coupon.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.coupon.api.CouponApiClient;
import com.veltadex.coupon.api.model.RecommendItem;
import com.veltadex.coupon.api.service.CouponService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.coupon.view.adapter.CouponCourseAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * 优惠好课
 */

public final class CouponCourseListFragment extends FDSwipeRefreshListFragment {

    /**
     * Null when the fragment has no arguments. It is passed unchanged to getRecommendItems.
     */
    private Integer userCouponId;

    /**
     * Shared with CouponCourseAdapter, which receives this same instance in createCourseAdapter.
     * It becomes null after releaseResources.
     */
    private DataList<RecommendItem> dataHelper;

    /**
     * Set true only when a request completes and false on error; onResume refreshes while it is
     * false.
     */
    private boolean refreshSucceeded;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createCourseAdapter();
    }

    /**
     * putInt unboxes the id, so a null value would throw NullPointerException here.
     */
    public static CouponCourseListFragment newInstance(@NonNull Integer userCouponId) {
        Bundle bundle = SensorsBundles.createBundle();
        bundle.putInt("user_coupon_id", userCouponId);
        final CouponCourseListFragment fragment = new CouponCourseListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                userCouponId = bundle.getInt("user_coupon_id");
            } catch (Exception e) {
                userCouponId = null;
            }
        } else {
            userCouponId = null;
        }

        // With no saved state the list starts empty and unrefreshed, in "refresh" mode.
        if (savedInstanceState == null) {
            setLoadMode("refresh");
            refreshSucceeded = false;
            dataHelper = new DataList<>();
        } else {
            Gson gson = new Gson();
            // Falls back to "refresh" when no mode was saved.
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            refreshSucceeded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            // A Gson failure or a null result is replaced by an empty DataList, so dataHelper is
            // non-null after any restore.
            try {
                dataHelper = gson.fromJson(
                        savedInstanceState.getString("data-helper"),
                        new TypeToken<DataList<RecommendItem>>() {}.getType());
            } catch (Exception e) {
                //ignore
            } finally {
                if (dataHelper == null) {
                    dataHelper = new DataList<>();
                }
            }
        }

        // Page info is set and reported each time state is restored.
        tracker.setPageInfo("基础", "优惠券使用");
        tracker.report();
    }

    @Override
    protected void initData() {
        // Any login or logout reloads the list. Both subscriptions are bound to the lifecycle, and
        // bus errors are ignored.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new rx.functions.Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent ignored) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new rx.functions.Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent ignored) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("优惠好课");
    }

    /**
     * Passes dataHelper, so it must run after onRestoreState has created the list; otherwise the
     * adapter gets null.
     */
    protected CouponCourseAdapter createCourseAdapter() {
        return new CouponCourseAdapter(dataHelper, tracker);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!refreshSucceeded) {
            // A zero-delay timer fires the refresh as a separate emission instead of calling it
            // inline from onResume.
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new rx.functions.Action1<Long>() {
                        @Override
                        public void call(Long ignored) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onRefreshStart() {
        loadCourses();
    }

    private void loadCourses() {

        // Always asks for page 1 with a size of 20; the first argument is null.
        addSubscription(bindLifecycle(CouponApiClient.getInstance()
                .createService(CouponService.class)
                .getRecommendItems(null, userCouponId, 1, 20)
                .subscribeOn(rx.schedulers.Schedulers.io())
        )
                .doOnNext(new rx.functions.Action1<List<RecommendItem>>() {
                    @Override
                    public void call(List<RecommendItem> recommendItems) {
                        // An empty result leaves the list in "refresh" mode, and a non-empty one
                        // switches it to "both".
                        if (ListUtils.isEmpty(recommendItems)) {
                            setLoadMode("refresh");
                        } else {
                            setLoadMode("both");
                        }
                    }
                })
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Records success only once the stream completes; the error path below
                        // records failure.
                        refreshSucceeded = true;
                        setRequestSuccess(true);
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        refreshSucceeded = false;
                        setRequestSuccess(false);
                    }
                }).doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // doAfterTerminate runs after either completion or error, so the loading
                        // state always ends.
                        stopLoading();
                    }
                })
                .subscribe(new rx.functions.Action1<List<RecommendItem>>() {
                    @Override
                    public void call(List<RecommendItem> items) {
                        // dataHelper is null after releaseResources, so a response that arrives
                        // late is dropped.
                        if (dataHelper != null) {
                            dataHelper.setItems(items);
                            refreshAdapter();
                        }
                    }
                }, new ToastHttpErrorHandler(this))
        );

    }

    private void refreshAdapter() {
        // The cast relies on the adapter being the CouponCourseAdapter that createAdapter returns.
        if (recyclerView != null && null != adapter) {
            ((CouponCourseAdapter) adapter).refresh();
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();

        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }

    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // These keys must match the ones onRestoreState reads.
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshSucceeded);
        outState.putString("data-helper", gson.toJson(dataHelper));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon_course_list;
    }

    @Override
    protected String getNoDataText() {
        // This text is shown when the list has no items.
        return "暂无推荐课程，更多内容请前往首页查看";
    }
}
