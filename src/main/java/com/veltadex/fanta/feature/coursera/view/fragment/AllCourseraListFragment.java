/*
 * Shows a paged list of all courses on top of SingleDataListFragment. requestPage fetches one page
 * of CourseSummary2 items from CourseService on the io scheduler, and createAdapter supplies the
 * BannerAdapter that displays them. getDataListType and getPagerType hand the base class the
 * generic types it needs, since erasure hides them at runtime. Login, logout and payment (Nonce)
 * events on RxBus each trigger a full refresh through subscriptions that are bound to the fragment
 * lifecycle.
 */
package com.veltadex.fanta.feature.coursera.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.veltadex.api.ApiClient;
import com.veltadex.api.model2.CourseSummary2;
import com.veltadex.api.service.CourseService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.common.view.adapter.ServiceItemListAdapter;
import com.veltadex.fanta.common.view.fragment.SingleDataListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.coursera.view.adapter.BannerAdapter;
import com.veltadex.fanta.feature.homepage.view.viewholder.CourseraViewHolder;
import com.veltadex.fanta.feature.pay.model.event.Nonce;

import java.lang.reflect.Type;
import java.util.List;

import rx.functions.Action1;
import rx.Observable;

/**
 * 全部精品课列表
 */
public final class AllCourseraListFragment extends SingleDataListFragment {

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Routes through createCourseAdapter, so the adapter type is chosen in a single protected
        // method.
        return createCourseAdapter();
    }

    public static AllCourseraListFragment newInstance(String from, Integer order) {
        // The only arguments are the analytics source and order packed by SensorsBundles; the list
        // takes no course filter.
        Bundle arguments = SensorsBundles.build(from, order);
        AllCourseraListFragment fragment = new AllCourseraListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Fixes the tracker's page and subpage names for this list; clearProperties then drops any
        // properties still held by the tracker.
        tracker.setPage("精品课", "全部精品课列表");
        tracker.clearProperties();
    }

    @Override
    protected void initData() {
        super.initData();
        // Each event subscription is bound to the lifecycle and registered with addSubscription.
        // Errors go to IgnoreThrowableAction because in RxJava 1 a subscribe call without an error
        // action throws OnErrorNotImplementedException when the stream fails.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        handleLoginEvent(loginEvent);
                    }

                    public void handleLoginEvent(LoginEvent loginEvent) {
                        AllCourseraListFragment.this.refresh();
                    }
                }, new IgnoreThrowableAction())
        );
        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent logoutEvent) {
                        handleLogoutEvent(logoutEvent);
                    }

                    public void handleLogoutEvent(LogoutEvent logoutEvent) {
                        AllCourseraListFragment.this.refresh();
                    }
                }, new IgnoreThrowableAction())
        );
        // Any Nonce event refreshes the list, whatever its value, since no filter is applied here.
        addSubscription(bindLifecycle(RxBus.toObservable(Nonce.class))
                .subscribe(new Action1<Nonce>() {
                    @Override
                    public void call(Nonce nonceEvent) {
                        handleNonceEvent(nonceEvent);
                    }

                    public void handleNonceEvent(Nonce nonceEvent) {
                        AllCourseraListFragment.this.refresh();
                    }
                }, new IgnoreThrowableAction())
        );
    }

    protected ServiceItemListAdapter<CourseSummary2, CourseraViewHolder> createCourseAdapter() {
        // BannerAdapter gets the base class's dataHelper and tracker; the declared return type
        // ties its items to CourseSummary2 and its holders to CourseraViewHolder.
        return new BannerAdapter(dataHelper, tracker);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("课");
    }

    @Override
    protected Type getDataListType() {
        // The anonymous TypeToken subclass keeps the full generic type PageCounter<CourseSummary2>
        // at runtime; a plain class literal would lose the element type.
        return new TypeToken<PageCounter<CourseSummary2>>() {
        }.getType();
    }

    @Override
    protected Type getPagerType() {
        // Keep this element type in step with getDataListType and requestPage, or the saved pages
        // will not deserialize into the right class.
        return new TypeToken<DataList<CourseSummary2>>() {
        }.getType();
    }

    @Override
    protected Observable<List<CourseSummary2>> requestPage(Integer page, Integer pageSize) {
        // Only page and pageSize are sent; every filter argument is null, so the whole catalogue
        // is listed. subscribeOn moves the network call onto the io scheduler, and the caller
        // decides the thread that observes it.
        return ApiClient.getInstance().create(CourseService.class)
                .listCourses(null, null, page, pageSize, null, null)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    @Override
    protected int getShimmerItemLayoutId() {
        // Layout used for the shimmer placeholder rows shown while loading.
        return R.layout.loading_hint_all_coursera_list;
    }
}
