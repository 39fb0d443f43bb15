/*
 * Shows a paged list of sample posts for one column, headed by that column's detail and partners.
 * A refresh is a chain: loadDetail fetches the detail and binds it to the bottom bar, adapter and
 * title. On completion, loadSamples fetches partners, and on its completion refresh loads the
 * first sample page. An error at any step ends the chain and clears loading. loadMore2 appends
 * later pages through the same fetchPage, which shares one PagingHelper with refresh. Until a
 * first page has completed, each onResume schedules another refresh; login, logout and changes to
 * this column also refresh the list.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.column.ApiClient;
import com.veltadex.api.column.api.ColumnApi;
import com.veltadex.api.column.api.CourseApi;
import com.veltadex.api.column.model.Author;
import com.veltadex.api.column.model.ColumnDetail;
import com.veltadex.api.column.model.ColumnSampleSimple;
import com.veltadex.api.partner.model.Partner;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.model.event.LogoutEvent;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.column.adapter.ColumnSampleListAdapter;
import com.veltadex.fanta.feature.column.event.ColumnChangedEvent;
import com.veltadex.fanta.feature.column.helper.BottomBarController;
import com.veltadex.fanta.feature.column.helper.ColumnLoader;
import com.veltadex.fanta.feature.column.service.ColumnService;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.topic.helper.PagingHelper;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 社区试读列表
 */
public class ColumnSampleListFragment extends SwipeRefreshListFragment {

