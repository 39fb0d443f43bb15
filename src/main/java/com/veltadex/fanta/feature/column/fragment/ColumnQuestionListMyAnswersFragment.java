/*
 * Shows a column's answers page by page from AnswerService, rendered by a ColumnQuestionAdapter in
 * ANSWER mode. Column id, source tag and rank travel in the fragment arguments and are read back
 * in onCreate. onRefresh2 replaces the list and onLoadMore appends to it; both go through
 * requestAnswers, which reports each loaded page to answerPaging. Resume and pull-to-refresh call
 * refreshData, an AnswerPublishedEvent for this column calls onRefresh2, and pull-to-refresh also
 * posts a ColumnEvent carrying columnRank.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.veltadex.api.column.ApiClient;
import com.veltadex.api.column.model.AnswerItem;
import com.veltadex.api.column.service.AnswerService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.column.adapter.ColumnQuestionAdapter;
import com.veltadex.fanta.feature.column.event.AnswerPublishedEvent;
import com.veltadex.fanta.feature.column.event.ColumnEvent;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.ListPage;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.api.config.ApiConfig;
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

public class ColumnQuestionListMyAnswersFragment extends SwipeRefreshListFragment implements ListPage {

    /**
     * Keys shared by newInstance, setColumnId and onCreate; all three must use the same constants
     * for values to survive recreation.
     */
    private static final String ARG_COLUMN_ID = "columnId";
    private static final String ARG_SUBSCRIBE_FROM = "subscribeFrom";
    private static final String ARG_COLUMN_RANK = "columnRank";

    private String columnId;
    private String subscribeFrom;
    /**
     * Used only as the value of the ColumnEvent posted on pull-to-refresh;
     * ColumnQuestionListFragment acts on that event only when its pager hash equals its
     * pagerAdapter.hashCode().
     */
    private int columnRank;
    private PagingHelper<AnswerItem> answerPaging;
    /**
     * Set true when a refresh starts and reset only by a refresh error; while true, onResume
     * schedules no refresh.
     */
    private boolean loading = false;

    /**
     * Writes through to the arguments when they exist so the id survives recreation; before
     * setArguments it only sets the field.
     */
    public void setColumnId(String columnId) {
        this.columnId = columnId;
        if (getArguments() != null) {
            getArguments().putString(ARG_COLUMN_ID, columnId);
        }
    }

    public static ColumnQuestionListMyAnswersFragment newInstance(String columnId, String subscribeFrom, int columnRank) {
        ColumnQuestionListMyAnswersFragment fragment = new ColumnQuestionListMyAnswersFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SUBSCRIBE_FROM, subscribeFrom);
        args.putInt(ARG_COLUMN_RANK, columnRank);
        // setArguments must come before setColumnId: the column id reaches the bundle only through
        // setColumnId, which skips the bundle while arguments are null.
        fragment.setArguments(args);
        fragment.setColumnId(columnId);
        fragment.subscribeFrom = subscribeFrom;
        fragment.columnRank = columnRank;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_question_view_pager;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createAnswerAdapter();
    }

    /**
     * The casts in onRefresh2 and onLoadMore expect ColumnQuestionAdapter<AnswerItem>, so an
     * override must return that type.
     */
    protected ColumnQuestionAdapter<AnswerItem> createAnswerAdapter() {
        return new ColumnQuestionAdapter<>(subscribeFrom, ColumnQuestionAdapter.TabType.ANSWER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Argument values override the fields, so a recreated fragment gets back id, source tag
        // and rank.
        if (args != null) {
            columnId = args.getString(ARG_COLUMN_ID);
            subscribeFrom = args.getString(ARG_SUBSCRIBE_FROM);
            columnRank = args.getInt(ARG_COLUMN_RANK);
        }
        answerPaging = new PagingHelper<>();
        // Reloads the first page when an answer is published for this same column id; errors on
        // the event stream are dropped.
        addSubscription(
                bindLifecycle(EventBus.toObservable(AnswerPublishedEvent.class))
                        .b(new Func1<AnswerPublishedEvent, Boolean>() {
                            @Override
                            public Boolean call(AnswerPublishedEvent answerPublishedEvent) {
                                return columnId.equals(answerPublishedEvent.getColumnId());
                            }
                        })
                        .a(new Action1<AnswerPublishedEvent>() {
                            @Override
                            public void call(AnswerPublishedEvent answerPublishedEvent) {
                                onRefresh2();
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

        // A logged-out user gets no load, and a set loading flag also skips the refresh.
        if (!AccountService.getInstance().isLoggedIn()) {
            return;
        }

        if (loading) {
            return;
        }

        // refreshData runs from the callback of an Observable built with 500 milliseconds, bound
        // to this fragment's lifecycle.
        addSubscription(
                bindLifecycle(Observable
                        .b(500L, TimeUnit.MILLISECONDS)
                        .a(AndroidSchedulers.a()))
                        .c(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                refreshData();
                            }
                        })
        );
    }

    @Override
    protected void initViews() {
        super.initViews();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The event is posted before the reload starts, so the list fragment can retry its
                // column header while this list refreshes.
                EventBus.post(new ColumnEvent(columnRank));
                refreshData();
            }
        });
    }

    @Override
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    protected void onRefresh2() {
        // Requests the first page; one Action0 sets loading, the Throwable callback clears it, the
        // other calls stopLoading, and a result replaces all adapter rows via setData.
        addSubscription(requestAnswers(true)
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loading = false;
                    }
                })
                .a(new Action0() {
                    @Override
                    public void call() {
                        loading = true;
                    }
                })
                .c(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .a(new Action1<List<AnswerItem>>() {
                    @Override
                    public void call(List<AnswerItem> answerItems) {
                        ((ColumnQuestionAdapter<AnswerItem>) adapter).setData(answerItems);
                    }
                }, new ErrorAction(getContext()))
        );
    }

    @Override
    protected void onLoadMore() {
        // Requests the next page without touching loading; a null or empty page means the end,
        // shows the toast and leaves the adapter unchanged, otherwise rows are appended.
        addSubscription(requestAnswers(false)
                .c(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .a(new Action1<List<AnswerItem>>() {
                    @Override
                    public void call(List<AnswerItem> answerItems) {
                        if (null == answerItems || answerItems.size() == 0) {
                            showToast("没有更多了");
                        } else {
                            ((ColumnQuestionAdapter<AnswerItem>) adapter).appendData(answerItems);
                        }
                    }
                }, new ErrorAction(getContext()))
        );
    }

    /**
     * getPage is evaluated when the request is built, and each loaded list is passed back to
     * onPageLoaded with the same isRefresh that chose the page number.
     */
    private Observable<List<AnswerItem>> requestAnswers(final boolean isRefresh) {
        return bindLifecycle(ApiClient
                .getInstance().configure(ApiConfig.getDefault()).create(AnswerService.class)
                .getAnswers(null, columnId, answerPaging.getPage(isRefresh), answerPaging.getPageSize(), null, null))
                .b(Schedulers.c())
                .a(AndroidSchedulers.a())
                .b(new Action1<List<AnswerItem>>() {
                    @Override
                    public void call(List<AnswerItem> answerItems) {
                        answerPaging.onPageLoaded(isRefresh, answerItems);
                    }
                });
    }

}
