/*
 * Shows a column's questions page by page from MyQuestionsRequest as QuestionItem2 records,
 * rendered by a ColumnQuestionAdapter in QUESTION mode. newInstance puts id, source tag and rank
 * in the arguments and onCreate reads them back. onRefresh2 replaces the list and onLoadMore
 * appends to it; both go through requestQuestions, which reports each loaded page to
 * questionPaging. Resume and pull-to-refresh call refreshData, and pull-to-refresh also posts a
 * ColumnEvent carrying columnRank.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.veltadex.api.column.ApiClient;
import com.veltadex.api.column.model.QuestionItem2;
import com.veltadex.api.column.service.MyQuestionsRequest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.column.adapter.ColumnQuestionAdapter;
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
import rx.schedulers.Schedulers;

public class ColumnQuestionListMyQuestionsFragment extends SwipeRefreshListFragment implements ListPage {

    private String columnId;
    private String subscribeFrom;
    /**
     * Used only as the value of the ColumnEvent posted on pull-to-refresh.
     */
    private int columnRank;
    private PagingHelper<QuestionItem2> questionPaging;
    /**
     * Set true when a refresh starts and reset only by a refresh error; while true, onResume
     * schedules no refresh.
     */
    private boolean loading = false;

    /**
     * Sets only the field; the id in the arguments stays the one from newInstance, and onCreate
     * restores that one.
     */
    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public static ColumnQuestionListMyQuestionsFragment newInstance(String columnId, String subscribeFrom, int columnRank) {
        ColumnQuestionListMyQuestionsFragment fragment = new ColumnQuestionListMyQuestionsFragment();
        Bundle args = new Bundle();
        // These literal keys must match the ones read in onCreate.
        args.putString("columnId", columnId);
        args.putString("subscribeFrom", subscribeFrom);
        args.putInt("columnRank", columnRank);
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
        return createQuestionAdapter();
    }

    /**
     * The casts in onRefresh2 and onLoadMore expect ColumnQuestionAdapter<QuestionItem2>, so an
     * override must return that type.
     */
    protected ColumnQuestionAdapter<QuestionItem2> createQuestionAdapter() {
        return new ColumnQuestionAdapter<>(subscribeFrom, ColumnQuestionAdapter.TabType.QUESTION);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates has only its arguments.
        Bundle args = getArguments();
        if (args != null) {
            columnId = args.getString("columnId");
            subscribeFrom = args.getString("subscribeFrom");
            columnRank = args.getInt("columnRank");
        }
        questionPaging = new PagingHelper<>();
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
        addSubscription(requestQuestions(true)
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
                .a(new Action1<List<QuestionItem2>>() {
                    @Override
                    public void call(List<QuestionItem2> questionItems) {
                        ((ColumnQuestionAdapter<QuestionItem2>) adapter).setData(questionItems);
                    }
                }, new ErrorAction(getContext()))
        );
    }

    @Override
    protected void onLoadMore() {
        // Requests the next page without touching loading; a null or empty page shows the toast
        // and leaves the adapter unchanged, otherwise rows are appended.
        addSubscription(requestQuestions(false)
                .c(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .a(new Action1<List<QuestionItem2>>() {
                    @Override
                    public void call(List<QuestionItem2> questionItems) {
                        if (null == questionItems || questionItems.size() == 0) {
                            showToast("没有更多了");
                        } else {
                            ((ColumnQuestionAdapter<QuestionItem2>) adapter).appendData(questionItems);
                        }
                    }
                }, new ErrorAction(getContext()))
        );
    }

    /**
     * getPage is evaluated when the request is built, and each loaded list is passed back to
     * onPageLoaded with the same isRefresh that chose the page number.
     */
    private Observable<List<QuestionItem2>> requestQuestions(final boolean isRefresh) {
        return bindLifecycle(ApiClient
                .getInstance().configure(ApiConfig.getDefault()).create(MyQuestionsRequest.class)
                .getQuestions(null, columnId, questionPaging.getPage(isRefresh), questionPaging.getPageSize(), null, null))
                .b(Schedulers.c())
                .a(AndroidSchedulers.a())
                .b(new Action1<List<QuestionItem2>>() {
                    @Override
                    public void call(List<QuestionItem2> questionItems) {
                        questionPaging.onPageLoaded(isRefresh, questionItems);
                    }
                });
    }

}