    /**
     * Column whose detail, partners and samples are loaded; it is also the filter for change
     * notifications, which are ignored when it is empty.
     */
    private String columnId;
    private String source;
    /**
     * Page state shared by refresh and loadMore2: fetchPage reads the next page number from it and
     * feeds each received page back into it.
     */
    private PagingHelper<ColumnSampleSimple> pager;
    /**
     * Becomes true once a first sample page completes and false when any step of the refresh chain
     * fails; onResume schedules a refresh only while it is false.
     */
    private boolean loading;
    /**
     * Created in initViews and dereferenced in loadDetail's success handler, so a detail result
     * must not arrive before initViews has run.
     */
    private BottomBarController bottomBar;

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    /**
     * columnId and source are set here and also kept as fragment arguments, so onCreate can restore
     * them before it tracks columnId and before createAdapter receives source.
     */
    public static ColumnSampleListFragment newInstance(String columnId, String source) {
        ColumnSampleListFragment fragment = new ColumnSampleListFragment();
        fragment.setColumnId(columnId);
        fragment.source = source;
        Bundle args = new Bundle();
        args.putString("column_id", columnId);
        args.putString("source", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A field is taken from the arguments only if it is still null, so values already set
        // through newInstance or setColumnId are kept.
        if (null != getArguments()) {
            if (null == columnId) columnId = getArguments().getString("column_id");
            if (null == source) source = getArguments().getString("source");
        }
        pager = new PagingHelper<>();

        // If neither newInstance nor the arguments supplied an id, columnId is still null here and
        // the event carries a null sub_id value, which HashMap accepts.
        trackView(columnId);

        // Login and logout each call refreshData. The empty error handlers keep a failed bus
        // stream from being raised by RxJava as an unhandled error.
        addSubscription(bindToLifecycle(EventBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        addSubscription(bindToLifecycle(EventBus.toObservable(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent LogoutEvent) {
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

        // The listener refreshes only when the notified id is non-empty and equals this fragment's
        // columnId; the event code is not inspected.
        new ColumnLoader(new SoftReference<>(this), new ColumnLoader.ColumnNotifierListener() {
            @Override
            public void onNotify(int event, String columnId) {
                if (!TextUtils.isEmpty(columnId) && columnId.equals(ColumnSampleListFragment.this.columnId)) {
                    refreshData();
                }
            }
        });

        // Same id filter as the ColumnLoader listener, applied to the id carried by
        // ColumnChangedEvent.
        addSubscription(bindToLifecycle(EventBus.toObservable(ColumnChangedEvent.class))
                .subscribe(new Action1<ColumnChangedEvent>() {
                    @Override
                    public void call(ColumnChangedEvent columnChangedEvent) {
                        if (!TextUtils.isEmpty(columnId) && columnId.equals(columnChangedEvent.getColumnId())) {
                            refreshData();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
    }

    private void trackView(String columnId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sub_id", columnId);
        Analytics.getInstance().trackEvent(getContext(), "浏览社区试读", map);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_column_sample_list;
    }

    @Override
    protected ColumnSampleListAdapter createAdapter() {
        return new ColumnSampleListAdapter(source);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupToolbar();
        // Passes the adapter's hash code, source and a fixed page label, so adapter must already
        // exist when this line runs.
        bottomBar = new BottomBarController(findView(R.id.frame_layout_subscribe_column_bottom_bar), adapter.hashCode(), source, "试读页");

    }

    @Override
    public void onResume() {
        super.onResume();
        // 尚未加载成功时延迟刷新
        if (!loading) {
            addSubscription(bindToLifecycle(Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refreshData();
                        }
                    }));
        }
    }

    private void setupToolbar() {
        findView(R.id.toolbar_nav).setVisibility(View.VISIBLE);
        findView(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int elapsedTimeSinceLastClick, View v) {
                if (null != getActivity()) {
                    getActivity().onBackPressed();
                }
            }
        });

        // Tapping the title bar jumps the list back to its first item.
        findView(R.id.relative_layout_title_bar).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int elapsedTimeSinceLastClick, View v) {
                recyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * Leaves the title unchanged when the detail, its author or the nickname is null. A TRUE
     * subscription flag picks "社区", while FALSE or null picks "付费社区"; for example, nickname Ann
     * and subscribed gives "Ann的社区".
     */
    private void updateTitle(ColumnDetail columnDetail) {
        if (null != columnDetail) {
            Author author = columnDetail.getAuthor();
            if (null == author) return;
            String userName = author.getNickname();
            if (null == userName) return;
            Boolean isSubscribed = columnDetail.getIsSubscribed();
            String postfix = Boolean.TRUE.equals(isSubscribed) ? "社区" : "付费社区";
            ((TextView) findView(R.id.toolbar_title)).setText(String.format(Locale.getDefault(), "%s的%s", userName, postfix));
        }
    }

    @Override
    protected void onRefresh2() {
        // A pull-to-refresh restarts the whole chain from the column detail, not just the sample
        // list.
        loadDetail();
    }

    @Override
    protected void onLoadMore() {
        loadMore2();
    }

    /**
     * doOnCompleted fires only when the detail request ends without error, so partners are fetched
     * only after the detail has been bound. On error the chain stops here, and loading is cleared
     * and the spinner stopped before ErrorAction reports the failure.
     */
    private void loadDetail() {
        addSubscription(bindToLifecycle(ApiClient.getInstance()
                .withConfig(ApiConfig.get())
                .create(ColumnApi.class)
                .getColumnDetail(null, columnId, null))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        loadSamples();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loading = false;
                        stopLoading();
                    }
                })
                .subscribe(new Action1<ColumnDetail>() {
                    @Override
                    public void call(ColumnDetail mineColumn) {
                        bottomBar.bind(mineColumn);
                        ((ColumnSampleListAdapter) adapter).setColumnDetail(mineColumn);
                        updateTitle(mineColumn);
                    }
                }, new ErrorAction(getActivity())));
    }

    private void loadSamples() {
        // Partners are set on the adapter before refresh fetches the first sample page; a failure
        // here skips the sample fetch and clears loading.
        addSubscription(bindToLifecycle(ColumnService.fetchPartners(columnId))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loading = false;
                        stopLoading();
                    }
                })
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        refresh();
                    }
                })
                .subscribe(new Action1<List<Partner>>() {
                    @Override
                    public void call(List<Partner> partnerList) {
                        ((ColumnSampleListAdapter) adapter).setPartners(partnerList);

                    }
                }, new ErrorAction(getContext())));
    }

    /**
     * Loads the first sample page and replaces the adapter's samples. loading becomes true only on
     * completion and false on error, while doOnTerminate stops the spinner in both cases. Being
     * public, it can also run alone without reloading detail or partners.
     */
    public void refresh() {
        addSubscription(fetchPage(true)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loading = false;
                    }
                })
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        loading = true;
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<ColumnSampleSimple>>() {
                            @Override
                            public void call(List<ColumnSampleSimple> columnSampleSimpleList) {
                                ((ColumnSampleListAdapter) adapter).setSamples(columnSampleSimpleList);
                            }
                        },
                        new ErrorAction(getContext())));
    }

    /**
     * Requests the page after the last one pager recorded. A null or empty page shows a toast and
     * leaves the list unchanged, and loading is not touched.
     */
    public void loadMore2() {
        addSubscription(fetchPage(false)
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<ColumnSampleSimple>>() {
                    @Override
                    public void call(List<ColumnSampleSimple> columnSampleSimpleList) {
                        if (null == columnSampleSimpleList || columnSampleSimpleList.isEmpty()) {
                            showToast("没有更多了");
                        } else {
                            ((ColumnSampleListAdapter) adapter).appendSamples(columnSampleSimpleList);
                        }
                    }
                }, new ErrorAction(getContext())));
    }

    /**
     * The page number is read from pager when fetchPage is called, not when the result is
     * subscribed. pager.update runs in doOnNext, before the caller's subscriber replaces or
     * appends samples. Results are observed on the main thread, so callers may update views and
     * loading directly.
     */
    public Observable<List<ColumnSampleSimple>> fetchPage(final boolean refresh) {
        return bindToLifecycle(ApiClient.getInstance()
                .withConfig(ApiConfig.get())
                .create(CourseApi.class)
                .getColumnSamples(null, columnId, pager.nextPage(refresh), pager.pageSize(), null, null)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<ColumnSampleSimple>>() {
                    @Override
                    public void call(List<ColumnSampleSimple> columnSampleSimpleList) {
                        pager.update(refresh, columnSampleSimpleList);
                    }
                }));
    }

    @Override
    protected int getPlaceHolderId() {
        return R.id.home_place_holder;
    }
}
