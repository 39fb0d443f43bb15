/*
 * Shows a column's detail header, its partners and a paged community feed in one swipe-refresh
 * list. A full load runs loadColumnInfo, whose no-argument callback starts loadCoursesThenFeed,
 * whose own no-argument callback starts refreshFeed; detail, partners and feed all go into one
 * ColumnDetailFeedAdapter. Bus events are checked against the detail the adapter holds. A feed
 * refresh event reruns refreshFeed, an info change refetches the detail and partners only, and a
 * post selection redraws the list. The feed paths share the pager and dataLoaded, and onResume
 * requests data while dataLoaded is false.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.veltadex.api.column.ApiClient;
import com.veltadex.api.column.api.ColumnApi;
import com.veltadex.api.column.model.ColumnDetail;
import com.veltadex.api.community.CommunityApiClient;
import com.veltadex.api.community.api.CommunityApi;
import com.veltadex.api.network.model.FeedItem;
import com.veltadex.api.community.model.Partner;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.column.adapter.ColumnDetailFeedAdapter;
import com.veltadex.fanta.feature.column.event.ColumnEvent;
import com.veltadex.fanta.feature.column.event.ColumnFeedRefreshEvent;
import com.veltadex.fanta.feature.column.event.ColumnInfoChangedEvent;
import com.veltadex.fanta.feature.column.event.ColumnPostSelectionEvent;
import com.veltadex.fanta.feature.column.service.ColumnService;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.ListPage;
import com.veltadex.fanta.feature.topic.helper.PagingHelper;
import com.veltadex.fanta.service.AccountService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ColumnDetailCommunityFeedFragment extends SwipeRefreshListFragment implements ListPage {

    /**
     * Used for the detail, partner and feed requests; the event predicates compare against the
     * adapter's detail id, not against this field.
     */
    private String columnId;
    private String title;

    /**
     * Read here only to build the ColumnEvent posted on a swipe refresh.
     */
    private int feedType;

    /**
     * Keeps the argument bundle in step with the field when a bundle exists, because onCreate
     * overwrites the field from the bundle. In newInstance this runs before setArguments, so
     * getArguments() is null and only the field is set; the bundle gets the id separately there.
     */
    public void setColumnId(String columnId) {
        this.columnId = columnId;
        if (getArguments() != null) {
            getArguments().putString("columnId", columnId);
        }
    }

    /**
     * onCreate copies all three values back from the bundle, so the field assignments here matter
     * only before onCreate runs.
     */
    public static ColumnDetailCommunityFeedFragment newInstance(String columnId, String title, int feedType) {
        ColumnDetailCommunityFeedFragment fragment = new ColumnDetailCommunityFeedFragment();
        fragment.setColumnId(columnId);
        fragment.title = title;
        fragment.feedType = feedType;
        Bundle args = new Bundle();
        args.putString("columnId", columnId);
        args.putString("title", title);
        args.putInt("feedType", feedType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Unlike the course list, this overwrites the fields unconditionally; if the key is
        // missing, feedType reads as 0, the Bundle default for getInt.
        if (args != null) {
            columnId = args.getString("columnId");
            title = args.getString("title");
            feedType = args.getInt("feedType");
        }

        pager = new PagingHelper<>();

        // Each of the three subscriptions is given a Func1 that returns true only when the adapter
        // already holds a ColumnDetail whose id equals the event's columnId. If the detail is not
        // loaded yet, or the event names another column, it returns false.
        addSubscription(bindLifecycle(
                EventBus.observe(ColumnFeedRefreshEvent.class)).b(new Func1<ColumnFeedRefreshEvent, Boolean>() {
            @Override
            public Boolean call(ColumnFeedRefreshEvent columnFeedRefreshEvent) {
                ColumnDetail detail = ((ColumnDetailFeedAdapter)adapter).getColumnDetail();
                return detail != null && detail.getId().equals(columnFeedRefreshEvent.getColumnId());
            }
        })
                .a(new Action1<ColumnFeedRefreshEvent>() {
                    @Override
                    public void call(ColumnFeedRefreshEvent ev) {
                        refreshFeed();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                    }
                }));

        addSubscription(bindLifecycle(
                EventBus.observe(ColumnInfoChangedEvent.class)).b(new Func1<ColumnInfoChangedEvent, Boolean>() {
            @Override
            public Boolean call(ColumnInfoChangedEvent columnInfoChangedEvent) {
                ColumnDetail detail = ((ColumnDetailFeedAdapter)adapter).getColumnDetail();
                return detail != null && detail.getId().equals(columnInfoChangedEvent.getColumnId());
            }
        })
                .a(new Action1<ColumnInfoChangedEvent>() {
                    @Override
                    public void call(ColumnInfoChangedEvent ev) {
                        refreshColumnInfo();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                    }
                }));

        addSubscription(bindLifecycle(
                EventBus.observe(ColumnPostSelectionEvent.class)).b(new Func1<ColumnPostSelectionEvent, Boolean>() {
            @Override
            public Boolean call(ColumnPostSelectionEvent columnPostSelectionEvent) {
                ColumnDetail detail = ((ColumnDetailFeedAdapter)adapter).getColumnDetail();
                // This predicate also requires the event type to be SELECTED_POST.
                return detail != null && detail.getId().equals(columnPostSelectionEvent.getColumnId()) &&
                        ColumnPostSelectionEvent.Type.SELECTED_POST == columnPostSelectionEvent.getType();
            }
        })
                .a(new Action1<ColumnPostSelectionEvent>() {
                    @Override
                    public void call(ColumnPostSelectionEvent ev) {
                        // Redraws the whole list from the adapter's current data without fetching
                        // anything.
                        adapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                    }
                }));

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!AccountService.getInstance().isLogin()) return;
        // Logged out, or already loaded, means no request. Each loading step's Throwable callback
        // clears dataLoaded, so the next resume retries.
        if (dataLoaded) return;

        addSubscription(bindLifecycle(Observable.b(500, TimeUnit.MILLISECONDS).a(AndroidSchedulers
                .mainThread()))
                .c(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        refreshData();
                    }
                }));
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A swipe posts a ColumnEvent carrying feedType to the bus and then calls refreshData;
        // setting this listener replaces any listener set earlier on the layout.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                EventBus.post(new ColumnEvent(feedType));
                refreshData();
            }
        });
    }

    @Override
    public void scrollToTop() {
        // Required by ListPage; scrollToPosition jumps to the first row without animating.
        recyclerView.scrollToPosition(0);
    }

    @Override
    protected void doRefresh() {
        // Each full refresh starts again from the column detail, not just from the feed.
        loadColumnInfo();
    }

    @Override
    protected void onLoadMore() {
        // Load-more fetches only feed items and leaves the detail and partners as they are.
        loadMoreFeed();
    }

    /**
     * Tracks paging of the feed only; the detail and partner requests do not use it.
     */
    private PagingHelper<FeedItem> pager;
    // Cleared when a refresh fails, so onResume loads the feed again.
    private boolean dataLoaded = false;

    /**
     * First step of the full load. The no-argument callback starts loadCoursesThenFeed, which is
     * the only place this path requests partners. The Throwable callback clears dataLoaded and
     * calls stopLoading itself, because this chain has no other stopLoading. The detail goes to
     * setColumnDetail, and errors go to ErrorAction.
     */
    private void loadColumnInfo() {
        addSubscription(
                fetchColumnInfo()
                        .a(new Action0() {
                            @Override
                            public void call() {
                                loadCoursesThenFeed();
                            }
                        })
                        .a(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                dataLoaded = false;
                                stopLoading();
                            }
                        })
                        .a(new Action1<ColumnDetail>() {
                            @Override
                            public void call(ColumnDetail columnDetail) {
                                ((ColumnDetailFeedAdapter)adapter).setColumnDetail(columnDetail);
                            }
                        }, new ErrorAction(getActivity())));
    }

    /**
     * Started by ColumnInfoChangedEvent: refetches the detail and then, from the no-argument
     * callback, the partners, but not the feed. Its Throwable callback only clears dataLoaded;
     * there is no stopLoading call and no ErrorAction on this path.
     */
    private void refreshColumnInfo() {
        addSubscription(
                fetchColumnInfo()
                        .a(new Action0() {
                            @Override
                            public void call() {
                                refreshCourses();
                            }
                        })
                        .a(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                dataLoaded = false;
                            }
                        })
                        .a(new Action1<ColumnDetail>() {
                            @Override
                            public void call(ColumnDetail columnDetail) {
                                ((ColumnDetailFeedAdapter)adapter).setColumnDetail(columnDetail);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                            }
                        }));
    }

    /**
     * Shared by both detail paths. It builds the getColumnDetail request for columnId from the
     * column ApiClient configured from ApiConfig, wraps it in bindLifecycle, and applies
     * Schedulers.c and the main-thread scheduler. Each caller adds its own callbacks and
     * subscribes.
     */
    private Observable<ColumnDetail> fetchColumnInfo() {
        return bindLifecycle(ApiClient.getInstance().setConfig(ApiConfig.getInstance())
                .create(ColumnApi.class)
                .getColumnDetail(null, columnId, null))
                .b(Schedulers
                        .c())
                .a(AndroidSchedulers.mainThread());
    }

    /**
     * Requests partners only and passes them to setPartners; it runs after refreshColumnInfo, so
     * the feed is left as it is.
     */
    private void refreshCourses() {
        addSubscription(
                bindLifecycle(
                        ColumnService.getPartners(columnId))
                        .a(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                dataLoaded = false;
                            }
                        })
                        .a(new Action1<List<Partner>>() {
                            @Override
                            public void call(List<Partner> partners) {
                                ((ColumnDetailFeedAdapter)adapter).setPartners(partners);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {

                            }
                        }));
    }

    /**
     * Second step of the full load: partners go to setPartners, and the no-argument callback
     * starts refreshFeed. The Throwable callback clears dataLoaded and calls stopLoading, as in
     * loadColumnInfo.
     */
    private void loadCoursesThenFeed() {
        addSubscription(
                bindLifecycle(
                        ColumnService.getPartners(columnId))
                        .a(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                dataLoaded = false;
                                stopLoading();
                            }
                        })
                        .a(new Action0() {
                            @Override
                            public void call() {
                                refreshFeed();
                            }
                        })
                        .a(new Action1<List<Partner>>() {
                            @Override
                            public void call(List<Partner> partners) {
                                ((ColumnDetailFeedAdapter)adapter).setPartners(partners);
                            }
                        }, new ErrorAction(getActivity())));
    }

    /**
     * Feed fetch in refresh mode. It is the last step of the full load and also what
     * ColumnFeedRefreshEvent runs. The load mode follows the result size: 0 items gives REFRESH
     * and 8 items gives BOTH. The no-argument callback sets dataLoaded and the Throwable callback
     * clears it. The items go to prependFeed, where the course list's refresh uses setPosts
     * instead.
     */
    private void refreshFeed() {
        addSubscription(
                fetchFeed(columnId, true)
                        .b(new Action1<List<FeedItem>>() {
                            @Override
                            public void call(List<FeedItem> feedItems) {
                                if (feedItems == null || feedItems.size() == 0) {
                                    setLoadMode(LoadMode.REFRESH);
                                } else {
                                    setLoadMode(LoadMode.BOTH);
                                }
                            }
                        })
                        .a(new Action0() {
                            @Override
                            public void call() {
                                dataLoaded = true;
                            }
                        })
                        .a(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                dataLoaded = false;
                            }
                        })
                        .c(new Action0() {
                            @Override
                            public void call() {
                                stopLoading();
                            }
                        })
                        .a(new Action1<List<FeedItem>>() {
                            @Override
                            public void call(List<FeedItem> feedItems) {
                                ((ColumnDetailFeedAdapter)adapter).prependFeed(feedItems);
                            }
                        }, new ErrorAction(getActivity())));
    }

    /**
     * Fetches at the pager's non-refresh offset. A null or empty list shows a toast and leaves the
     * adapter unchanged; otherwise the items go to appendFeed.
     */
    private void loadMoreFeed() {
        addSubscription(
                fetchFeed(columnId, false)
                        .c(new Action0() {
                            @Override
                            public void call() {
                                stopLoading();
                            }
                        })
                        .a(new Action1<List<FeedItem>>() {
                            @Override
                            public void call(List<FeedItem> feedItems) {
                                if (feedItems == null || feedItems.size() == 0) {
                                    showToast("没有更多了");
                                } else {
                                    ((ColumnDetailFeedAdapter)adapter).appendFeed(feedItems);
                                }
                            }
                        }, new ErrorAction(getActivity())));
    }

    /**
     * Built the same way as fetchColumnInfo but calls the community getFeed endpoint, and passes
     * each list with the refresh flag to pager.onLoaded so that later getOffset calls read the
     * updated pager.
     */
    private Observable<List<FeedItem>> fetchFeed(String columnId, final boolean refresh) {
        return bindLifecycle(CommunityApiClient.getInstance().setConfig(ApiConfig.getInstance())
                .create(CommunityApi.class)
                .getFeed(null, columnId, pager.getOffset(refresh), pager.getLimit(), null, null))
                .b(Schedulers.c())
                .a(AndroidSchedulers.mainThread())
                .b(new Action1<List<FeedItem>>() {
                    @Override
                    public void call(List<FeedItem> columns) {
                        pager.onLoaded(refresh, columns);
                    }
                });
    }

    /**
     * Every adapter cast in this class depends on this returning a ColumnDetailFeedAdapter.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createListAdapter();
    }

    /**
     * Uses the title that onCreate copied from the arguments.
     */
    protected ColumnDetailFeedAdapter createListAdapter() {
        return new ColumnDetailFeedAdapter(title);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_columns_detail_feed;
    }
}
