/*
 * Shows a paged list of posts for one column in a swipe-refresh list with a toolbar back button.
 * The column id and title come from newInstance, which stores them both in fields and in the
 * argument bundle, and onCreate restores them from the bundle if the fields are empty. Requests go
 * through fetchPosts, which asks the community API for a page at the pager's offset and reports
 * each result back to the pager. refreshList hands the result to setPosts and onLoadMore hands it
 * to appendPosts. A ColumnArticleRefreshEvent on the bus calls doRefresh, and onResume requests
 * data until a refresh has set dataLoaded.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model.Post;
import com.veltadex.api.community.api.CommunityApi;
import com.veltadex.api.community.CommunityApiClient;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.column.adapter.ColumnCourseForwardAdapter;
import com.veltadex.fanta.feature.column.event.ColumnArticleRefreshEvent;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.topic.helper.PagingHelper;
import com.veltadex.fanta.service.AccountService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ColumnCourseForwardFragment extends SwipeRefreshListFragment {

    /**
     * Passed unchanged as the column filter of every getPosts request; it stays null if neither
     * newInstance nor the arguments supplied it.
     */
    private String columnId;
    /**
     * Given to the adapter in createListAdapter; the toolbar shows a fixed text instead of this
     * value.
     */
    private String title;

    /**
     * Updates only the field, not the argument bundle, so a value set here is replaced by the
     * bundle's columnId when the fragment is recreated and onCreate reads the bundle again.
     */
    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    /**
     * Writes the values to the argument bundle, which Android keeps across recreation, and also to
     * the fields so they can be used before onCreate runs.
     */
    public static ColumnCourseForwardFragment newInstance(String columnId, String title) {
        ColumnCourseForwardFragment fragment = new ColumnCourseForwardFragment();
        Bundle args = new Bundle();
        args.putString("columnId", columnId);
        args.putString("title", title);
        fragment.setArguments(args);
        fragment.setColumnId(columnId);
        fragment.title = title;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Fields already set by newInstance take precedence; the bundle fills a field only while
        // it is null, as in a fragment the system recreated from its saved arguments.
        if (args != null && columnId == null) {
            columnId = args.getString("columnId");
        }
        if (args != null && title == null) {
            title = args.getString("title");
        }

        // Created here, before any fetch; fetchPosts reads its offset and limit, so a fetch
        // started before onCreate would find no pager.
        pager = new PagingHelper<>();

        // The event callback calls doRefresh, and so refreshList, with no check of the event
        // against this fragment's columnId.
        addSubscription(bindLifecycle(EventBus.observe(ColumnArticleRefreshEvent.class))
                .a(new Action1<ColumnArticleRefreshEvent>() {
                    @Override
                    public void call(ColumnArticleRefreshEvent ev) {
                        doRefresh();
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
        // Nothing loads while logged out, and once a refresh has succeeded a resume does not
        // reload; a failed refresh leaves dataLoaded false, so the next resume tries again.
        if (!AccountService.getInstance().isLogin()) return;
        if (dataLoaded) return;

        // Passes 500 milliseconds to Observable.b, with the Android main-thread scheduler applied,
        // and calls refreshData from the callback.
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

        setupToolbar();
    }

    /**
     * The title text is a fixed string and ignores the title field; the nav button calls
     * onBackPressed only while getActivity() is non-null.
     */
    private void setupToolbar() {
        ((TextView) findViewById(R.id.toolbar_title)).setText("社长推荐");
        findViewById(R.id.toolbar_nav).setVisibility(View.VISIBLE);
        findViewById(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * ColumnArticleRefreshEvent handling also ends up here.
     */
    @Override
    protected void doRefresh() {
        refreshList();
    }

    @Override
    protected void onLoadMore() {
        // Fetches at the pager's non-refresh offset. stopLoading is attached to the chain. A null
        // or empty list shows a toast and leaves the adapter unchanged, for example a result of 0
        // posts. A non-empty list goes to appendPosts, and errors go to ErrorAction.
        addSubscription(fetchPosts(columnId, false)
                .c(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .a(new Action1<List<Post>>() {
                    @Override
                    public void call(List<Post> posts) {
                        // A null list and an empty one are treated the same, as the end of the
                        // data.
                        if (posts == null || posts.size() == 0) {
                            showToast("没有更多了");
                        } else {
                            ((ColumnCourseForwardAdapter) adapter).appendPosts(posts);
                        }
                    }
                }, new ErrorAction(getActivity())));
    }

    /**
     * Shared by both fetch paths: every request takes its offset and limit from it, and every
     * result is passed back through onLoaded.
     */
    private PagingHelper<Post> pager;
    // Cleared when a refresh fails, so onResume loads the list again.
    private boolean dataLoaded = false;

    /**
     * Builds the getPosts request from columnId, the pager's offset for the given refresh flag and
     * its limit, using the community client configured from ApiConfig. It applies Schedulers.c and
     * the main-thread scheduler, then attaches a callback that passes each list and the same flag
     * to pager.onLoaded. Callers add their own callbacks and subscribe.
     */
    private Observable<List<Post>> fetchPosts(String columnId, final boolean refresh) {
        return bindLifecycle(CommunityApiClient.getInstance().setConfig(ApiConfig.getInstance())
                .create(CommunityApi.class)
                .getPosts(null, columnId, pager.getOffset(refresh), pager.getLimit(), null, null))
                .b(Schedulers
                        .c())
                .a(AndroidSchedulers.mainThread())
                .b(new Action1<List<Post>>() {
                    @Override
                    public void call(List<Post> posts) {
                        pager.onLoaded(refresh, posts);
                    }
                });
    }

    /**
     * Fetches with refresh true. The list callback picks the load mode: 0 posts gives REFRESH and
     * 12 posts gives BOTH. The no-argument callback sets dataLoaded and the Throwable callback
     * clears it, and stopLoading is attached. The final subscriber passes the list to setPosts and
     * uses ErrorAction for errors.
     */
    private void refreshList() {
        addSubscription(
                fetchPosts(columnId, true)
                        .b(new Action1<List<Post>>() {
                            @Override
                            public void call(List<Post> posts) {
                                if (posts == null || posts.size() == 0) {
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
                            public void call(Throwable e) {
                                dataLoaded = false;
                            }
                        })
                        .c(new Action0() {
                            @Override
                            public void call() {
                                stopLoading();
                            }
                        })
                        .a(new Action1<List<Post>>() {
                            @Override
                            public void call(List<Post> posts) {
                                ((ColumnCourseForwardAdapter) adapter).setPosts(posts);
                            }
                        }, new ErrorAction(getActivity())));
    }

    /**
     * The adapter casts in this class rely on this returning a ColumnCourseForwardAdapter, and
     * createListAdapter's return type ensures that even when a subclass overrides it.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createListAdapter();
    }

    /**
     * Uses title as it is when createAdapter runs, so the title must already be set by newInstance
     * or onCreate.
     */
    protected ColumnCourseForwardAdapter createListAdapter() {
        return new ColumnCourseForwardAdapter(title);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_column_course_forward;
    }
}
