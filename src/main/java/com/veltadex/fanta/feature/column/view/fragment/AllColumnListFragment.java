/*
 * Pages through the full column list and shows each page as banner rows. requestPage fetches a
 * page from ColumnListService on the io scheduler and re-maps it through Gson into RecommendColumn
 * objects, which RecommendBannerAdapter binds. The other overrides give the base fragment its Gson
 * types, shimmer layout, title and tracking page. Login, logout, Signature and Receipt bus events
 * each call refresh() with no check of their content.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.columns.ApiClient;
import com.veltadex.api.homepage.model.RecommendColumn;
import com.veltadex.api.model.Course;
import com.veltadex.api.columns.service.ColumnListService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.adapter.ServiceItemListAdapter;
import com.veltadex.fanta.common.view.fragment.SingleDataListFragment;
import com.veltadex.fanta.feature.column.view.adapter.RecommendBannerAdapter;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.homepage.view.viewholder.ColumnBannerViewHolder;
import com.veltadex.fanta.feature.pay.model.event.Receipt;
import com.veltadex.fanta.feature.pay.model.event.Signature;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;

public final class AllColumnListFragment extends SingleDataListFragment {

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createListAdapter();
    }

    /**
     * The only argument bundle is the one SensorsBundles builds from source and position; no other
     * keys are added.
     */
    public static AllColumnListFragment newInstance(String source, Integer position) {
        Bundle bundle = SensorsBundles.build(source, position);
        AllColumnListFragment fragment = new AllColumnListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This type token, the one in getPagerType and requestPage all use Course as the item type.
     * Change them together.
     */
    @Override
    protected Type getDataListType() {
        return new TypeToken<DataList<Course>>() {}.getType();
    }

    @Override
    protected Type getPagerType() {
        // Gson type for the pager state; it must name the same item type as the data list token
        // above.
        return new TypeToken<PageCounter<Course>>() {}.getType();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Runs after super.initView(), so this fixed title is applied after the base setup.
        setTitle("班");
    }

    @Override
    protected int getShimmerItemLayoutId() {
        return R.layout.loading_hint_all_column_list;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // The tracking page is set before trackPageView, so the page view is recorded under this
        // page name each time the state is restored.
        tracker.setPage("社区", "全部社区列表");
        tracker.trackPageView();
    }

    @Override
    protected void initData() {
        super.initData();
        // Each subscription is wrapped by bindLifecycle and registered with addSubscription;
        // errors go to IgnoreThrowableAction, so a failure in a handler is dropped and does not
        // reach the user.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                        .subscribe(new CatchThrowableAction<LoginEvent>(){
                            @Override
                            public void accept(LoginEvent event) {
                                refresh();
                            }
                        }, new IgnoreThrowableAction())
        );

        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new CatchThrowableAction<LogoutEvent>(){
                    @Override
                    public void accept(LogoutEvent event) {
                        refresh();
                    }
                }, new IgnoreThrowableAction())
        );

        // Signature and Receipt are taken from the pay events and trigger a full refresh for any
        // column, with no id filter.
        addSubscription(bindLifecycle(RxBus.toObservable(Signature.class))
                        .subscribe(new CatchThrowableAction<Signature>(){
                            @Override
                            public void accept(Signature event) {
                                refresh();
                            }
                        }, new IgnoreThrowableAction())
        );

        addSubscription(bindLifecycle(RxBus.toObservable(Receipt.class))
                        .subscribe(new CatchThrowableAction<Receipt>(){
                            @Override
                            public void accept(Receipt event) {
                                refresh();
                            }
                        }, new IgnoreThrowableAction())
        );
    }

    /**
     * createAdapter delegates here; the adapter shares this fragment's dataHelper and tracker.
     */
    protected ServiceItemListAdapter<Course, ColumnBannerViewHolder> createListAdapter() {
        return new RecommendBannerAdapter(dataHelper, tracker);
    }

    @Override
    protected Observable<List<Course>> requestPage(Integer page, Integer pageSize) {
        // All four filter parameters are null, so only page and pageSize narrow the request;
        // subscribeOn puts the network call on the io scheduler.
        return ApiClient.getInstance()
                .createService(ColumnListService.class)
                .listColumns(null, null, page, pageSize, null, null)
                .map(new rx.functions.Func1<List<Course>, List<Course>>() {
                    @Override
                    public List<Course> call(List<Course> columns) {
                        // The banner rows bind RecommendColumn, the list's copy of a column.
                        Gson gson = new Gson();
                        // Gson copies only the fields whose JSON names match. Because fromJson's
                        // return type is inferred as List<Course>, the elements are
                        // RecommendColumn instances at runtime.
                        return gson.fromJson(gson.toJson(columns), new TypeToken<List<RecommendColumn>>() {}.getType());
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

}
