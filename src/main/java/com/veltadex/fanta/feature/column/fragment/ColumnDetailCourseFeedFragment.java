/*
 * Shows one column's course list in a swipe-to-refresh list. newInstance sets the column id,
 * source tag and column index on the fragment and also copies them into the arguments bundle, so
 * onCreate can restore them on a fresh instance. Three things trigger a reload: a pull-to-refresh
 * gesture, a ColumnFilterEvent for the same column, or a delayed reload scheduled in onResume for
 * logged-in users. onRefresh2 runs loadFirstPage. That method uses requestFeed to fetch up to 100
 * courses, records them in the PagingHelper, hands them to the adapter and scrolls to a read
 * position saved per column.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.veltadex.fanta.R;
import com.veltadex.sdk.column.ApiClient;
import com.veltadex.sdk.column.api.CourseApi;
import com.veltadex.sdk.column.model.CourseItem;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.feature.column.adapter.CourseFeedAdapter;
import com.veltadex.fanta.feature.column.event.ColumnFilterEvent;
import com.veltadex.fanta.feature.column.event.ColumnEvent;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.ListPage;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.topic.util.PagingHelper;
import com.veltadex.fanta.service.AccountService;
import com.veltadex.fanta.feature.api.config.ApiConfig;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ColumnDetailCourseFeedFragment
        extends SwipeRefreshListFragment
        implements ListPage {

    /**
     * Implements the base class's adapter hook through createFeedAdapter, so the typed factory is
     * the single place that builds the adapter.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createFeedAdapter();
    }

    /**
     * onResume reads this to skip the delayed reload. loadFirstPage sets it to true in one
     * callback and back to false in its success and error callbacks.
     */
    private boolean loading = false;

    private PagingHelper<CourseItem> pager;

    /**
     * Comes from newInstance or setColumnId. If it is still null in onCreate, all three arguments
     * are read back from the bundle, which is how a recreated fragment gets its column back.
     */
    private String columnId;

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    private int columnIndex;

    private String sourceTag;

    /**
     * The fields are set directly and also stored in the bundle. Because onCreate reads the bundle
     * only when columnId is null, the directly set values win whenever a non-null id was passed.
     */
    public static ColumnDetailCourseFeedFragment newInstance(
            String columnId, String sourceTag, int columnIndex) {
        ColumnDetailCourseFeedFragment fragment = new ColumnDetailCourseFeedFragment();
        fragment.setColumnId(columnId);
        fragment.columnIndex = columnIndex;
        fragment.sourceTag = sourceTag;
        Bundle args = new Bundle();
        args.putString("columnId", columnId);
        args.putString("sourceTag", sourceTag);
        args.putInt("columnIndex", columnIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_columns_detail_feed;
    }

    protected CourseFeedAdapter createFeedAdapter() {
        return new CourseFeedAdapter(sourceTag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A fragment just built by newInstance with a non-null id skips this block. A recreated
        // one starts with null fields and restores columnId, sourceTag and columnIndex together.
        if (args != null && columnId == null) {
            columnId = args.getString("columnId");
            sourceTag = args.getString("sourceTag");
            columnIndex = args.getInt("columnIndex");
        }
        pager = new PagingHelper<>();
        // Load-more starts disabled; loadFirstPage switches the mode to BOTH once a page arrives
        // with items.
        setLoadMode(LoadMode.REFRESH);
        // The subscription is tied to the lifecycle by bindLifecycle. The predicate drops events
        // for other columns, and a null columnId matches none. Matching events go through
        // refreshAll, so they also post a ColumnEvent.
        addSubscription(bindLifecycle(EventBus.toObservable(ColumnFilterEvent.class))
                .b(new Func1<ColumnFilterEvent, Boolean>() {
                    @Override
                    public Boolean call(ColumnFilterEvent event) {
                        return columnId != null && columnId.equals(event.getColumnId());
                    }
                }).c(new Action1<ColumnFilterEvent>() {
                    @Override
                    public void call(ColumnFilterEvent event) {
                        refreshAll();
                    }
                })
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // The delayed reload is skipped for logged-out users and while the loading flag is set.
        // Otherwise refreshData runs 500 ms after resume, on the Android main-thread scheduler.
        if (AccountService.getInstance().isLoggedIn() && !loading) {
            addSubscription(bindLifecycle(Observable.b(500L, TimeUnit.MILLISECONDS)
                    .a(AndroidSchedulers.a())).c(new Action1<Long>() {
                @Override
                public void call(Long ignore) {
                    refreshData();
                }
            }));
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAll();
            }
        });
    }

    /**
     * Both the swipe gesture and matching filter events come through here. Listeners learn which
     * column index refreshed before the data reload starts.
     */
    private void refreshAll() {
        EventBus.post(new ColumnEvent(columnIndex));
        refreshData();
    }

    @Override
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    protected void onRefresh2() {
        loadFirstPage();
    }

    /**
     * Asks CourseApi for courses under the given column id, with the offset the pager computes for
     * a refresh or a next page and a fixed limit of 100. Results are delivered on the main thread.
     * pager.update records each result before the subscribers in loadFirstPage see it, so the
     * pager's offset already reflects the page those subscribers are handling.
     */
    private Observable<List<CourseItem>> requestFeed(String pid, final boolean refresh) {
        return bindLifecycle(ApiClient.getInstance().configure(ApiConfig.getDefault()).createApi(CourseApi.class)
                .getCourses(null, pid, pager.getOffset(refresh), 100, null, null))
                .b(Schedulers.c())
                .a(AndroidSchedulers.a())
                .b(new Action1<List<CourseItem>>() {
                    @Override
                    public void call(List<CourseItem> result) {
                        pager.update(refresh, result);
                    }
                });
    }

    private void loadFirstPage() {
        addSubscription(requestFeed(columnId, true).b(
                new Action1<List<CourseItem>>() {
                    @Override
                    public void call(List<CourseItem> result) {
                        // A null or empty first page leaves mode REFRESH, so load-more stays off.
                        // A page with, for example, 3 items switches to BOTH.
                        if (result == null || result.size() == 0) {
                            setLoadMode(LoadMode.REFRESH);
                        } else {
                            setLoadMode(LoadMode.BOTH);
                        }
                    }
                }
        ).a(new Action0() {
            @Override
            public void call() {
                loading = true;
            }
        }).a(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loading = false;
            }
        }).c(new Action0() {
            @Override
            public void call() {
                stopLoading();
            }
        }).a(new Action1<List<CourseItem>>() {
            @Override
            public void call(List<CourseItem> result) {
                loading = false;
                ((CourseFeedAdapter) adapter).setCourses(result);
                // The key is "column_course_read_position" plus the column id. With nothing
                // stored, the default of 0 scrolls the new list to the top.
                int pos = PreferenceStore.getInstance()
                        .getInt("column_course_read_position" + columnId, 0);
                recyclerView.scrollToPosition(pos);
            }
        }, new ErrorAction(getActivity())));
    }

}
