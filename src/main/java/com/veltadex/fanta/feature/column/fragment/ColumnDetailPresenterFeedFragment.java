/*
 * Shows one column's presenter feed, headed by the column's details, with a total-count label and
 * a filter selector. onRefresh2 runs loadColumnInfo, which fetches the ColumnDetail from ColumnApi
 * and starts loadFirstPage from one of that request's callbacks. requestFeed asks CourseApi for
 * feeds with the current filterType and the pager's offset and limit. On first-page loads it also
 * reads the Total-Count header. onLoadMore appends later pages. A ColumnArticleRefreshEvent calls
 * onRefresh2 directly. A FilterChangedEvent carrying this fragment's hash changes filterType,
 * clears the list and reloads.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.sdk.column.ApiClient;
import com.veltadex.sdk.column.api.ColumnApi;
import com.veltadex.sdk.column.api.CourseApi;
import com.veltadex.sdk.column.model.ColumnDetail;
import com.veltadex.sdk.column.model.FeedItem;
import com.veltadex.fanta.common.popup.PopupManager;
import com.veltadex.fanta.common.model.event.FilterChangedEvent;
import com.veltadex.fanta.common.model.custom.PopupWindowItemModel;
import com.veltadex.fanta.feature.column.adapter.PresenterFeedAdapter;
import com.veltadex.fanta.feature.column.event.ColumnEvent;
import com.veltadex.fanta.feature.column.event.ColumnArticleRefreshEvent;
import com.veltadex.fanta.feature.column.util.ColumnStatistics;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.ListPage;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.topic.util.PagingHelper;
import com.veltadex.fanta.service.AccountService;
import com.veltadex.fanta.feature.api.config.ApiConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ColumnDetailPresenterFeedFragment
        extends SwipeRefreshListFragment
        implements ListPage {

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createFeedAdapter();
    }

    /**
     * onResume reads this to skip the delayed reload, and updateEmptyHint reads it to pick the
     * hint text. One loadFirstPage callback sets it true. The error callbacks of loadFirstPage and
     * loadColumnInfo set it back to false.
     */
    private boolean loading = false;

    private PagingHelper<FeedItem> pager;

    private String columnId;

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    private int columnIndex;

    private String sourceTag;

    /**
     * As in the course feed, onCreate reads the bundle only when columnId is still null, so values
     * passed here stay on the instance.
     */
    public static ColumnDetailPresenterFeedFragment newInstance(
            String columnId, String sourceTag, int columnIndex) {
        ColumnDetailPresenterFeedFragment fragment = new ColumnDetailPresenterFeedFragment();
        fragment.setColumnId(columnId);
        fragment.sourceTag = sourceTag;
        fragment.columnIndex = columnIndex;
        Bundle args = new Bundle();
        args.putString("columnId", columnId);
        args.putString("sourceTag", sourceTag);
        args.putInt("columnIndex", columnIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds one of the popup keys "all", "article" or "forward". It is sent as the API filter and
     * used to mark the selected popup entry, and it starts as "all".
     */
    private String filterType = "all";

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_column_detail_presenter_feed;
    }

    protected PresenterFeedAdapter createFeedAdapter() {
        return new PresenterFeedAdapter(sourceTag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Restores all three arguments only on an instance whose columnId was never set, such as
        // one recreated by the system.
        if (args != null && columnId == null) {
            columnId = args.getString("columnId");
            sourceTag = args.getString("sourceTag");
            columnIndex = args.getInt("columnIndex");
        }
        pager = new PagingHelper<>();
        // Article refresh events call onRefresh2 directly, so they reload the column details and
        // first page without posting a ColumnEvent. The empty error action means a stream error is
        // swallowed and never handled.
        addSubscription(bindLifecycle(EventBus.toObservable(ColumnArticleRefreshEvent.class))
                .a(new Action1<ColumnArticleRefreshEvent>() {
                    @Override
                    public void call(ColumnArticleRefreshEvent event) {
                        onRefresh2();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                })
        );
        // The predicate compares the event's owner hash with this fragment's hashCode, the same
        // value passed to PopupManager.show in initViews, so only selections from this fragment's
        // own popup apply. The list is cleared with null before refreshData so that old items
        // don't stay visible under the new filter.
        addSubscription(bindLifecycle(EventBus.toObservable(FilterChangedEvent.class))
                .b(new Func1<FilterChangedEvent, Boolean>() {
                    @Override
                    public Boolean call(FilterChangedEvent event) {
                        return ColumnDetailPresenterFeedFragment.this.hashCode() == event.getOwnerHash();
                    }
                }).a(new Action1<FilterChangedEvent>() {
                    @Override
                    public void call(FilterChangedEvent filterChangedEvent) {
                        filterType = filterChangedEvent.getType();
                        filterView.setText(filterChangedEvent.getTitle());
                        ((PresenterFeedAdapter) adapter).setFeeds(null);
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                })
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the same delayed reload as the course feed: 500 ms after resume, only when logged
        // in and the loading flag is false.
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

    private TextView countView, filterView;

    @Override
    protected void initViews() {
        super.initViews();
        // Posts the column index before reloading, unlike article refresh events, which skip the
        // ColumnEvent.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                EventBus.post(new ColumnEvent(columnIndex));
                refreshData();
            }
        });
        countView = (TextView) findView(R.id.count);
        filterView = (TextView) findView(R.id.filter);
        // Builds three popup entries and marks as selected the one whose key equals filterType.
        // The owner hash passed to show lets the resulting FilterChangedEvent find its way back to
        // this fragment's subscriber.
        filterView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int clickId, View v) {
                List<PopupWindowItemModel> list = new ArrayList<>();
                list.add(new PopupWindowItemModel("all", "全部", "all".equals(filterType)));
                list.add(new PopupWindowItemModel("article", "文章", "article".equals(filterType)));
                list.add(new PopupWindowItemModel("forward", "推荐", "forward".equals(filterType)));
                PopupManager.getInstance().show(
                        filterView, R.color.color_f85f48,
                        R.drawable.icon_arrow_down, R.drawable.icon_arrow_up,
                        list, ColumnDetailPresenterFeedFragment.this.hashCode());
            }
        });
    }

    @Override
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    protected void onRefresh2() {
        loadColumnInfo();
    }

    /**
     * Passes refresh as false, so the pager supplies the next-page offset and the count label is
     * not touched. An empty or null page shows a toast instead of appending.
     */
    @Override
    protected void onLoadMore() {
        addSubscription(requestFeed(columnId, false).c(new Action0() {
            @Override
            public void call() {
                stopLoading();
            }
        }).a(new Action1<List<FeedItem>>() {
            @Override
            public void call(List<FeedItem> result) {
                if (result == null || result.size() == 0) {
                    showToast("没有更多了");
                } else {
                    ((PresenterFeedAdapter) adapter).appendFeeds(result);
                }
            }
        }, new ErrorAction(getActivity())));
    }

    /**
     * With zero items and loading set, the hint uses the not-found text; otherwise it uses the
     * no-data text. Visibility is decided in a posted Runnable that checks the base class's
     * isLoading flag, a different flag from loading. When not loading, the Runnable hides the hint
     * if items exist, or shows it with a 500 ms fade-in.
     */
    @Override
    protected void updateEmptyHint() {
        if (((PresenterFeedAdapter) adapter).getItemCount() == 0 && loading) {
            noDataHintView.setText("未找到相关内容");
        } else {
            noDataHintView.setText("暂无数据");
        }
        noDataHintView.post(new Runnable() {
            @Override
            public void run() {
                if (!isLoading) {
                    if (((PresenterFeedAdapter) adapter).getItemCount() > 0) {
                        noDataHintView.setVisibility(View.GONE);
                    } else {
                        noDataHintView.setVisibility(View.VISIBLE);
                        ObjectAnimator.ofFloat(noDataHintView, "alpha", 0, 1).setDuration(500).start();
                    }
                }
            }
        });
    }

    /**
     * An unsuccessful HTTP response becomes an error Observable carrying a bare Throwable, which
     * reaches the callers' error actions. A successful one emits the body, which may be null. The
     * count label updates only when refresh is true, and pager.update runs after the response has
     * been unwrapped.
     */
    private Observable<List<FeedItem>> requestFeed(String pid, final boolean refresh) {
        return bindLifecycle(ApiClient.getInstance().configure(ApiConfig.getDefault()).createApi(CourseApi.class)
                .getPresenterFeeds(null, pid, filterType, pager.getOffset(refresh), pager.getLimit(), null, null))
                .b(Schedulers.c())
                .a(AndroidSchedulers.a())
                .c(new Func1<Response<List<FeedItem>>, Observable<List<FeedItem>>>() {
                    @Override
                    public Observable<List<FeedItem>> call(Response<List<FeedItem>> response) {
                        final Observable<List<FeedItem>> result;
                        if (response.isSuccessful()) {
                            if (refresh) {
                                updateCount(response);
                            }
                            result = Observable.a(response.body());
                        } else {
                            result = Observable.a(new Throwable());
                        }
                        return result;
                    }
                })
                .b(new Action1<List<FeedItem>>() {
                    @Override
                    public void call(List<FeedItem> result) {
                        pager.update(refresh, result);
                    }
                });
    }

    /**
     * Parses the Total-Count header; a value of "37" gives a label showing 37. A missing or
     * non-numeric header makes parseInt throw. The exception is caught and printed, and the label
     * keeps its previous text.
     */
    private void updateCount(Response response) {
        try {
            String countStr = (String) response.headers().get("Total-Count");
            int countInt = Integer.parseInt(countStr);
            countView.setText(String.format(Locale.getDefault(), "共%d条内容", countInt));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * loadFirstPage is started from an Action0 on this request rather than from its success
     * callback. On error, loading is cleared and the refresh indicator stopped. On success, the
     * detail is stored in the adapter, where loadFirstPage's success reads it back for
     * ColumnStatistics.trackView.
     */
    private void loadColumnInfo() {
        addSubscription(bindLifecycle(ApiClient.getInstance().configure(ApiConfig.getDefault()).createApi(ColumnApi.class)
                .getColumnDetail(null, columnId, null))
                .b(Schedulers.c())
                .a(AndroidSchedulers.a())
                .a(new Action0() {
                    @Override
                    public void call() {
                        loadFirstPage();
                    }
                })
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loading = false;
                        stopLoading();
                    }
                })
                .a(new Action1<ColumnDetail>() {
                    @Override
                    public void call(ColumnDetail columnDetail) {
                        ((PresenterFeedAdapter) adapter).setColumnDetail(columnDetail);
                    }
                }, new ErrorAction(getActivity())));
    }

    /**
     * Handles a first-page result by switching the load mode on whether the page has items, then
     * replacing the feeds and tracking a view.
     */
    private void loadFirstPage() {
        addSubscription(requestFeed(columnId, true).b(new Action1<List<FeedItem>>() {
            @Override
            public void call(List<FeedItem> result) {
                // A null or empty page keeps mode REFRESH, so load-more stays off. A page with,
                // for example, 20 items enables BOTH.
                if (result == null || result.size() == 0) {
                    setLoadMode(LoadMode.REFRESH);
                } else {
                    setLoadMode(LoadMode.BOTH);
                }
            }
        }).a(new Action0() {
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
        }).a(new Action1<List<FeedItem>>() {
            @Override
            public void call(List<FeedItem> result) {
                ((PresenterFeedAdapter) adapter).setFeeds(result);
                // Tracks whatever ColumnDetail the adapter holds at this point, which may be null
                // if the column details did not load.
                ColumnStatistics.trackView(((PresenterFeedAdapter) adapter).getColumnDetail());
            }
        }, new ErrorAction(getActivity())));
    }

}
